/*
 * A DoubleField created with 4 as its last constructor argument and a size of 10.
 */
package unnamed;

public class NumericParameter extends DoubleField {
  
  public NumericParameter(String name, String label, Double value, double precision) {
    super(name, label, value, precision, 4);
    setSize(10);
  }
  
  public NumericParameter(String name, String label, double value, double precision) {
    this(name, label, new Double(value), precision);
  }
}
