/*
 * Receives each fling step's offset and one call when the fling stops.
 */
package chat.icloudsoft.userwebchatlib.widget;

public interface FlingAnimationListener {
	
	void onMove(float dx, float dy);
	void onComplete();
}
