/*
 * Runs a JFace action from SWT key events, on both press and release, so one keystroke runs it
 * twice.
 */
package unnamed;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class ActionKeyListener implements KeyListener {
  private final IAction action;
  public ActionKeyListener(IAction action) {
    this.action = action;
  }
  
  public void keyPressed(KeyEvent event) { 
    action.run();
  }

  public void keyReleased(KeyEvent event) {
    action.run();
  }
}
