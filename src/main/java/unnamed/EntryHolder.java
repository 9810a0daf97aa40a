/*
 * Keeps a private Vector of entries that starts empty for each holder.
 */
package unnamed;

import java.util.Vector;

public class EntryHolder {
    
    private Vector entries = new Vector();

}
