/*
 * When exactly two groups are selected in the tree, creates a card for the current user for each
 * relation between them that has none yet. It then refreshes the relation table.
 */
package unnamed;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Updatet fehlende Karten.
 */
public class UpdateCardsAction extends Action {
  
  private final GroupWindow window;

  public UpdateCardsAction(GroupWindow window) {
    this.window = window;
    setText("Update Cards");
  }

  public void run() {
    Object[] asel = ((IStructuredSelection) window.groupTree.getSelection()).toArray();
    // This matches GroupSelectionListener, which enables this action only for two selected groups.
    if (asel.length != 2) { 
      return;
    }
    Group group1 = (Group)asel[0];
    Group group2 = (Group)asel[1];
 
    int userId = window.database.getCurrentUserId();
    Vector vCards = window.database.loadCardsForUser(userId);
    Vector vRelations = window.database.loadRelations(group1.getId(), group2.getId(), -2);
    // A null result from either query ends the action without creating anything.
    if (vCards == null || vRelations == null) return;
    
    Card[] cards = (Card[])vCards.toArray(new Card[vCards.size()]);
    EntryRelation[] relations = (EntryRelation[])vRelations.toArray(new EntryRelation[vRelations.size()]);

    // The lookup is a nested scan; with 50 relations and 200 cards it makes up to 10,000
    // comparisons.
    for (int i = 0; i < relations.length; i++) {
      int relationId = relations[i].getId();
      boolean hasCard = false;
      for (int j = 0; j < cards.length; j++) {
        // A card belongs to a relation when its getRelationId() equals the relation id.
        if (relationId == cards[j].getRelationId()) {
          hasCard = true;
          break;
        }
      }
      if (!hasCard)  {
          Log.info("adding card...");
        // The two trailing arguments are passed as 0, as in AddCardAction.
        window.database.createCard(userId, relationId, 0, 0);
      }
    }
    
    window.relationTable.refresh();
  }
  
}
