package unnamed;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectStore implements RecordSource {
    /**
     * Static, so one path is shared by every store.
     */
    private static String basePath = "file/db/";
    private Hashtable bosByName = new Hashtable();
    private Vector keys = new Vector();
    private Object[] orderedObjects;
    private EntryHolder writer = new EntryHolder();
    /**
     * Static and keyed by name only, shared by all stores whatever the base path. A failed read is
     * not cached, so it is retried on the next load.
     */
    private static Hashtable cache = new Hashtable();
    
    public static void setBasePath(String s) { basePath = s; }
    
    public void put(String k, Record bo) {
        bosByName.put(k, bo);
    }
    
    /**
     * The position is the insertion index and also the slot in the object array. The array must
     * already be large enough, as addAll sizes it. A duplicate name replaces the map entry but is
     * listed twice in keys.
     */
    public void add(Record bo) {
        int position = keys.size();
        bo.setPosition(position);
        getObjectArray()[position] = bo.getData();
        put(bo.getName(), bo);
        keys.add(bo.getName());
    }
    
    /**
     * Replaces the contents of the store with the records given.
     */
    public void addAll(Collection bos) {
        keys.clear();
        bosByName.clear();
        this.setObjectArray(new Object[bos.size()]);
        for(Object b : bos)
            add((Record)b);
    }
    
    public void load(String name) {
        Collection m = (Collection)cache.get(name);
        if (null == m) {
            // Parse errors are printed and give null, which leaves the store unchanged.
            m = readCollection(name);
            if (null != m)
                cache.put(name, m);
        }
        if (null != m) {
            addAll(m);
        }
    }
    
    public Collection readCollection(String name) {
        try {
            return FieldParser.parse(ResourceLoader.openResource(basePath, name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public String[] listNames() { return null; }
    
    public Record[] findRecords(String name) { return null; }

    public Hashtable getObjectMap() {
        return bosByName;
    }
    
    /**
     * Order follows Hashtable enumeration, not insertion. Use getObjectArray for position order.
     */
    public Record[] getObjects() {
        Hashtable t = getObjectMap();
        Record[] m = new Record[t.size()];
        Enumeration e = t.elements();
        for(int i = 0; i < m.length; i++)
            m[i] = (Record)e.nextElement();
        return m;
    }

    public Object[] getObjectArray() { return orderedObjects; }

    public void setObjectArray(Object[] bos) { orderedObjects = bos; }

};
