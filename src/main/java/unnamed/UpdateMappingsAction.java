package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, has its target page check the group mapping again.
 */
public class UpdateMappingsAction extends Action {
  private final GroupMappingPage target;

  public UpdateMappingsAction(GroupMappingPage target) {
    super();
    this.target = target;
  }
  
  public void run() {
    target.updateMappings();
  }
}
