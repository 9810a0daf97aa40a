/*
 * Opens a dialog filled in with the selected group's name, sets the entered name on the group and
 * stores it with updateGroup. A cancel or an empty selection changes nothing.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

public class RenameGroupAction extends Action {
  private final GroupWindow window;

  public RenameGroupAction(GroupWindow window) {
    this.window = window;
    setText("&Rename");
    setToolTipText("Rename Group");
  }

  public void run() {
    Group group = window.getSelectedGroup();
    if (group != null) {
      InputDialog dialog = new InputDialog(window.getShell(), "rename group", "name", group.getName(), null);
      if (dialog.open() == Window.OK) {
	group.setName(dialog.getValue());
	window.database.updateGroup(group);
      }
    }
  }
}
