package unnamed;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RelationContentProvider implements IStructuredContentProvider {
  private LearningDatabase model;
  
  public RelationContentProvider(LearningDatabase model) {
    this.model = model;
  }

  /**
   * Input must be an Object[] of {Group, Group, Integer flags}; any other input, or a null
   * result, yields an empty array.
   */
  public Object[] getElements(Object inputElement) {
    if (inputElement instanceof Object[]) {
      Object[] params = (Object[])inputElement;
      int parentId1 = ((Group)params[0]).getId();
      int parentId2 = ((Group)params[1]).getId();
      int selectionFlags = ((Integer)params[2]).intValue();
      Vector v = model.loadRelations(parentId1, parentId2, selectionFlags);
      if (v != null) return v.toArray();
    }
    return new Object[0]; 
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }
}
