/*
 * Menu action that opens a RelationDialog on the workspace's learning database, parented to the
 * shell given through setShell.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the relation editor on the workspace's database.
 */
public class RelationEditorAction extends Action {
  private final Workspace workspace;
  private Shell shell;

  public RelationEditorAction(Workspace workspace) {
    this.workspace = workspace;
    setText("Relation &Editor...");
  }

  public void setShell(Shell shell) {
    this.shell = shell;
  }

  public void run() {
    // Uses the shell last passed to setShell, which is null before any call.
    new RelationDialog(shell, workspace.getLearningDatabase()).open();
  }
}
