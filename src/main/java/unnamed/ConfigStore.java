/*
 * Keeps string settings in a java.util.Properties table tied to one file, with int and
 * default-aware accessors. load replaces the table with the file's contents and keeps a clone as a
 * snapshot of the disk state. save writes the table and renews that snapshot. saveIfChanged writes
 * only when the table differs from the snapshot or no snapshot exists yet. Setters change only
 * memory until one of the save methods runs.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigStore {
  private String configPath = "./vellero.properties";
  
  private Properties properties = new Properties();
  
  private Properties savedProperties = null;
  
  public ConfigStore(String path) {
    this.configPath = path;
  }
  
  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
  
  public String getProperty(String key) {
    return properties.getProperty(key);
  }
  
  public String getPropertyOrDefault(String key, String defaultValue) {
    String value = getProperty(key);
    if (value == null) return defaultValue;
    else return value;
  }
  
  public int getIntProperty(String key, int defaultValue) {
    String valueStr = getProperty(key);
    // A stored value that is not a decimal integer makes Integer.parseInt throw
    // NumberFormatException instead of falling back to the default.
    if (valueStr == null) return defaultValue;
    else return Integer.parseInt(valueStr);
  }
  
  public void setIntProperty(String key, int value) {
    setProperty(key, Integer.toString(value));
  }
  
  public void load() throws FileNotFoundException, IOException {
    // The table is replaced before the file is opened, so keys set earlier are discarded even when
    // the file turns out to be missing.
    properties = new Properties();
    InputStream in = new FileInputStream(configPath);
    try {
      properties.load(in);
    } finally {
      in.close();
    }
    // Snapshot of what is on disk; saveIfChanged compares against it, and save renews it.
    savedProperties = (Properties)properties.clone();
  }
  
  public boolean sameProperties(Properties p1, Properties p2) {
    // Properties.equals compares key/value pairs, so setting a key back to its loaded value counts
    // as unchanged.
    return p1.equals(p2);
  }
  
  public void saveIfChanged() throws FileNotFoundException, IOException {
    // Without a successful load or save there is no snapshot, so the file is always written.
    if (savedProperties != null) {
      if (sameProperties(savedProperties, properties)) return;
    }
    save();
  }
  
  public void save() throws FileNotFoundException, IOException {
    OutputStream out = new FileOutputStream(configPath);
    try {
      properties.store(out, "velleRo config");
    } finally {
      out.close();
    }
    savedProperties = (Properties)properties.clone();
  }
}
