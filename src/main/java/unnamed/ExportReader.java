/*
 * Parses an export document with a fresh ExportHandler, returning null unless its root element
 * closed.
 */
package unnamed;

import java.io.Reader;

public class ExportReader 
{
    public ExportReader() {
    }

    public static ExportModel parse(Reader reader) throws Exception
    {
        ExportHandler handler = new ExportHandler();
        XmlReader.read(handler, reader);
        return handler.getModel();
    }
}
