/*
 * Asks the user for a name and creates a new group in the database, passing the group selected in
 * the tree. Nothing happens when no group is selected or the dialog is cancelled.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

public class AddGroupAction extends Action {
  private final GroupWindow window;

  public AddGroupAction(GroupWindow window) {
    this.window = window;
    setText("&Add");
    setToolTipText("Add a new Group");
  }

  public void run() {
    Group selection = window.getSelectedGroup();
    if (selection != null) {
      Log.info("selection: " + selection.getName());
      InputDialog dialog = new InputDialog(window.getShell(), "add group", "name", null, null);
      if (dialog.open() == Window.OK) {
	Log.info("name: " + dialog.getValue());
	window.database.createGroup(selection, dialog.getValue());
      }
    }
  }
}
