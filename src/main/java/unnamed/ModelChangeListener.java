/*
 * Keeps the window's tree and tables in step with the property events of the database. Once the
 * window's shell is gone, it unregisters itself and ignores the event. Changed objects have their
 * own rows updated, and a deleted group is cleared from the selectedGroups slots. Added or removed
 * objects cause a refresh of the parent tree node, the entry or relation table, or the row of the
 * card's relation.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ModelChangeListener implements PropertyChangeListener {
    private final GroupWindow window;

    ModelChangeListener(GroupWindow window) {
        this.window = window;
    }

    public void propertyChange(PropertyChangeEvent ev) {
        // JFace sets the shell to null once the window is closed; detaching here stops later
        // events from touching disposed widgets.
        if (window.getShell() == null) {
            window.database.removePropertyChangeListener(this);
            return;
        }

        String prop = ev.getPropertyName();
        Object oldValue = ev.getOldValue();
        Object newValue = ev.getNewValue();
        
        if (prop.equals("PROPERTY_CHANGED")) {
            if (ev.getNewValue() instanceof Group) {
                Group g = (Group) ev.getNewValue();
                window.groupTree.refresh(g);
            }
            if (ev.getNewValue() instanceof Card) {
                // A card is shown in its relation's row, found through getRelationId().
                EntryRelation rel = window.database.getRelationById(((Card) ev.getNewValue()).getRelationId());
                window.relationTable.update(rel, new String[] { "DUMMY_ALL" });
                window.relationTable.refresh(rel);
            }
            if (ev.getNewValue() instanceof Entry) {
                Entry entry = (Entry) ev.getNewValue();
                window.entryTable.update(entry, new String[] { "DUMMY_ALL" });
                window.entryTable.refresh(entry);
            }
            if (ev.getNewValue() instanceof EntryRelation) {
                EntryRelation relation = (EntryRelation) ev.getNewValue();
                window.relationTable.update(relation, new String[] { "DUMMY_ALL" });
                window.relationTable.refresh(relation);
            }
        }

        // A deleted group held in a slot is set to null; for example, deleting the group in slot 1
        // leaves {g0, null}. The window and the AWT listener are told only when a slot actually
        // changed.
        if (prop.equals("PROPERTY_DELETED") && oldValue instanceof Group) {
        	Group [] groups = window.getSelectedGroups(); 
            boolean changed = false;
            for (int i = 0; i < groups.length; i++) {
				if (groups[i] == oldValue) {
					groups[i] = null;
					changed = true; 
				}
                
            }
            if (changed) {
                window.setSelectedGroups(groups);
                if (window.selectionListener != null) {
                window.selectionListener.actionPerformed(
                        new ActionEvent(this, 0, "SELECTIONCHANGED")); 
                }
            }
        }
        
        

        if (prop.equals("PROPERTY_ADDED") || prop.equals("PROPERTY_DELETED")) {
          // An added object arrives as the new value and a deleted one as the old value.
          Object o = prop.equals("PROPERTY_ADDED") ?newValue: oldValue;
          if (o instanceof Group) {
            // Only the parent node is refreshed; an added group is then expanded to all levels,
            // which is what -1 means.
            window. groupTree.refresh( ((Group)o).getParent());
            if (prop.equals("PROPERTY_ADDED"))
            window. groupTree.expandToLevel(o, -1);
          }
          
          if (o instanceof Entry) {
        	  window.entryTable.refresh();
          }
          
          if (o instanceof EntryRelation) {
        	  window.relationTable.refresh();
          } 
          
          // A card change redraws only the row of the relation the card belongs to.
          if (o instanceof Card) {
              window.relationTable.refresh( window.database.getRelationById(((Card)o).getRelationId()));
          }
      }
    }
}
