package unnamed;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;

/**
 * Sorts relations by the selected table column.
 */
public class RelationSorter extends ColumnSorter {
  private LearningDatabase store;
  
  public RelationSorter(LearningDatabase store) {
    super();
    this.store = store;
  }
  
  /**
   * Column numbers match RelationLabelProvider. Columns 0 and 1 compare entry texts ignoring case,
   * and unknown columns compare equal.
   */
  public int compareColumn(Viewer viewer, Object o1, Object o2, int columnIndex) {
    EntryRelation r1 = (EntryRelation)o1;
    EntryRelation r2 = (EntryRelation)o2;
    switch (columnIndex) {
      case 0:
        return store.getEntryText(r1.getEntry1Id()).compareToIgnoreCase(store.getEntryText(r2.getEntry1Id()));
      case 1: 
        return store.getEntryText(r1.getEntry2Id()).compareToIgnoreCase(store.getEntryText(r2.getEntry2Id()));
      case 2: {
        Card b1 = store.getCardForRelation(r1);
        Card b2 = store.getCardForRelation(r2);
        // A relation without a card sorts first. Cards compare by position, then by sub position.
        if (b1 == b2) {
          return 0;
        }
        if (b1 == null) {
          return -1;
        }
        if (b2 == null) {
          return 1;
        }
        if (b1.getPosition() < b2.getPosition()) {
          return -1;
        } else if (b1.getPosition() > b2.getPosition()) {
          return 1;
        }
        if (b1.getSubPosition() < b2.getSubPosition()) {
          return -1;
        } else if (b1.getSubPosition() > b2.getSubPosition()) {
          return 1;
        }
        return 0;
      }
      case 3:
        Date t1 = r1.getTimestamp();
        Date t2 = r2.getTimestamp();
        // Identical or both-null timestamps are equal, and a missing timestamp sorts first.
        if (t1 == t2) {
          return 0;
        }
        if (t1 == null) {
          return -1;
        }
        if (t2 == null) {
          return 1;
        }
        return t1.compareTo(t2);
      default:
        return 0;
    }
  }
}
