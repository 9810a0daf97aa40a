package unnamed;

import org.eclipse.jface.action.Action;

public class RunAction extends Action {
  private final ActionOwner owner;
  
  public RunAction(ActionOwner owner) {
    super();
    this.owner = owner;
  }
  
  /**
   * Running this action only asks the owner to uncheck everything.
   */
  public void run() {
    ActionOwner.uncheckAllOf(owner);
  }
}
