package unnamed;

/**
 * description of a resource in jnlp.
 */
public class JnlpResource {
	
	private String kind, href, os;
	private int size;
	/**
	 * size and time stay 0, and os null, until set. A blank os makes JnlpDescriptor treat the
	 * resource as OS-independent.
	 */
	private long time;
	
	public JnlpResource(String kind, String href) {
		this.kind = kind;
		this.href = href;
	}
	
	public String getHref() {
		return href;
	}
	
	public String getOs() {
		return os;
	}
	
	public void setOs(String os) {
		this.os = os;
	}
	
	public long getTime() {
		return time;
	}
	
	public int getSize() {
		return size;
	}
	
	public void setTime(long time) {
		this.time = time;		
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public String toString() {
		return getHref();		
	}
	
	public boolean equals(Object o) {
		if (o instanceof JnlpResource) {
			return getHref().equals(((JnlpResource) o).getHref());
		}
		return super.equals(o);		
	}
	
	
}
