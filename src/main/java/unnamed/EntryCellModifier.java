/*
 * Lets a table cell edit an Entry's name: getValue reports the current name, and modify forwards a
 * changed name to the LearningDatabase given at construction.
 */
package unnamed;

import org.eclipse.swt.widgets.TableItem;

/**
 * This class provides a <code>CellModifier</code> that allows modifying 
 * the names of model data objects.
 * 
 */
public class EntryCellModifier extends CellModifier {

    private LearningDatabase updater = null;

    public EntryCellModifier(LearningDatabase db) {
        updater = db;
    }

    public Object getValue(Object element, String property) {
        return ((Entry)element).getName();
    }

    public void modify(Object element, String property, Object value) {
        try {
            // JFace passes modify the TableItem rather than the element, so its data is unwrapped
            // before the cast to Entry.
            if (element instanceof TableItem) {
                element = ((TableItem)element).getData();
            }
            // An unchanged name skips the database update; a failed cast or a null name here
            // throws, and the catch below logs it.
            if (getValue(element, property).equals(value)) {
                return;
            }
            Log.logDebug("modify(" + element.toString() + ", " + property + ", " + value + ")");
            updater.updateEntry((Entry)element, (String)value);
        } catch (RuntimeException e) {
            Log.logError("modify", e);
        }
    }

}
