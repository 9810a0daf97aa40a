/*
 * Holds a column's order, header label and count exactly as passed to the constructor.
 */
package unnamed;

public class ColumnInfo {

    private int order;
    private int count;
    private String label;

    public ColumnInfo(int anOrder, String aHeader, int aCount) {
        order = anOrder;
        label = aHeader;
        count = aCount;
    }

}
