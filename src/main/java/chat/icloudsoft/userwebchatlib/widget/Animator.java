/*
 * Runs animation frames on a dedicated thread. While active, it calls update with the milliseconds
 * since the previous frame, asks the view to redraw and waits for the draw before the next step.
 * When idle it blocks on its own monitor until activate or finish calls notifyAll; finish ends run
 * for good.
 */
package chat.icloudsoft.userwebchatlib.widget;

public class Animator extends Thread {

	private GestureImageView view;
	private Animation animation;

	private boolean running = false;
	private boolean active = false;

	private long lastTime = -1;
	
	public Animator(GestureImageView view, String name) {
		super(name);
		this.view = view;
	}

	@Override
	public void run() {
		running = true;
		while(running) {
			while(active && animation != null) {

				long currentTime = System.currentTimeMillis();
				long duration = currentTime - lastTime;

				active = animation.update(view, duration);
				view.redraw();
				lastTime = currentTime;

				while(active) {
					try {
						// Polls waitForDraw(32) until it returns true; an interrupt here stops the
						// current animation.
						if (view.waitForDraw(32)) {
							break;
						}
					} catch (InterruptedException e) {
						active = false;
					}
				}
			}
			// Checking running under the same lock that finish takes means the thread cannot start
			// waiting after finish has already notified.
			synchronized(this) {
				if( running ) {
					try {
						wait();
					} catch (InterruptedException e) {
						
					}
					
				}
			}
		}
	}

	public synchronized void finish() {
		this.running = false;
		this.active = false;
		notifyAll();
	}

	public void play(Animation animation) {
		if( this.active ) {
			cancel();
		}
		this.animation = animation;
		activate();
	}

	public synchronized void activate() {
		// Resetting lastTime makes the first frame's duration the time since activation rather
		// than since an earlier animation.
		lastTime = System.currentTimeMillis();
		active = true;
		notifyAll();
	}

	public void cancel() {
		active = false;
	}
}
