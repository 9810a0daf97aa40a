package unnamed;

/**
 * This is the field type that returns a string value.
 * 
 */
public class StringField extends BaseField {

    /** Defines the object class corresponding to the field type. */
    public static Class stringClass = null;

    public StringField(String name, String caption, String defaultValue, int maxLength) {
        super(
            name,
            caption,
            defaultValue,
            stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
            1);
        // maxLength is stored as the size. The type code stays 1 unless maxLength lies outside 1
        // to 255, in which case it becomes 6.
        setSize(maxLength);
        if (maxLength <= 0 || maxLength > 255)
            setTypeCode(6);
    }

    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
