package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, passes its target to the static ExportCommand.updateCheckedItemsOf.
 */
public class OpenAction extends Action {
  private final ExportCommand target;
  public OpenAction(ExportCommand target) {
    super();
    this.target = target;
  }
  public void run() {
    ExportCommand.updateCheckedItemsOf(target);
  }
}
