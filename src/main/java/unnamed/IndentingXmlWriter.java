package unnamed;

import java.io.Writer;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.megginson.sax.XMLWriter;

/**
 * XML filter that indents the output of a writer.
 */
public class IndentingXmlWriter extends XMLWriter {
  /**
   * Identity markers. After a child node the state is stateElement, after character data it is
   * stateText, otherwise stateNone. Only stateElement puts a closing tag on its own line.
   */
  private static final Object stateNone = new Object();
  private static final Object stateElement = new Object();
  private static final Object stateText = new Object();
  private Object state = stateNone;
  private Stack stateStack = new Stack();
  private int indentSize = 0;
  private int depth = 0;
  
  /**
   * Creates a new indenting XML filter.
   */
  public IndentingXmlWriter() { }
  
  /**
   * Creates a new indenting XML filter for the given reader.
   * @param source The XML source.
   */
  public IndentingXmlWriter(XMLReader source) {
    super(source);
  }
  
  /**
   * Creates a new indenting XML filter for the given writer.
   * @param out The target writer.
   */
  public IndentingXmlWriter(Writer out) {
    super(out);
  }
  
  /**
   * Sets a new indent size.
   * @param size The indent size.
   */
  public void setIndentSize(int size) {
    indentSize = size; 
  }
  
  public void reset() {
    depth = 0;
    state = stateNone;
    stateStack = new Stack();
    super.reset();
  }
  
  /**
   * Pushing stateElement means that, when this element closes, the parent is marked as having a
   * child element, so the parent's end tag goes on a new line. No newline is written before the
   * root.
   */
  public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
    stateStack.push(stateElement);
    state = stateNone;
    if (depth > 0) {
      super.characters("\n");
    }
    writeIndent();
    super.startElement(uri, localName, qName, attrs);
    depth++;
  }
  
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Depth drops first so the closing tag lines up with its start tag.
    depth--;
    if (state == stateElement) {
      super.characters("\n");
      writeIndent();
    }
    super.endElement(uri, localName, qName);
    state = stateStack.pop();
  }
  
  public void emptyElement(String nsuri, String localName, String rawName, Attributes attributes) throws SAXException {
    if (depth > 0) {
      super.characters("\n");
    }
    writeIndent();
    super.emptyElement(nsuri, localName, rawName, attributes);
    // Set after the indent, which counts as text, so the parent's end tag goes on a new line.
    state = stateElement;
  }
  
  public void characters(char[] data, int offset, int length) throws SAXException {
  	// Indentation is also written through this method, so it counts as text too.
  	state = stateText;
    super.characters(data, offset, length);
  }
  
  /**
   * Writes indentSize * depth spaces; for example, size 2 at depth 3 gives 6. Nothing is written
   * at depth 0 or with the default size 0.
   */
  private void writeIndent() throws SAXException {
    if (indentSize > 0 && depth > 0) {
      int count = indentSize * depth;
      char[] spaces = new char[count];
      for (int i = 0; i < count; i++) {
        spaces[i] = ' ';
      }
      characters(spaces, 0, count);
    }
  }
}
