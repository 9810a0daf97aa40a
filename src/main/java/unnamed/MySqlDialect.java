package unnamed;

import java.util.Calendar;

public class MySqlDialect extends FormatterBase {

	/**
	 * MySQL also reads a backslash as an escape, so it is doubled before quoting.
	 */
	public String encodeText(String text) {
		return super.encodeText(StringUtil.replaceAll(text, "\\", "\\\\"));
	}

	/**
	 * Produces a quoted 'YYYY-MM-DD HH:MM:SS'. Calendar.MONTH counts from zero, hence +1.
	 */
	public String formatTimestamp(Calendar ts) {
			return	"'" +
					pad(ts.get(Calendar.YEAR),4) + "-" + 
					pad(ts.get(Calendar.MONTH)+1,2) + "-" + 
					pad(ts.get(Calendar.DAY_OF_MONTH),2) + " " +
			        pad(ts.get(Calendar.HOUR_OF_DAY),2) + ":" +
			        pad(ts.get(Calendar.MINUTE),2) + ":"+
			        pad(ts.get(Calendar.SECOND),2) + "'";
	}
};
