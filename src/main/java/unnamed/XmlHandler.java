package unnamed;

import java.util.Hashtable;

/**
 * Callbacks for the parts of an XML document, as XmlReader reports them; every method may throw
 * any Exception.
 */
public interface XmlHandler {
  public void startElement(String name, Hashtable values) throws Exception;
  public void endElement(String name) throws Exception;
  public void endDocument() throws Exception;
  public void startDocument() throws Exception;
  public void text(String text) throws Exception;
}
