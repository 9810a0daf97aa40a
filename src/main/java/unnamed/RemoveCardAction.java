/*
 * Deletes the card of each relation selected in the relation table, skipping relations that have
 * none. It then refreshes the table so the card column reflects the change.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Löscht die Karten der selektierten Relationen.
 */
public class RemoveCardAction extends Action {

  private final GroupWindow window;

  public RemoveCardAction(GroupWindow window) {
    this.window = window;
    setText("&Remove Card");
  }

  public void run() {
    IStructuredSelection sel = (IStructuredSelection)window.relationTable.getSelection();
    for (Iterator it = sel.iterator(); it.hasNext();) {
      EntryRelation rel = (EntryRelation)it.next();
      // A null result means the relation has no card, so there is nothing to delete.
      Card c = window.database.getCardForRelation(rel);
      if (c != null) {
        window.database.deleteCard(c);
      }
    }
    
    window.relationTable.refresh();
  }
  
}
