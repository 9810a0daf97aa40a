package unnamed;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content over TreeParent nodes (groups and tree nodes); the input itself is not shown.
 */
public class GroupTreeContentProvider implements ITreeContentProvider {

  public Object[] getElements(Object inputElement) {
    return getChildren(inputElement);
  }

  public Object[] getChildren(Object parentElement) {
    return ((TreeParent)parentElement).getChildren();
  }

  public Object getParent(Object element) {
    return ((TreeParent)element).getParent();
  }

  public boolean hasChildren(Object element) {
    return getChildren(element).length > 0;
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }
}
