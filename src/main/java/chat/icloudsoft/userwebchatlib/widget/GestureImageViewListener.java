/*
 * Callback interface for position, scale and touch coordinate notifications.
 */
package chat.icloudsoft.userwebchatlib.widget;

public interface GestureImageViewListener {
    public abstract void onPosition(float x, float y);

    public abstract void onScale(float scale);

    public abstract void onTouch(float x, float y);
}
