/*
 * Defines one animation frame step; returning false tells Animator to stop.
 */
package chat.icloudsoft.userwebchatlib.widget;

public interface Animation {

	boolean update(GestureImageView view, long durationMsec);

}
