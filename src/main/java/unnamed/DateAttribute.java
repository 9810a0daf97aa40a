package unnamed;

import java.text.DateFormat;
import java.util.Date;

public class DateAttribute extends BaseField {
	public static Class dateClass;
	
	public DateAttribute(String name, String label, Date value) {
		// The class is resolved once and kept in a static for all later instances.
		super(name, label, value, (dateClass == null ? 
                        (dateClass = loadClass("java.util.Date")) : dateClass), 
				5);
		// The size depends on the default locale, as the length of a formatted current date-time
		// plus 2.
		String dateFormat = DateFormat.getDateTimeInstance().format(new Date());
		setSize(dateFormat.length()+2);
	}
        
        public static Class loadClass(String className) {
           try {
              return Class.forName(className);
           } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
           }
       }
};
