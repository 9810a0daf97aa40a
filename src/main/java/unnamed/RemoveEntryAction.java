/*
 * Deletes the entries selected in the entry table, except entries still used by a relation, and
 * refreshes the table at the end.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Löscht Einträge aus der Eintrags-Tabelle.
 */
public class RemoveEntryAction extends Action { 

  private final GroupWindow window;

  public RemoveEntryAction(GroupWindow window) {
    this.window = window;
    setText("&Remove Entry");
  }

  public void run() {
    IStructuredSelection sel = (IStructuredSelection)window.entryTable.getSelection();
    for (Iterator it = sel.iterator(); it.hasNext();) {
      Entry e1 = (Entry)it.next();

      // Überprüfen, ob Eintrag in einer Relation verwendet wird...
      if (window.database.getFirstRelationForEntry(e1) != null) {
        String s = "The entry \"" + e1.getText() + "\" is used in a relation.";
        if (it.hasNext()) {        
          if (!MessageDialog.openQuestion(window.getShell(), "Error", s + "\nContinue?")) {
            return;
          }
        } else {
          MessageDialog.openError(window.getShell(), "Error", s);
          return;
        }
      } else {
        window.database.deleteEntry(e1);
      }
    }
    
    window.entryTable.refresh();
  }
  
}
