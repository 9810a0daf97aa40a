/*
 * Turns parsed element callbacks into field objects. Each startElement call reads the element's
 * attributes, picks a field class by the element's record type and appends the new field to the
 * Vector that getFields returns. Elements with no name attribute, or with an unknown type, add
 * nothing. Malformed numbers, dates or class names throw out of startElement.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class FieldCollector extends NoOpHandler {

    private Vector fields = new Vector();

    public Collection getFields() {
        return fields;
    }

    /**
     * Missing or empty numeric attributes take per-type defaults: a currency element with only
     * name="price" yields value 0.0 and precision 0.01, while a double element gets precision 1.0.
     */
    public void startElement(String recordType, Hashtable attributes) throws Exception {
        String fieldName = readString(attributes, "name", null);
        if (fieldName == null)
            return; // cannot process a nameless field

        String caption = readString(attributes, "caption", fieldName);
        String defaultValue = readString(attributes, "default", null);

        if (recordType.equals("string")) {
            String string = defaultValue != null
                ? defaultValue
                : "";
            int width = readInt(attributes, "maxlength", 50);
            add(new StringField(fieldName, caption, string, width));

        } else if (recordType.equals("integer")) {
            int value = parseIntOr(defaultValue, 0);
            int min = readInt(attributes, "min", 0);
            int max = readInt(attributes, "max", 0);
            add(new IntegerField(fieldName, caption, new Integer(value), min, max));

        } else if (recordType.equals("double")) {
            double value = parseDoubleOr(defaultValue, 0.0);
            double precision = readDouble(attributes, "precision", 1.0);
            add(new DoubleField(fieldName, caption, value, precision));

        } else if (recordType.equals("currency")) {
            double value = parseDoubleOr(defaultValue, 0.0);
            double precision = readDouble(attributes, "precision", 0.01);
            add(new NumericParameter(fieldName, caption, value, precision));

        } else if (recordType.equals("datetime")) {
            Date date = null;
            // A missing or empty default means the current time; any other text must match the
            // locale's default date-time format, or parse throws ParseException.
            if (defaultValue != null && defaultValue.length() > 0) {
                date = DateFormat.getDateTimeInstance().parse(defaultValue);
            } else {
                date = new Date();
            }
            add(new DateAttribute(fieldName, caption, date));

        } else if (recordType.equals("id")) {
            int value = parseIntOr(defaultValue, 0);
            add(new IdField(fieldName, caption, new Integer(value)));

        } else if (recordType.equals("primarykey")) {
            // Key fields default to -1 rather than 0 when no default is given.
            int value = parseIntOr(defaultValue, -1);
            add(new DataColumn(fieldName, caption, value));

        } else if (recordType.equals("foreignkey")) {
            Class foreignClass = null;
            // An empty or absent foreignclass leaves the class null; a named class must be
            // loadable, or ClassNotFoundException escapes.
            String className = readString(attributes, "foreignclass", "");
            if (className.length() > 0)
                foreignClass = Class.forName(className);
            int value = parseIntOr(defaultValue, -1);
            add(new TypedProperty(fieldName, caption, value, foreignClass));
        }
    }

    private void add(Record field) {
        fields.add(field);
    }

    /**
     * Treats null and empty text alike as absent; any other text must be a valid int, so "12"
     * gives 12 and "1.5" throws NumberFormatException.
     */
    private int parseIntOr(String text, int defaultValue) {
        return text == null || text.length() == 0 ? defaultValue : Integer.parseInt(text);
    }

    private int readInt(Hashtable attributes, String name, int defaultValue) {
        return parseIntOr(readString(attributes, name, null), defaultValue);
    }

    private double parseDoubleOr(String text, double defaultValue) {
        return text == null || text.length() == 0 ? defaultValue : Double.parseDouble(text);
    }

    private double readDouble(Hashtable attributes, String name, double defaultValue) {
        return parseDoubleOr(readString(attributes, name, null), defaultValue);
    }

    /**
     * Values are cast to String, so the table must map attribute names to strings.
     */
    private String readString(Hashtable map, String name, String defaultValue) {
        Object value = map.get(name);
        return value == null
            ? defaultValue
            : (String)value;
    }

}
