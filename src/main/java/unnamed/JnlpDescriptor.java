package unnamed;

import java.util.Vector;

/**
 * description of the resources listed in a jnlp file.
 */
public class JnlpDescriptor {
	
	private String codebase, href;
	private Vector resources = new Vector();
	
	public JnlpDescriptor(String codebase, String href) {
		this.codebase = codebase;
		this.href = href;
	}

	public String getCodebase() {
		return codebase;
	}
	
	public String getHref() {
		return href;
	}

	public void addResource(JnlpResource resource) {
		resources.add(resource);
	}
	
	/**
	 * Returns the live vector, so changes to it alter this descriptor.
	 */
	public Vector getResources() {
		return resources;
	}
	
	/**
	 * A null or empty os counts as blank. If a blank os is asked for, only resources without an os
	 * match. If an os is given, resources whose os equals it, ignoring case, match. OS-less ones
	 * are added when includeResourcesWithoutOs is set. For "Windows", "windows" matches and
	 * "Linux" never does.
	 */
	public Vector findResourcesByOs(String os, boolean includeResourcesWithoutOs) {
		Vector resources = getResources();
		Vector result = new Vector();
		for (int i=0; i<resources.size(); i++) {
			JnlpResource resource = (JnlpResource) resources.get(i);
			String resourceOs = resource.getOs();
			
			boolean osIsBlank = (os==null || os.length()==0);
			boolean resourceOsIsBlank = (resourceOs == null || resourceOs.length() == 0);
			
			boolean match = 
				(// resource has an os, but none is asked for: no match
				(resourceOsIsBlank || !osIsBlank)
				// os asked for, resource has none: match only if requested
				&& (osIsBlank || !resourceOsIsBlank || includeResourcesWithoutOs)
				// both are set: match if equal
				&& (osIsBlank || resourceOsIsBlank || os.equalsIgnoreCase(resourceOs))
				);
			
			if (match) {
				result.add(resource);
			}
		}
		return result;
	}
	
	/**
	 * finds resources which apply to the operating system given, or have no 
	 * operating system given at all.
	 */
	public Vector findResources(String os) {
		return findResourcesByOs(os, true);
	}
	
	
}
