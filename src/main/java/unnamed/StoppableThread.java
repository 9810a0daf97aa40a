package unnamed;

/**
 * a thread with a running flag. changing the flag interrupts the thread.
 */
public class StoppableThread extends Thread {
	
	public boolean running = false;
	
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Only false to true is allowed: the same value is a no-op, false throws, and setting true
	 * interrupts the thread.
	 */
	public void setRunning(boolean running) {
		if (this.running==running) return;
		if (!running) throw new IllegalArgumentException("a terminating thread cannot be started again.");
		this.running = running;
		interrupt();
	}

}
