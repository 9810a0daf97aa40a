/*
 * Writes a Calendar's date and time as a literal enclosed in # signs, year, month, day, hour,
 * minute and second each passed through the inherited pad with widths 4 and 2.
 */
package unnamed;

import java.util.Calendar;

public class AccessDialect
    extends FormatterBase {

    @Override
    public String formatTimestamp(Calendar cal) {

        StringBuffer text=new StringBuffer();
        // Calendar.MONTH counts from 0, so the +1 turns a month field of 0 into 1.
        text.append("#").append(pad(cal.get(Calendar.YEAR),4)+"-")
        .append(pad(cal.get(Calendar.MONTH)+1,2))
        .append("-")
        .append(pad(cal.get(Calendar.DAY_OF_MONTH),2))
        .append(" ")
        .append(pad(cal.get(Calendar.HOUR_OF_DAY),2))
        .append(":")
        .append(pad(cal.get(Calendar.MINUTE),2))
        .append(":")
        .append(pad(cal.get(Calendar.SECOND),2))
        .append("#");
        return text.toString();
        
    }

}
