/*
 * Runs a decelerating fling. Each update reports the displacement, velocity times elapsed seconds,
 * through the listener, then multiplies both velocities by factor.
 */
package chat.icloudsoft.userwebchatlib.widget;

public class FlingAnimation implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10;
	private FlingAnimationListener listener;
	
	public FlingAnimation() {
	}

	@Override
	public boolean update(GestureImageView view, long durationMsec) {
		// Example: velocityX 1000 per second over 16 ms gives dx 16, and the velocity then drops
		// to 950 with the default factor 0.95.
		float seconds = durationMsec / 1000.0f;
		float dx = velocityX * seconds;
		float dy = velocityY * seconds;
		velocityX = velocityX * factor;
		velocityY = velocityY * factor;

		// Stops as soon as either axis is at or below the threshold of 10, so a fling with one
		// zero velocity ends after its first step.
		boolean finished = (Math.abs(velocityX) <= threshold || Math.abs(velocityY) <= threshold);

		if( listener != null ) {
			listener.onMove(dx, dy);
			if( finished ) {
				listener.onComplete();
			}
		}

		return !finished;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
