package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Turns texts and dates into SQL literals; subclasses give the date syntax of their database.
 */
public abstract class FormatterBase implements SqlDialect {

	public abstract String formatTimestamp(Calendar ts);

	public String formatDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return formatTimestamp(cal);
	}

	/**
	 * Quotes the text; a quote inside it is doubled, so "it's" gives 'it''s'.
	 */
	public String encodeText(String text) {
		return "'" + StringUtil.replaceAll(text, "'", "''") + "'";
	}

	/**
	 * Left-pads with zeros, so pad(7, 2) gives "07"; longer values stay whole.
	 */
	public String pad(int value, int width) {
		String result = "" + value;
		while (result.length() < width) {
			result = "0" + result;
		}
		return result;
	}
}
