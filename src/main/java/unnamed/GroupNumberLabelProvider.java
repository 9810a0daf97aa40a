/*
 * Labels group tree nodes like the base provider and appends " (group n)" when a node is, by
 * identity, in slot n-1 of the window's selectedGroups.
 */
package unnamed;

public class GroupNumberLabelProvider extends GroupLabelProvider {
    
    private final GroupWindow window;

    GroupNumberLabelProvider(GroupWindow window) {
        this.window = window;
    }

    public String getText(Object element) {
        String result = super.getText(element);
        for (int i = 0; i < window.selectedGroups.length; i++)
            if (window.selectedGroups[i] == element)
                result += " (group " + (i + 1) + ")";

        return result;
    }
}
