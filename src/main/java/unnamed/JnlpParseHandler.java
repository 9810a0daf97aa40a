package unnamed;

import java.util.Hashtable;

/**
 * partial jnlp parser.
 */
public class JnlpParseHandler extends HashtableParamReader {
	
	private JnlpDescriptor result = null;
	private String os = null;
	private boolean inJnlp = false;
	
	/**
	 * The descriptor counts only once endElement("jnlp") follows its jnlp start tag; otherwise this
	 * returns null.
	 */
	public JnlpDescriptor getResult() {
		return inJnlp ? result : null;
	}

	public void startElement(String name, Hashtable attributes) 
	throws Exception {
		
		String href = getStringValue(attributes, "href", null);
		
		// Each jnlp record starts a fresh descriptor and clears inJnlp, dropping earlier
		// resources.
		if (name.equals("jnlp")) {
			String codebase = getStringValue(attributes, "codebase", null);
			result = new JnlpDescriptor(codebase, href);
			inJnlp = false;
		}
		
		// Records before the first jnlp record are ignored.
		if (result == null) return;
		
		if (name.equals("resources")) {
			// This os applies to every later jar or nativelib record until the next resources
			// record.
			os = getStringValue(attributes, "os", null);
		}		
				
		// jnlp/resources/jar, nativelib		
		JnlpResource resource = null;
		if (name.equals("jar")) {
			resource = new JnlpResource(name, href);				
		} else if (name.equals("nativelib")) {
			resource = new JnlpResource(name, href);
		}
		if (resource != null) {
			resource.setOs(os);					
			result.addResource(resource);			
		}					
	}

	public void endElement(String name) 
	throws Exception {
		if (result == null) {
			// this was not a jnlp file.
		} else if (name.equals("jnlp")) {
			inJnlp = true;
		} 
	}
}
