/*
 * Action that calls uncheckAll on the page it was created for.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class UncheckAllAction extends Action {
  private final EntrySelectionPage owner;
  
  public UncheckAllAction(EntrySelectionPage owner) {
    super();
    this.owner = owner;
  }
  
  public void run() {
    owner.uncheckAll();
  }
}
