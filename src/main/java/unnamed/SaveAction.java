package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, passes its target to the static ImportCommand.updateMappingsOf.
 */
public class SaveAction extends Action {
  private final ImportCommand target;

  public SaveAction(ImportCommand target) {
    super();
    this.target = target;
  }
  
  public void run() {
    ImportCommand.updateMappingsOf(target);
  }
}
