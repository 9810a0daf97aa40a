/*
 * Gives empty bodies for the XmlHandler callbacks, so subclasses override only the events they
 * need.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Offers no-op implementations of the methods in XmlHandler
 */
public class NoOpHandler implements XmlHandler {
  public void startDocument() throws Exception {
  }
  
  public void endElement(String name) throws Exception {
  };
  
  public void endDocument() throws Exception {
  }
  
  public void startElement(String name, Hashtable params) throws Exception {
  }
  
  public void text(String text) throws Exception {
  }
}
