package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, passes its target to the static RelationSelectionPage.updateCheckedItemsOf.
 */
public class UpdateCheckedItemsAction extends Action {
  private final RelationSelectionPage target;
  public UpdateCheckedItemsAction(RelationSelectionPage target) {
    super();
    this.target = target;
  }
  public void run() {
    RelationSelectionPage.updateCheckedItemsOf(target);
  }
}
