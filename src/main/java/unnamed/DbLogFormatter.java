/*
 * Formats each log record as one line: a local timestamp taken from the record's time, a
 * five-character level tag, then the message.
 */
package unnamed;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class DbLogFormatter extends Formatter {

    public DbLogFormatter() {
        super();
    }

    public String format(LogRecord record) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(record.getMillis());
        String type = "";
        // SEVERE and WARNING get the short tags ERROR and WARN, and any other level prints its own
        // name, such as INFO or FINE.
        if (record.getLevel().equals(Level.SEVERE))
            type = "ERROR";
        else if (record.getLevel().equals(Level.WARNING))
            type = "WARN";
        else
            type = record.getLevel().toString();
        String result = "";
        // Calendar months count from zero, so one is added before padding, and milliseconds are
        // padded to four digits, so 7 becomes 0007.
        result +=
            "" + c.get(Calendar.YEAR)
            + "-" + padZero(c.get(Calendar.MONTH) + 1, 2)
            + "-" + padZero(c.get(Calendar.DAY_OF_MONTH), 2)
            + " " + padZero(c.get(Calendar.HOUR_OF_DAY), 2)
            + ":" + padZero(c.get(Calendar.MINUTE), 2)
            + ":" + padZero(c.get(Calendar.SECOND), 2)
            + "." + padZero(c.get(Calendar.MILLISECOND), 4)
            + " " + padRight(type, 5)
            + " " + record.getMessage() + "\n";
        return result;
    }

    /**
     * Appends spaces up to the length and returns longer strings unchanged, so "WARN" becomes
     * "WARN " and the message column lines up.
     */
    private String padRight(String s, int length) {
        String result = s;
        while (result.length() < length)
            result += " ";
        return result;
    }

    /**
     * Prefixes zeros up to the length, so padZero(5, 2) gives "05", and values that are already
     * long enough are left as they are.
     */
    private String padZero(int i, int length) {
        String result = "" + i;
        while (result.length() < length)
            result = "0" + result;
        return result;
    }

}
