/*
 * Selects in the group tree the groups held in the window's selectedGroups slots, which in turn
 * notifies the tree's selection listeners.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;

public class SelectCurrentGroupsAction extends Action {
  private final GroupWindow window;

  public SelectCurrentGroupsAction(GroupWindow window) {
	this.window = window;
    setText("Select Current &Groups@Ctrl+G");
  }

  public void run() {
    window.groupTree.setSelection(new StructuredSelection(window.selectedGroups));
  }
}
