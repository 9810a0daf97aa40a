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
			// Scanning resumes past the match start, e.g. replacing "a" by "aa" in "aa" gives
			// "aaaa".
			index += replacement.length() - src.length()+1;			
		}		
		return text;
	}

}
