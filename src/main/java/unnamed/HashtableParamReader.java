/*
 * Reads typed values from a Hashtable of string parameters, returning a default for absent keys;
 * as a NoOpHandler subclass it can serve as a base for XML handlers.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 
 * offers utility methods for reading values from parameter tables
 */
public class HashtableParamReader extends NoOpHandler {
  public HashtableParamReader() {
    super();
  }
  
  public int parseIntOrDefault(String v, int defaultValue) {
    // An empty string counts as absent; non-numeric text throws NumberFormatException.
    if (v != null && v.length() > 0) return Integer.parseInt(v);
    return defaultValue;
  }
  
  public int getIntValue(Hashtable params, String key, int defaultValue) {
    String v = getStringValue(params, key, null);
    return parseIntOrDefault(v, defaultValue);
  }
  
  public String getStringValue(Hashtable params, String key, String defaultValue) {
    String v = (String)params.get(key);
    if (v == null) return defaultValue;
    return v;
  }
}
