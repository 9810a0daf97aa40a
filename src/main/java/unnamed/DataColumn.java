/*
 * An IdField that is always read-only and hidden; the int constructor boxes its value into an
 * Integer.
 */
package unnamed;

public class DataColumn extends IdField {
  public DataColumn(String name, String label, Object value) {
    super(name, label, value);
    setReadOnly(true);
    setHidden(true);
  }
  
  public DataColumn(String name, String label, int value) {
    this(name, label, new Integer(value));
  }
}
