/*
 * Lets a relation table edit the texts of a relation's two entries, read and written through the
 * learning database. Column "0" maps to the first entry and column "1" to the second. Column "2"
 * is never editable, and other columns defer to the parent modifier.
 */
package unnamed;

import org.eclipse.swt.widgets.TableItem;

public class RelationCellModifier extends CellModifier {
  private LearningDatabase model;

  public RelationCellModifier(LearningDatabase model) {
    super();
    this.model = model;
  }
  
  public boolean canModify(Object element, String property) {
    if (property.equals("2")) return false;
    else return super.canModify(element, property);
  }
  
  public Object getValue(Object element, String property) {
    EntryRelation r = (EntryRelation)element;
    if (property.equals("0")) return model.getEntryText(r.getEntry1Id());
    else if (property.equals("1")) return model.getEntryText(r.getEntry2Id());
    return null;
  }

  public void modify(Object element, String property, Object value) {
    try {
      // The editor may pass the TableItem rather than the relation, so its data is unwrapped
      // first.
      if (element instanceof TableItem) element = ((TableItem)element).getData();
  
      // An unchanged value returns before any database update.
      if (getValue(element, property).equals(value)) return;
      
      Log.debug("modify("+element.toString()+", "+property+", "+value+")");
      
      EntryRelation r = (EntryRelation)element;
      if (property.equals("0")) model.updateEntryText(r.getEntry1Id(), (String)value);
      if (property.equals("1")) model.updateEntryText(r.getEntry2Id(), (String)value);
    } catch (RuntimeException e) {
      Log.error("modify", e);
    }
  }
}
