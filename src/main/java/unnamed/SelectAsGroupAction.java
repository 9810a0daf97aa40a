/*
 * Puts the group selected in the tree into slot 0 or 1 of the window's selectedGroups, as set by
 * index. The action is labelled Group 1 or Group 2 with a matching Ctrl accelerator.
 */
package unnamed;

import java.awt.event.ActionEvent;

import org.eclipse.jface.action.Action;

public class SelectAsGroupAction extends Action { 
  private int index;
  private final GroupWindow window;

  public SelectAsGroupAction(GroupWindow window, int index) { 
    this.window = window;
    this.index = index;
    int nr = index + 1; 
    setText("Select as Group&" + nr + "@Ctrl+" + nr);
    setToolTipText("Select as Group" + nr);
  }

  public void run() {
    Group selection = window.getSelectedGroup();
    if (selection != null) { 
      Group old = window.selectedGroups[index]; 
      window.selectedGroups[index] = selection;
      // Both the replaced group and the new one are refreshed so their "(group n)" labels update;
      // the AWT listener, if set, is told afterwards.
      if (old != null) window.groupTree.refresh(old);
      window.groupTree.refresh(selection);
      if (window.selectionListener != null) 
          window.selectionListener.actionPerformed(
            new ActionEvent(this, 0, "SELECTIONCHANGED")); 
    } 
  }
}
