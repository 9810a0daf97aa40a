package unnamed;

public class NumericParameter extends DoubleField {
  
  public NumericParameter(String name, String label, Double value, double width) {
    super(name, label, value, width, 4);
    setIndex(10);
  }
  
  /**
   * Primitive overload; boxes the value and delegates to the Double constructor.
   */
  public NumericParameter(String name, String label, double value, double width) {
    this(name, label, new Double(value), width);
  }
}
