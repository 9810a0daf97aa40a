/*
 * Selects all rows of its own table, if it has one, and also of whichever SWT table has keyboard
 * focus, then updates the status line.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

public class SelectAllAction extends Action {
  private TableViewer table;
  private final GroupWindow window;

  public SelectAllAction(GroupWindow window, TableViewer table) {
	this.window = window;
    this.table = table;
    // The "@Ctrl+A" part of the text gives the action its keyboard accelerator.
    setText("Select &All@Ctrl+A");
  }

  /**
   * Without a table, only the focused table is affected; the window's Select menu uses this form.
   */
  public SelectAllAction(GroupWindow window) {
    this(window, null);
  }

  public void run() {
      if (table != null) 
          table.getTable().selectAll();
      Control control = Display.getCurrent().getFocusControl();
      if (control instanceof Table) {
          ((Table)control).selectAll();
      } 
      window.updateStatus();
   }
}
