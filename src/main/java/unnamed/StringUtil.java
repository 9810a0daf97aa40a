package unnamed;

/**
 * some very common string operations.
 */
public final class StringUtil {
	
	/**
	 * replaces all occurrences of src in text by replacement.
	 */
	public static String replaceAll(String text, String src, String replacement) {
		int index = 0;
		while ((index=text.indexOf(src,index))>=0) {
			text = text.substring(0,index) + replacement + text.substring(index+src.length());
			// Scanning resumes after the inserted replacement, e.g. replacing "a" by "aa" in "aa"
			// gives "aaaa", and "ab" by "" in "aabb" gives "ab".
			index += replacement.length();			
		}		
		return text;
	}

}
