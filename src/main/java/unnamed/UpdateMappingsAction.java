package unnamed;

import org.eclipse.jface.action.Action;

/**
 * When run, passes its target to the static GroupMappingPage.updateMappingsOf.
 */
public class UpdateMappingsAction extends Action {
  private final GroupMappingPage target;

  public UpdateMappingsAction(GroupMappingPage target) {
    super();
    this.target = target;
  }
  
  public void run() {
    GroupMappingPage.updateMappingsOf(target);
  }
}
