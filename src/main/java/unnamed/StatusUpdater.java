/*
 * Shows log messages in an application window's status line, queuing each one on the SWT display
 * thread, since widgets may only be changed there.
 */
package unnamed;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Display;

public class StatusUpdater 
extends NullLogSink {
	
	private ApplicationWindow window;
	private final MainWindow owner;

	public StatusUpdater(MainWindow owner, ApplicationWindow window) {
		this.owner = owner;
		this.window = window;		
	}
	
	public void accept(final String message) {
		Runnable runnable = new Runnable() {
			public void run() {
				StatusUpdater.this.logMessage(message);
			}			
		};
		// Returns without waiting, and the status changes later when the display thread runs the
		// task.
		Display.getDefault().asyncExec(runnable);
	}
	
	public void logMessage(String message) {
		window.setStatus(message);		
	}
}
