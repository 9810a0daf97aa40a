/*
 * Runs a JFace action from SWT mouse events, where mouse down, mouse up and double-click each run
 * the stored action, so a single click runs it at least twice.
 */
package unnamed;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class ActionMouseListener implements MouseListener {
  private final IAction action;
  public ActionMouseListener(IAction action) {
    super();
    this.action = action;
  }
  
  public void mouseDoubleClick(MouseEvent event) { 
    action.run();
  }

  public void mouseDown(MouseEvent event) { 
    action.run();
  }

  public void mouseUp(MouseEvent event) { 
    action.run();
  }   
}
