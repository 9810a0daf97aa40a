/*
 * Labels each Group element with its own name and leaves every other element's text to the
 * superclass getText.
 */
package unnamed;

import org.eclipse.jface.viewers.ILabelProvider;

public class GroupLabelProvider extends LabelProviderWrapper 
{
	public GroupLabelProvider(ILabelProvider labelProvider) {
		super(labelProvider);
	}

	public GroupLabelProvider() {
	}

	public String getText(Object element) 
	{
		if (element instanceof Group) {
			return ((Group)element).getName();
		}
		return super.getText(element);
	}
}
