package unnamed;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider that hands texts and images on to the given provider, if there is one.
 */
public class LabelProviderWrapper extends LabelProvider {
  private ILabelProvider delegate;

  public LabelProviderWrapper() {
    this(null);
  }

  public LabelProviderWrapper(ILabelProvider delegate) {
    this.delegate = delegate;
  }

  public String getText(Object element) {
    if (delegate != null) return delegate.getText(element);
    return super.getText(element);
  }

  public Image getImage(Object element) {
    if (delegate != null) return delegate.getImage(element);
    return super.getImage(element);
  }
}
