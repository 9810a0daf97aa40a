/*
 * Supplies a viewer's rows as the learning database's entries for the input group, or an empty
 * array when the database returns null.
 */
package unnamed;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EntryContentProvider implements IStructuredContentProvider {
  private LearningDatabase model;
  
  public EntryContentProvider(LearningDatabase model) {
    this.model = model;
  }

  public Object[] getElements(Object inputElement) {
    // A null input asks for id -1; any other input must be a Group or the cast fails.
    int id = inputElement == null ? -1 : ((Group)inputElement).getId();
    Vector v = model.loadEntriesForGroup(id);
    if (v != null) return v.toArray();
    else return new Object[0]; 
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }
}
