package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An XML filter that writes the events it receives as well-formed XML to a writer. Markup
 * characters are escaped, and characters outside ASCII are written as character references, so the
 * file reads back the same whatever the writer's encoding.
 */
public class XmlFilter extends XMLFilterImpl {
  private Writer out;

  public XmlFilter() {
    this(new OutputStreamWriter(System.out));
  }

  public XmlFilter(XMLReader source) {
    super(source);
    out = new OutputStreamWriter(System.out);
  }

  public XmlFilter(Writer out) {
    this.out = out;
  }

  public void reset() {
  }

  public void startDocument() throws SAXException {
    writeRaw("<?xml version=\"1.0\"?>\n");
  }

  public void endDocument() throws SAXException {
    writeRaw("\n");
    try {
      out.flush();
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }

  public void openElement(String name) throws SAXException {
    startElement("", name, name, new AttributesImpl());
  }

  public void closeElement(String name) throws SAXException {
    endElement("", name, name);
  }

  public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    writeRaw("<" + nameOf(localName, qName) + attributes(atts) + ">");
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    writeRaw("</" + nameOf(localName, qName) + ">");
  }

  /**
   * An element without content, such as <relation id="1"/>.
   */
  public void startNode(String uri, String localName, String qName, Attributes atts) throws SAXException {
    writeRaw("<" + nameOf(localName, qName) + attributes(atts) + "/>");
  }

  /**
   * An element holding only the given text.
   */
  public void writeNode(String uri, String localName, String qName, Attributes atts, String text) throws SAXException {
    startElement(uri, localName, qName, atts);
    characters(text.toCharArray(), 0, text.length());
    endElement(uri, localName, qName);
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    writeRaw(escape(new String(ch, start, length)));
  }

  public void writeRaw(String text) throws SAXException {
    try {
      out.write(text);
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }

  private String nameOf(String localName, String qName) {
    return qName != null && qName.length() > 0 ? qName : localName;
  }

  private String attributes(Attributes atts) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < atts.getLength(); i++) {
      result.append(' ').append(nameOf(atts.getLocalName(i), atts.getQName(i)))
        .append("=\"").append(escape(atts.getValue(i))).append('"');
    }
    return result.toString();
  }

  private String escape(String text) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
      int c = text.codePointAt(i);
      if (c == '&') result.append("&amp;");
      else if (c == '<') result.append("&lt;");
      else if (c == '>') result.append("&gt;");
      else if (c == '"') result.append("&quot;");
      else if (c > 126) result.append("&#").append(c).append(';');
      else result.appendCodePoint(c);
    }
    return result.toString();
  }
}
