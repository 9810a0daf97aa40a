/*
 * Brings a JDBC database in line with the tables and columns described by RecordSource objects.
 * updateSchema groups records by table name and lists the database's tables. It creates each
 * missing table with one CREATE TABLE, and for each existing table it compares column names and
 * types and sends one ALTER TABLE per changed or missing column. Leftover tables and columns are
 * only logged, never dropped. toColumnType maps type codes to SQL type names, columnDefinition and
 * alterColumnDefinition build the clauses, and openConnection opens and caches the single
 * connection every step shares.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SchemaUpdater {
  private String      driverName;
  private String      url;
  private Connection  connection;
  
  public SchemaUpdater(String driverName, String url) {
    this.driverName = driverName;
    this.url = url;
  }
  
  public Connection getConnection() {
    return connection;
  }
  
  public void setConnection(
    Connection       connection) { 
    this.connection = connection;
  }
  
  /**
   * Levels step down by one: logInfo writes at debug level and logWarning at info level.
   */
  public void logInfo(String info) {
    DbLog.logDebug(info);
  }

  public void logWarning(String info) {
    DbLog.logInfo(info);
  }
  
  public void logError(String info) {
    DbLog.logError(info);
  }

  public void logException(String info, Throwable e) {
    DbLog.logErrorWithCause(info, e);
  }

  /**
   * Logs the row count, then each row as bracketed cells; e.g. the row {"ID", null} logs
   * "[ID][null]". Rows must be Object arrays.
   */
  public void logTable(Vector data) {
    logInfo("data.size: " + data.size());
    for (int i = 0; i < data.size(); i++) {
      Object[] row = (Object[])data.elementAt(i);
      String line = "";
      for (int j = 0; j < row.length; j++) {
        if (row[j] != null) {
          line += "[" + row[j].toString() + "]";
        } else {
          line += "[null]";
        }
      }
      logInfo(line);
    }
  }

  public ColumnType newColumnType() {
    return new ColumnType();
  }
  
  /**
   * A required record always becomes an auto-increment COUNTER, which columnDefinition also makes
   * the primary key. Otherwise the type code picks the type, and for code 1 the size is the VARCHAR
   * size. Unknown codes are logged and give null.
   */
  public ColumnType toColumnType(Record r) {
    ColumnType type = newColumnType();
    if (r.isRequired()) {
      type.setTypeName("COUNTER");
      type.setAutoIncrement(true);
      return type;
    }
    
    switch (r.getTypeCode()) {
      case 1:
        type.setTypeName("VARCHAR");
        type.setSize(r.getSize());
        break;
      // Codes 3 and 4 both declare DOUBLE.
      case 3:
        type.setTypeName("DOUBLE");
        break;
      case 4:
        type.setTypeName("DOUBLE");
        break;
      case 2:
        type.setTypeName("INT");
        break;
      case 5:
        type.setTypeName("DATETIME");
        break;
      case 6:
        type.setTypeName("MEMO");
        break;
        
      default: 
        logError("error: type " + r.getTypeCode() + " not implemented (db)");
        return null;
    }
    
    return type;
  }
  
  /**
   * Builds "NAME TYPE", adding NOT NULL when the type reports it and an inline primary key named
   * after the column for required records; e.g. a required record ID ends with " CONSTRAINT ID
   * PRIMARY KEY". A null type is derived from the record.
   */
  public String columnDefinition(Record r, ColumnType type, Vector passes) {
    if (type == null) {
      type = toColumnType(r);
    }
    boolean n = type.isNotNull();
    type.isAutoIncrement();
    String part = r.getName() + " " + type.getDeclaredType();
    if (n) {
      part += " NOT NULL";
    }
    if (r.isRequired()) {
      part += " CONSTRAINT " + r.getName() + " PRIMARY KEY";
    }
    return part;
  }
  
  /**
   * Gives only the clause "ALTER COLUMN name type"; the caller prepends ALTER TABLE and the table
   * name.
   */
  public String alterColumnDefinition(Record r, ColumnType type) {
    String part = r.getName();
    return "ALTER COLUMN " + part + " " + type.getDeclaredType();
  }
    
  /**
   * Returns true once every table has been handled, or false after logging if any step throws;
   * statements already executed are not rolled back here.
   */
  public boolean updateSchema(RecordSource[] files) {
    try {
      Properties schema = new Properties();
      // Builds schema as upper-cased table name mapped to a Properties of upper-cased column name
      // and Record, merged across all sources; for a repeated column the first record found is
      // kept, and sources listing no names add nothing.
      for (int i = 0; i < files.length; i++) {
        String[] entries = files[i].listNames();
        if (entries != null && entries.length > 0) {
          for (int j = 0; j < entries.length; j++) {
            Record[] records = files[i].findRecords(entries[j]);
            Properties nodes = (Properties)schema.get(entries[j].toUpperCase());
            if (nodes == null) {
              nodes = new Properties();
              schema.put(entries[j].toUpperCase(), nodes);
            }
            
            for (int k = 0; k < records.length; k++) {
              Record r = records[k];
              String name = r.getName();
              if (nodes.get(name.toUpperCase()) == null) {
                nodes.put(name.toUpperCase(), r);
              }
            }
          }
        }
      }
      
      // If no connection can be opened this is null, the next call throws, and the method returns
      // false.
      Connection connection = openConnection();
      ResultSet result = connection.getMetaData().getTables(null, null, null, null);
      Vector data = toListWithHeader(result, new String[] {"TABLE_NAME"}, false);
      result.close();
      logTable(data);
      // Every database table first maps to the shared empty unused sentinel; handling a table
      // replaces that with its schema columns, so only tables unknown to the sources still point
      // at unused at the end.
      Properties unused = new Properties();
      Properties used = new Properties();
      for (int i = 0; i < data.size(); i++) {
        used.put(((Object[])data.elementAt(i))[0].toString().toUpperCase(), unused);
      }
      
      Enumeration tables = schema.keys();
      // The loop runs schema.size() times to walk the key enumeration exactly once.
      for (int i = 0; i < schema.size(); i++) {
        String table = (String)tables.nextElement();
        Properties nodes = (Properties)used.get(table);
        // No entry in used means the database lacks this table, so it is created with every column
        // of a known type.
        if (nodes == null) {
          logInfo("table \"" + table + "\" need to be added!");
          nodes = (Properties)schema.get(table);
          used.put(table, nodes);
          
          String query = "CREATE TABLE " + table + "(";
          Enumeration columns = nodes.elements();
          int count = 0;
          logInfo("count:" + nodes.size());
          Vector passes = new Vector();
          while (columns.hasMoreElements()) {
            Record r = (Record)columns.nextElement();
            ColumnType type = toColumnType(r);
            if (type == null) {
              continue; // unknown type, logged by toColumnType
            }
            // count puts commas only between written columns, so three known columns a, b, c give
            // "\n a,\n b,\n c".
            if (count > 0) {
              query += ",";
            }
            query += "\n " + columnDefinition(r, type, passes);
            count++;
          }
          if (count > 0) {
            if (passes != null && passes.size() > 0) {
              for (int j = 0; j < passes.size(); j++) {
                query += ",\n " + passes.get(j);
              } 
            }
          }
          query += ")";
          
          logWarning(">" + query + "<");
          PreparedStatement st = connection.prepareStatement(query);
          try {
            logInfo("execute: " + st.executeUpdate());
          } finally {
            st.close();
          }
        } else {
          logInfo("table \"" + table + "\" is used");
          nodes = (Properties)schema.get(table);
          used.put(table, nodes);
          // For an existing table, the database's columns are read as rows of name, type name and
          // size.
          result = connection.getMetaData().getColumns(null, null, table, null);
          data = toListWithHeader(result, new String[] {"COLUMN_NAME", "TYPE_NAME", "COLUMN_SIZE"}, false);
          result.close();
          logTable(data);
          
          Enumeration columns = nodes.elements();
          String query = null;
          int count = 0;
          logInfo("count:" + nodes.size());
          Vector passes = new Vector();
          String extra = "";
          while (columns.hasMoreElements()) {
            Record r = (Record)columns.nextElement();
            String cname = r.getName();
            ColumnType type = toColumnType(r);
            if (type == null) {
              continue; // unknown type, logged by toColumnType
            }
            
            int index = -1;
            for (int j = 0; j < data.size(); j++) {
              Object[] row = (Object[])data.elementAt(j);
              // Column matching is case-sensitive on the record's name as given, while table keys
              // were upper-cased.
              if (row[0].equals(cname)) {
                index = j;
                // The comparison type starts from the record's own type and then takes the
                // database's type name and size; COLUMN_SIZE must come back as an Integer or the
                // cast throws.
                ColumnType existing = toColumnType(r);
                existing.setTypeName((String)row[1]);
                existing.setSize(((Integer)row[2]).intValue());
                
                if (type.isCompatibleWith(existing)) {
                  logInfo("column type matches - " + cname + " - " + type.getDeclaredType());
                } else {
                  logWarning("column type does not match - " + cname + " - " + type.getDeclaredType() + " / " + existing.getDeclaredType());
                  if (extra.length() > 0) {
                    extra += ",";
                  }
                  extra += "\n " + alterColumnDefinition(r, type);
                }
                
                // mark the column as handled
                row[0] = "";
              }
            }
            
            // No database column matched, so the column is added with its full definition.
            if (index < 0) {
              logInfo("column " + cname + " not found");
              if (extra.length() > 0) {
                extra += ",";
              }
              extra += "\n ADD " + columnDefinition(r, type, passes);
            }
            
            // Each changed or added column is sent at once as its own ALTER TABLE, then extra is
            // cleared for the next column.
            if (extra.length() > 0) {
              query = "ALTER TABLE " + table + extra;
              logWarning("query:>\n" + query + "\n<");
              PreparedStatement st = connection.prepareStatement(query);
              try {
                logInfo("execute: " + st.executeUpdate());
              } finally {
                st.close();
              }
              extra = "";
            }
          }
          
          // Names not blanked by the matching loop belong to no record, so those columns are only
          // reported.
          for (int j = 0; j < data.size(); j++) {
            Object[] row = (Object[])data.elementAt(j);
            if (((String)row[0]).length() > 0) {
              logInfo("column " + row[0] + " might not be used anymore");
            }
          }
        }
      }
      
      // Tables still mapped to unused exist in the database but in no source.
      Enumeration actual = used.keys();
      for (int i = 0; i < used.size(); i++) {
        String table = (String)actual.nextElement();
        if (used.get(table) == unused) {
          logInfo("table \"" + table + "\" might not be used anymore?");
        }
      }
      
      return true;
    } catch (Exception e) {
      logException("update database", e);
      return false;
    }
  }
  
  /**
   * Loads the driver class by name and connects to url only when no connection is cached; on
   * failure it logs and returns null, and the next call tries again.
   */
  public Connection openConnection() {
    Connection connection = getConnection();
    if (connection == null) {
      try {
         Class.forName(driverName).newInstance();
         connection = DriverManager.getConnection(url);
         this.connection = connection;
      } catch (Exception e) {
        logException("connect", e);
      }
    }
    return connection;
  }
  
  public Vector toList(ResultSet results, String[] names) {
    return toListWithHeader(results, names, true /* include header */);
  }
  
  /**
   * Copies each result row into an Object array holding only the requested columns, in the order
   * of names, matched exactly against column names; e.g. columns TABLE_CAT, TABLE_SCHEM,
   * TABLE_NAME with names {"TABLE_NAME"} read position 3. Unmatched names stay null in every row.
   * With includeHeader the first element is the array of all result column names, not names. Any
   * exception is logged and gives null.
   */
  public Vector toListWithHeader(ResultSet results, String[] names, boolean includeHeader) {
    try {
      ResultSetMetaData metaData = results.getMetaData();
      Vector data = new Vector();
      String[] columns = new String[metaData.getColumnCount()];
      for (int i = 0; i < columns.length; i++) {
        columns[i] = metaData.getColumnName(i + 1);
      }
      int[] index = new int[names.length];
      for (int i = 0; i < names.length; i++) {
        for (int j = 0; j < columns.length; j++) {
          if (columns[j].equals(names[i])) {
            index[i] = (j + 1);
            break;
          }
        }
      }
      if (includeHeader) {
        data.add(columns);
      }
      
      while (results.next()) {
        Object[] o = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
          if (index[i] > 0) {
            o[i] = results.getObject(index[i]);
          }
        }
        data.addElement(o);
      }
     
      return data;
    } catch (Exception e) {
      logException("get list by result set", e);
    }
    return null;
  }
}
