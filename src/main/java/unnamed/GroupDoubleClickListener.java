/*
 * Double-clicking in the group tree runs the action at index 1 of the window's groupActions, which
 * createContents fills with RenameGroupAction. Runtime errors are logged and not passed on.
 */
package unnamed;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

public class GroupDoubleClickListener implements IDoubleClickListener {
	private final GroupWindow window;

  public GroupDoubleClickListener(GroupWindow window) {
	this.window = window;
  }

  public void doubleClick(DoubleClickEvent arg0) {
    try {
      // Umbenennen...
      window.groupActions[1].run();
    }
    catch (RuntimeException e) {
      Log.error("groups double click", e);
    }
  }
}
