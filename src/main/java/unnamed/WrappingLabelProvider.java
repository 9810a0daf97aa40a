/*
 * Label provider that replaces a TreeNode with its value before delegating, so nodes are labelled
 * like the objects they hold.
 */
package unnamed;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Extracts value from TreeNode before calling delegate.
 * 
 */
public class WrappingLabelProvider extends LabelProviderWrapper {
  public WrappingLabelProvider(ILabelProvider delegate) {
    super(delegate);
  }
  
  public String getText(Object element) {
    if (element instanceof TreeNode) element = ((TreeNode)element).getValue();
    return super.getText(element);
  }
}
