package unnamed;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Setzt die Karten der selektierten Relationen zurück.
 */
public class ResetCardAction extends Action {

  private final GroupWindow window;

  public ResetCardAction(GroupWindow window) {
    this.window = window;
    setText("Reset Card");
  }

  /**
   * Sets position and sub position of each selected relation's card to 0 and stores it.
   */
  public void run() {
    IStructuredSelection sel = (IStructuredSelection)window.relationTable.getSelection();
    for (Iterator it = sel.iterator(); it.hasNext();) {
      EntryRelation rel = (EntryRelation)it.next();
      Card c = window.database.getCardForRelation(rel);
      // Relations without a card are skipped.
      if (c != null)  {
        c.setPosition(0);
        c.setSubPosition(0);
        window.database.updateCard(c);
      }
    }
    
    window.relationTable.refresh();
  }
  
}
