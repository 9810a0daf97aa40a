package unnamed;

import java.util.Date;

/**
 * encodes text and dates into strings.
 */
public interface SqlDialect {

	/**
	 * Each method maps one value to its string form; the encoding is up to the implementation.
	 */
	public String encodeText(String text);
	public String formatDate(Date date);
	
}
