/*
 * Menu action that gives each relation selected in the relation table a card for the current user
 * when it has none yet. It then refreshes the table so the card column shows the result.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Legt Karten für die selektierten Relationen an, die noch keine haben.
 */
public class AddCardAction extends Action {

  private final GroupWindow window;

  public AddCardAction(GroupWindow window) {
    this.window = window;
    setText("Add &Card");
  }

  public void run() {
    IStructuredSelection sel = (IStructuredSelection)window.relationTable.getSelection();
    for (Iterator it = sel.iterator(); it.hasNext();) {
      EntryRelation rel = (EntryRelation)it.next();

      // Checking first keeps a relation that already has a card from getting a second one.
      boolean hasCard = window.database.hasCardForRelation(rel);
      if (!hasCard) {
          window.database.createCard(window.database.getCurrentUserId(), rel.getId(), 0,0);
      }
    }
    
    window.relationTable.refresh();
  }
}
