package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, has its target page collect the checked relations again.
 */
public class UpdateCheckedItemsAction extends Action {
  private final RelationSelectionPage target;
  public UpdateCheckedItemsAction(RelationSelectionPage target) {
    super();
    this.target = target;
  }
  public void run() {
    target.updateCheckedItems();
  }
}
