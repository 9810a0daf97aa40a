/*
 * Parses field definitions from a reader by passing it with a FieldCollector to XmlReader, then
 * returns the collected fields.
 */
package unnamed;

import java.io.Reader;
import java.util.Collection;

public final class FieldParser {

    public static Collection parse(Reader reader) throws Exception {
        FieldCollector fieldCollector = new FieldCollector();
        XmlReader.read(fieldCollector, reader);
        return fieldCollector.getFields();
    }

}
