/*
 * Runs the platform's SAX parser over a character stream and turns its callbacks into XmlHandler
 * calls. A stack keeps one text buffer per open element, so text is handed over per element when
 * it closes. An exception thrown by the handler crosses SAX wrapped in a SAXException and is
 * unwrapped again before read rethrows it.
 */
package unnamed;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document and reports it to an XmlHandler: startDocument, then startElement with the
 * attributes at each start tag, the element's own text through text and endElement at each end
 * tag, and endDocument.
 */
public final class XmlReader {

    public static void read(final XmlHandler listener, Reader reader) throws Exception {
        // Characters go to the top buffer only, so a parent's text leaves out its children's text
        // but joins its own pieces: for "<a>x<b>y</b>z</a>", b reports "y" and a reports "xz".
        final Stack texts = new Stack();
        DefaultHandler handler = new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {
                Hashtable values = new Hashtable();
                for (int i = 0; i < attributes.getLength(); i++) {
                    values.put(attributes.getQName(i), attributes.getValue(i));
                }
                // Pushed before the listener is called, so a buffer is in place for the element's
                // characters.
                texts.push(new StringBuilder());
                try {
                    listener.startElement(qName, values);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }

            public void characters(char[] ch, int start, int length) {
                ((StringBuilder) texts.peek()).append(ch, start, length);
            }

            public void endElement(String uri, String localName, String qName) throws SAXException {
                try {
                    // Text is reported before endElement, as an empty string when the element has
                    // none.
                    listener.text(texts.pop().toString());
                    listener.endElement(qName);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }
        };
        // Called before parsing starts; if parsing throws, endDocument is not called.
        listener.startDocument();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), handler);
        } catch (SAXException e) {
            // Rethrows the exception embedded by wrap, so callers see the handler's own exception
            // rather than the SAX wrapper.
            if (e.getException() != null) {
                throw e.getException();
            }
            throw e;
        }
        listener.endDocument();
    }

    private static SAXException wrap(Exception e) {
        return e instanceof SAXException ? (SAXException) e : new SAXException(e);
    }
}
