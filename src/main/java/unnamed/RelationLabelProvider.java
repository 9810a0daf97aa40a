/*
 * Supplies table and plain labels for EntryRelation rows by looking up entry texts and cards in a
 * LearningDatabase. getText builds its label from the first two table columns, and any other
 * element goes to the wrapped label provider through LabelProviderWrapper.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class RelationLabelProvider extends LabelProviderWrapper implements ITableLabelProvider {
  private LearningDatabase store;
  
  public RelationLabelProvider(ILabelProvider label, LearningDatabase store) {
    super(label);
    this.store = store;
  }
  
  public RelationLabelProvider(LearningDatabase store) {
    this(null, store);
  }
  
  public String getText(Object element) {
    // For example, entry texts "a" and "b" give "a - b".
    if (element instanceof EntryRelation) {
      return getColumnText(element, 0) + " - " + getColumnText(element, 1);
    }
    return super.getText(element);
  }
  
  /**
   * No column has an icon.
   */
  public Image getColumnImage(Object element, int columnIndex) {
    return null;
  }

  /**
   * Columns are 0 and 1 for entry texts, 2 for the card and 3 for the timestamp. Non-relations
   * and other columns give null.
   */
  public String getColumnText(Object element, int columnIndex) {
    if (element instanceof EntryRelation) {
      EntryRelation relation = (EntryRelation)element;
      switch (columnIndex) {
        case 0: return store.getEntryText(relation.getEntry1Id());
        case 1: return store.getEntryText(relation.getEntry2Id());
        case 2: {
          Card card = store.getCardForRelation(relation);
          // A relation with no card shows a dash.
          if (card == null) {
            return "-";
          }
          // For example, position 3 and sub position 5 show "yes (3:5)".
          return "yes (" + card.getPosition() + ":" + card.getSubPosition() + ")";
        }
        case 3: {
          Date date = relation.getTimestamp();
          if (date == null) {
            return "-";
          } else {
          	// Calendar uses the default time zone, and its months start at 0, hence the +1: month
          	// index 2 prints as "03".
          	Calendar c = Calendar.getInstance();
          	c.setTime(date);
          	return zeroPad(c.get(Calendar.YEAR), 4) + 
                   "-" + zeroPad(c.get(Calendar.MONTH) + 1, 2) +
                   "-" + zeroPad(c.get(Calendar.DAY_OF_MONTH), 2) +
                   " " + zeroPad(c.get(Calendar.HOUR_OF_DAY), 2) +
                   ":" + zeroPad(c.get(Calendar.MINUTE), 2) +
                   ":" + zeroPad(c.get(Calendar.SECOND), 2);
          }
        }
        default: return null;
      }
    }
    return null;
  }
  
  /**
   * Prepends zeros until the decimal text reaches size characters; longer numbers stay unchanged,
   * e.g. zeroPad(7, 2) is "07" and zeroPad(123, 2) is "123".
   */
  private String zeroPad(int a, int size) {
    String s = "" + a;
    while (s.length() < size) {
      s = "0" + s;
    }
    return s;
  }
}
