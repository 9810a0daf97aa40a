/*
 * Deletes the group selected in the tree, but only when it has no child groups and no entries.
 * Otherwise an error dialog explains why and nothing is changed.
 */
package unnamed;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class RemoveGroupAction extends Action {
  
  private final GroupWindow window;

  public RemoveGroupAction(GroupWindow window) {
    this.window = window;
    setText("Remove");
    setToolTipText("Remove Group");
  }

  public void run() {
    Group group = window.getSelectedGroup();
    if (group != null) {

      // Verhindern, dass nicht-leere Gruppen gelöscht werden...
      Group[] children = group.getChildren();
      if (children.length >  0) {
        MessageDialog.openError(window.getShell(), "Error", "Group has still child-groups.");
        return;
      }

      // A null vector counts as empty, so deletion goes ahead.
      Vector entriesOfGroup = window.database.getEntriesOfGroup(group);
      if (entriesOfGroup != null && entriesOfGroup.size() > 0) {
    	  MessageDialog.openError(window.getShell(), "Error", "Group is not empty.");
    	  return;
      }
      
      window.database.deleteGroup(group);
    }
  }
}
