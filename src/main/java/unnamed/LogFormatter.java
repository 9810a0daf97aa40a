/*
 * Formats a log record as one line: local timestamp, level padded to five characters, then the
 * record's stored message and a newline. SEVERE is shown as ERROR and WARNING as WARN.
 */
package unnamed;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {
  public String format(LogRecord record) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(record.getMillis());
    String lvl;
    if (record.getLevel().equals(Level.SEVERE)) lvl = "ERROR";
    else if (record.getLevel().equals(Level.WARNING)) lvl = "WARN";
    else lvl = record.getLevel().toString();
    
    // Calendar months start at 0, hence +1; milliseconds are padded to four digits, so 9:07:03 and
    // 45 ms give 09:07:03.0045.
    return c.get(Calendar.YEAR)+"-"+padLeftWithZeros(c.get(Calendar.MONTH)+1, 2)+
      "-"+padLeftWithZeros(c.get(Calendar.DATE), 2)+
      " "+padLeftWithZeros(c.get(Calendar.HOUR_OF_DAY), 2)+
      ":"+padLeftWithZeros(c.get(Calendar.MINUTE), 2)+
      ":"+padLeftWithZeros(c.get(Calendar.SECOND), 2)+
      "."+padLeftWithZeros(c.get(Calendar.MILLISECOND), 4)+
      " "+padRight(lvl, 5)+
      " "+record.getMessage()+
      "\n";
  }
  
  private String padRight(String s, int n) {
    while (s.length() < n) s = s+" ";
    return s;
  }
  
  private String padLeftWithZeros(int i, int n) {
    String s = ""+i;
    while (s.length() < n) s = "0"+s;
    return s;
  }
}
