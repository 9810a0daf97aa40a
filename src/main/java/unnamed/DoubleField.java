package unnamed;

/**
 * Provides a field type for an attribute with a <code>double</code>
 * value type.
 *
 */
public class DoubleField extends BaseField {

    /** Defines what precision the values of this field will have. */
    private double precision = 1.0;
    public static Class doubleClass = null;

    public DoubleField(String name, String caption, Double defaultValue, double precision) {
        // The type code defaults to 3 when none is given.
        this(name, caption, defaultValue, precision, 3);
    }

    public DoubleField(String name, String caption, double defaultValue, double precision) {
        this(name, caption, new Double(defaultValue), precision);
    }

    public DoubleField(String name, String caption, Double defaultValue, double precision, int typeCode) {
        super(
            name,
            caption,
            defaultValue,
            doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass,
            typeCode);
        setPrecision(precision);
    }

    public void setPrecision(double newPrecision) {
        precision = newPrecision;
    }

    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing core class is rethrown as an Error, so callers need not handle a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
