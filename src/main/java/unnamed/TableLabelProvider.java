/*
 * Table label provider where column 0 shows the element's text: an Entry by its name, anything
 * else through the wrapped provider. Every other column has no text, and no column has an image.
 */
package unnamed;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * delegates to original ILabelProvider
 */
public class TableLabelProvider extends LabelProviderWrapper implements ITableLabelProvider {
  public TableLabelProvider(ILabelProvider dlg) {
    super(dlg);
  }
  
  public TableLabelProvider() {
    super();
  }
  
  public String getText(Object element) {
    if (element instanceof Entry) return ((Entry)element).getName();
    else return super.getText(element);
  }

  public Image getColumnImage(Object element, int columnIndex) {
    return null;
  }

  public String getColumnText(Object element, int columnIndex) {
    if (columnIndex == 0) return this.getText(element); 
    return null;
  }
  
}
