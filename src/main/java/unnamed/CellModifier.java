/*
 * A cell modifier base whose canModify returns one flag for every cell; the flag stays off until
 * setEditable(true).
 */
package unnamed;

import org.eclipse.jface.viewers.ICellModifier;

public abstract class CellModifier implements ICellModifier {
	  private boolean editable = false;
	  public boolean canModify(Object element, String property) { return editable; }	  
	  public void setEditable(boolean flag) { editable = flag; }
}
