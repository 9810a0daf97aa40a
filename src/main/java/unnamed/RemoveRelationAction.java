/*
 * Deletes the relations selected in the relation table in one of two modes chosen at construction.
 * Each relation's card is deleted first, then the relation itself. In MODE_ALL its two entries are
 * also deleted once no relation uses them any more. The table is refreshed at the end.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Löscht einen Eintrag aus der Relations-Tabelle.
 */
public class RemoveRelationAction extends Action {

  public static final int MODE_ALL = 0;
  public static final int MODE_RELATION = 1;

  private int removeMode;
  
  private final GroupWindow window;

  public RemoveRelationAction(GroupWindow window, int removeMode) {
    this.window = window;
    this.removeMode = removeMode;
    // Any other mode value leaves the action without text.
    switch (removeMode) {
    case MODE_ALL:
      setText("Remove Relation And Entries");
      break;
    case MODE_RELATION:
      setText("Remove Relation Only");
      break;
    }
  }

  public void run() {
    IStructuredSelection sel = (IStructuredSelection)window.relationTable.getSelection();
    for (Iterator it = sel.iterator(); it.hasNext();) {
      EntryRelation rel = (EntryRelation)it.next();
      // The entries are looked up while the relation still exists.
      Entry e1 = window.database.getEntry(rel.getEntry1Id());
      Entry e2 =window.database. getEntry(rel.getEntry2Id());

      // Lösche erst die Empfehlung zur Relation und dann die Relation selbst. 
      Card c = window.database.getCardForRelation(rel);
      if (c != null) {
    	  window.database.deleteCard(c);
      }
      window.database.deleteRelation(rel);
      

      if (removeMode == MODE_ALL) {
    	  // lösche nun die Einträge weg, die keine Relationen mehr haben....

    	  // Entry 1 löschen
          if (e1 != null && window.database.getFirstRelationForEntry(e1) == null) {
        	  window.database.deleteEntry(e1);
          }
          // Entry 2 löschen
          if (e2 != null && window.database.getFirstRelationForEntry(e2) == null) {
        	  window.database.deleteEntry(e2);
          }
      }
    }
    
    window.relationTable.refresh();
  }
  
}
