package unnamed;

import java.io.Reader;

/**
 * reads resource information from a jnlp file and wraps it inside a
 * JnlpDescriptor.
 */
public class JnlpParser {
	
	/**
	 * Returns null unless the handler saw the end tag of its jnlp element. Read errors
	 * propagate.
	 */
	public static JnlpDescriptor parse(Reader r) 
	throws Exception {
		
		JnlpParseHandler handler = new JnlpParseHandler();
		XmlReader.read(handler, r);
		return handler.getResult();		
	}
	
}
