/*
 * Caches and persists a learning data set of users, groups, entries, relations between pairs of
 * entries, and per-user cards, over one shared JDBC connection. Lookups read in-memory Hashtables
 * first; on a miss they run a SELECT and fill the caches through the getOrCreate methods, which
 * reuse any object already cached under the same id. Create, update and delete methods build SQL
 * by string concatenation, quoting text and dates through the dialect chosen in openConnection.
 * They then patch the caches and fire PropertyChangeEvents to registered listeners. Database
 * methods pair openConnection with releaseConnection, which only adjusts a usage count; the
 * connection itself stays open until setConnected(false).
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import my.vellero.db.model.CardModel;
import my.vellero.db.model.EntryModel;
import my.vellero.db.model.EntryRelationModel;
import my.vellero.db.model.GroupModel;
import my.vellero.db.model.RelationTypeModel;
import my.vellero.db.model.UserModel;

import org.eclipse.core.runtime.ListenerList;

public class LearningDatabase {
    /**
     * openConnection tries driverClass with accessUrl first and turns to the fallback pair only
     * when that attempt throws; initializeDatabase also chooses its schema updater from accessUrl.
     */
    private String driverClass = "sun.jdbc.odbc.JdbcOdbcDriver";
    private String fallbackDriverClass = "sun.jdbc.odbc.JdbcOdbcDriver";
    private String fallbackUrl = "jdbc:odbc:vellero";
    private String accessUrl = "jdbc:odbc:DRIVER=Microsoft Access " +
	"Driver (*.mdb); DBQ=./db/vellero.mdb;" + 
	" UserCommitSync=Yes; Threads=3; SafeTransactions=0;" +
	" PageTimeout=5; MaxScanRows=8; MaxBufferSize=2048; DriverId=281;" + 
	" DefaultDir=.";
    /**
     * Shared result of getValues for a missing key, so callers can loop over it without a null
     * check.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];
    private Connection connection;
    private SqlDialect dialect;
    /**
     * Number of openConnection calls not yet matched by releaseConnection; openConnection logs an
     * exception when this is not zero on entry.
     */
    private int connectionCount = 0;
    /**
     * findUserId returns this value without querying whenever it is positive.
     */
    private int cachedUserId = -1;
    private String globalName = "GLOBAL";
    /**
     * User id to that user's root Group, filled only by loadRootGroup.
     */
    private Hashtable groupsByUserId = new Hashtable();
    /**
     * Group id to Group, filled by getOrCreateGroup, loadGroup and createGroup, and emptied per id
     * by deleteGroup.
     */
    private Hashtable groupsById = new Hashtable();
    /** Hashtable<Integer entryId, Entry entry>*/
    private Hashtable entriesById = new Hashtable();
    /**
     * Group id to a Vector of that group's entries, created by loadEntriesForGroup; createEntry
     * and deleteEntry only patch a list that already exists.
     */
    private Hashtable entriesByGroupId = new Hashtable();
    /**
     * Relation id to EntryRelation; relationsByKey holds Vectors under keys
     * "lowGroupId@highGroupId@typeId", where a type of -2 stands for all types.
     */
    private Hashtable relationsById = new Hashtable();
    /* multiple values of type entryRelation */
    private Hashtable relationsByKey = new Hashtable();
    /* multiple values of type entryRelation */
    private Hashtable relationsByEntryId = new Hashtable();
    /**
     * Card id to Card, filled by getOrCreateCard and createCard.
     */
    private Hashtable cardsById = new Hashtable();
    /**
     * User id to a Vector of that user's cards, created by loadCardsForUser; createCard and
     * deleteCard only patch a list that already exists.
     */
    private Hashtable cardsByUserId = new Hashtable();
    /* multiple values of type card */
    private Hashtable cardsByRelationId = new Hashtable();
    /**
     * Listeners receive every event from firePropertyChangeEvent.
     */
    private ListenerList listeners = new ListenerList();
    /**
     * Set by selectUser, and -1 when no user has been found; used by getCurrentGroup,
     * createCardForRelation and by selectNextCard when no card is given.
     */
    private int currentUserId = -1;

    public boolean isConnected () {
	return connection != null;
    }

    public void setConnected (boolean connected) {
	// Comparing the negations acts only when the requested state differs from the current one, so
	// setConnected(true) while connected does nothing; connecting through openConnection also
	// selects the SQL dialect.
	if (!connected != !isConnected ()) {
	    if (connected) {
		/* connect */
		openConnection ();
	    } else {
		/* disconnect */
		try {
		    // The field is cleared only after close succeeds; on SQLException it stays set and
		    // isConnected keeps returning true.
		    connection.close ();
		    connection = null;
		} catch (SQLException e) {
		    Log.logWarning ("connection close", e);
		}
	    }
	}
    }

    public void addPropertyChangeListener (PropertyChangeListener listener) {
	listeners.add (listener);
    }

    public void removePropertyChangeListener (
	PropertyChangeListener listener
    ) {
	listeners.remove (listener);
    }

    public void firePropertyChangeEvent (PropertyChangeEvent event) {
	// Listeners are called synchronously, one after another, from the array ListenerList returns;
	// an exception thrown by one listener stops the ones after it.
	Object[] list = listeners.getListeners ();
	for (int i=0; i<list.length; i++) {
	    PropertyChangeListener listener = 
		(PropertyChangeListener)list[i];
	    listener.propertyChange (event);
	}
    }

    public void firePropertyChange (
	String propertyName, Object old, Object newvalue
    ) {
	// The database itself is the event source; this class sends PROPERTY_ADDED with a null old
	// value, PROPERTY_DELETED with a null new value and PROPERTY_CHANGED with a null old value.
	firePropertyChangeEvent ( new PropertyChangeEvent (
	    this, propertyName, old, newvalue
	));
    }

    /**
     * Returns the shared connection, opening it on first use, or null when both the primary and
     * the fallback attempts fail.
     */
    public Connection openConnection () {
	// A nonzero count is reported by throwing and catching an exception, so the log gets a stack
	// trace; the call still goes on and hands out the connection.
	if (connectionCount != 0) {
	    try {
		throw new Exception ("invalid connection count! - " + 
		    connectionCount);
	    } catch (Exception e) {
		Log.logException ("request connection", e);
	    }
	}
	// Counted before opening; the decrement below undoes this when no connection could be made, so
	// the count ends where it started.
	++connectionCount;
	Connection result = connection;
	if (result == null) {
	    // Records which URL actually connected, because the dialect is picked from it.
	    String urlUsed = null;
	    Exception firstErr = null;
	    try {
		/* open normally */
		try {
		    Class.forName (driverClass);
		    result = DriverManager.getConnection (urlUsed = accessUrl);
		} catch (Exception e) {
		    // The primary failure is kept, and the catch blocks below log it, not the fallback's
		    // own error, when the fallback also fails.
		    firstErr = e;
		    /* choose fall back */
		    Class.forName (fallbackDriverClass);
		    result = DriverManager.getConnection (
			urlUsed = fallbackUrl);
		}
		// A URL containing "mysql" selects MySqlDialect and any other selects AccessDialect; the
		// default URLs both lead to AccessDialect.
		if (urlUsed.indexOf ("mysql") >= 0) {
		    dialect = new MySqlDialect ();
		} else {
		    dialect = new AccessDialect ();
		}
		// Stored only on success, so later calls return this connection instead of reconnecting.
		connection = result;
	    } catch (ClassNotFoundException err) {
		logError (firstErr, "connect");
	    } catch (SQLException err) {
		logError (firstErr, "connect");
	    }
	    if (result == null) {
		--connectionCount;
	    }
	}
	return result;
    }

    /**
     * Only lowers the usage count; the connection stays open for reuse, and a null argument leaves
     * the count unchanged.
     */
    public void releaseConnection (Connection conn) {
	if (conn == null) {
	    return;
	}
	--connectionCount;
    }

    /**
     * Brings the tables described by the six model objects up to date through a SchemaUpdater and
     * returns false when no connection can be had or updateSchema reports failure.
     */
    public boolean initializeDatabase () {
	Connection conn = openConnection ();
	if (conn == null) {
	    return false;
	}
	try {
	    SchemaUpdater updater;
	    // The updater is chosen from accessUrl even when openConnection actually connected through
	    // the fallback URL.
	    if (accessUrl.indexOf ("mysql") >= 0) {
		updater = new MySqlSchemaUpdater (
		    driverClass, accessUrl);
	    } else {
		updater = new SchemaUpdater (
		    driverClass, accessUrl);
	    }
	    updater.setConnection (conn);
	    // ObjectStore gets a global base path before the table models are built and passed to
	    // updateSchema.
	    ObjectStore.setBasePath ("res/db/");
	    NamedFileSource[] tables = new NamedFileSource[] {
	        new EntryModel (),
	        new EntryRelationModel (),
	        new RelationTypeModel (),
	        new CardModel (),
	        new GroupModel (),
	        new UserModel (),
	    };
	    if (!updater.updateSchema (tables)) {
		return false;
	    }
	    return true;
	} finally {
	    // Released in finally so both return paths restore the usage count.
	    releaseConnection (conn);
	}
    }

    public String escapeString (String source) {
	// dialect is set only inside a successful openConnection, so calling this before any
	// connection has been made throws NullPointerException; the result is spliced directly into
	// SQL text.
	return dialect.encodeText (source);
    }

    public String formatDate (Date d) {
	return dialect.formatDate (d);
    }

    /**
     * Runs an INSERT and returns the id the database generated for it, or -1 when there is no
     * connection, no key row, or an SQL error.
     */
    public int executeInsert (String sql) {
	Connection conn = openConnection ();
	if (conn == null) {
	    return -1;
	}
	try {
	    Statement statement = conn.createStatement ();
	    int result = statement.executeUpdate (sql);
	    Log.logInfo ("result:" + result);
	    statement.close ();
            // SELECT @@IDENTITY runs on the same connection right after the insert, since its
            // value is tied to that connection's last generated key.
            statement = conn.createStatement();
            ResultSet keys = statement.executeQuery(
		"SELECT @@IDENTITY");
	    try {
		if (keys.next()) {
		    return keys.getInt(1);
		} else {
		    return -1;
		}
	    } finally {
		statement.close ();
	    }
	} catch (SQLException e) {
	    // After logging, control falls through to the final return of -1.
	    logSqlError (e, sql);
	} finally {
	    releaseConnection (conn);
	}
	return -1;
    }

    /**
     * Returns the affected row count, or -1 for no connection or an SQL error; the delete and
     * update methods treat exactly 1 as success.
     */
    public int executeUpdate (String sql) {
	Connection conn = openConnection ();
	if (conn == null) {
	    return -1;
	}
	try {
	    Statement statement = conn.createStatement ();
	    try {
		return statement.executeUpdate (sql);
	    } finally {
		statement.close ();
	    }
	} catch (SQLException e) {
	    logSqlError (e, sql);
	} finally {
	    releaseConnection (conn);
	}
	return -1;
    }

    public int executeUpdateOrLog (String sql) {
	// Errors are already logged inside executeUpdate, so this simply forwards its result.
	return executeUpdate (sql);
    }

    public void logSqlError (Throwable e, String sql) {
	logError (e, "sql: " + sql);
    }

    public void logError (Throwable e, String role) {
	// Builds "role (ClassName: message)", adding " state:" and the SQLState inside the parentheses
	// for an SQLException; with a null role only the inner part is logged.
	String msg = e.getClass ().getName () + ": " + e.getMessage ();
	if (e instanceof SQLException) {
	    msg += " state:" + ((SQLException)e).getSQLState ();
	}
	if (role != null) {
	    msg = role + " (" + msg + ")";
	}
	Log.logError (msg);
    }

    public int getCurrentUserId () {
	return currentUserId;
    }

    public boolean selectUser (String name) {
	// currentUserId is overwritten even on failure, becoming -1, and the result is true only for a
	// positive id.
	currentUserId = findUserId (name);
	return currentUserId > 0;
    }

    /**
     * Returns the id of the first XUSER row whose name matches, or -1 for no row, no connection or
     * an SQL error.
     */
    public int findUserId (String name) {
	int result = cachedUserId;
	if (result > 0) {
	    return result;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return -1;
	}
	String sql = null;
	try {
	    Statement statement = conn.createStatement ();
	    sql = 
	    	"SELECT ID FROM XUSER WHERE name = " + 
		escapeString (name);
	    ResultSet resultSet = statement.executeQuery (sql);
	    if (resultSet.next ()) {
		return resultSet.getInt (1);
	    }
	} catch (SQLException e) {
	    // sql is still null if createStatement threw, and then the message is logged without a
	    // role prefix.
	    logError (e, sql);
	} finally {
	    releaseConnection (conn);
	}
	return -1;
    }

    public Group getCurrentGroup () {
	// Uses the per-user cache of loadRootGroup; with no user selected the id is -1, no row matches
	// and the result is null.
	return loadRootGroup (currentUserId);
    }

    /**
     * The current user's root groups; empty when the user has none.
     */
    public Group[] getRootGroups () {
	Group root = getCurrentGroup ();
	// The result holds at most one group.
	return root == null ? new Group[0] : new Group[] { root };
    }

    /** @return Entry or null */
    public Entry getEntry (int entryId) {
	// Reads only the cache; an entry not yet loaded by loadEntriesForGroup, loadRelations,
	// getFirstRelationForEntry or createEntry yields null.
	Object value = entriesById.get (new Integer (entryId));
	if (value == null) {
	    return null;
	}
	return (Entry)value;
    }

    public String getEntryText (int entryId) {
	Entry e = getEntry (entryId);
	if (e == null) {
	    // Placeholder text for an id not present in the entry cache.
	    return "n/a";
	}
	return e.getText ();
    }

    public int getEntryGroupId (int entryId) {
	Entry e = getEntry (entryId);
	if (e == null) {
	    return -1;
	}
	return e.getGroupId ();
    }

    /**
     * Returns the group's first entry whose text equals the given text exactly, case included; a
     * null text, a null group or a failed load gives null.
     */
    public Entry findEntry (Group group, String text) {
	if (text == null) {
	    return null;
	}
	Vector entries = getEntriesOfGroup (group);
	if (entries == null) {
	    return null;
	}
	for (int i=0; i<entries.size (); i++) {
	    Entry entry = (Entry)entries.elementAt (i);
	    if (entry.getText ().equals (text)) {
		return entry;
	    }
	}
	return null;
    }

    public EntryRelation findRelation (
	Entry entry1, Entry entry2, int type
    ) {
	if (entry1 == null || entry2 == null) {
	    return null;
	}
	// Puts the entry from the lower group id first, the same order createRelation stores and
	// loadRelations queries, so the id match below works; for example entries in groups 7 and 3
	// are swapped and loadRelations(3, 7, type) is used.
	if (entry1.getGroupId () > entry2.getGroupId ()) {
	    Entry e = entry1;
	    entry1 = entry2;
	    entry2 = e;
	}
	Vector relations = loadRelations (
	    entry1.getGroupId (), entry2.getGroupId (), type);
	if (relations == null) {
	    return null;
	}
	for (int i=0; i<relations.size (); i++) {
	    EntryRelation item = (EntryRelation)relations.elementAt (i);
	    // Both ids must match in stored order; when the entries share a group, no swap happens and
	    // only a relation stored with entry1 first is found.
	    if (item.getEntry1Id () == entry1.getId () && 
		item.getEntry2Id () == entry2.getId ()
	    ) {
		return item;
	    }
	}
	return null;
    }

    /**
     * Answers from the relationsByEntryId cache; on a miss it loads every relation where the entry
     * is on either side, then reads the cache again, and returns null when the entry has none.
     */
    public EntryRelation getFirstRelationForEntry (Entry entry) {
	EntryRelation result = (EntryRelation)getFirstValue (
	    relationsByEntryId, new Integer (entry.getId ())
	);
	if (result == null) {
	    /* load relations */
	    Connection conn = openConnection ();
	    if (conn == null) {
		return null;
	    }
	    String sql = null;
	    try {
		Statement stmt = conn.createStatement ();
		sql = 
		    "SELECT entry_relation.id, entry1_id, entry2_id, " +
		    "relation_type_id, entry1.entrytext, entry2.entrytext " + 
		    ", entry1.group_id" +
		    ", entry2.group_id" +
		    ", entrytime" +
		    " FROM entry_relation, entry AS entry1, entry AS entry2 WHERE " + 
		    "(entry1_id = " + entry.getId () + " " +
		    " OR entry2_id = " + entry.getId () + ")" +
		    " AND entry1.id = entry1_id" +
		    " AND entry2.id = entry2_id";
		// Columns 7 and 8 carry each end's group id and column 9 the time, so both ends can be
		// cached with their real groups.
		ResultSet rs = stmt.executeQuery (sql);
		while (rs.next ()) {
		    // getOrCreateRelation indexes each new relation under both entry ids, which is what
		    // the getFirstValue call after the loop relies on.
		    EntryRelation er = getOrCreateRelation (
			rs.getInt (1), rs.getInt (2),rs.getInt (3),
			rs.getInt (4), rs.getTimestamp (9)
		    );
		    getOrCreateEntry (er.getEntry1Id (), rs.getInt (7), 
			rs.getString (5));
		    getOrCreateEntry (er.getEntry2Id (), rs.getInt (8), 
			rs.getString (6));
		}
		stmt.close ();
		result = (EntryRelation)getFirstValue (
		    relationsByEntryId, new Integer (entry.getId ())
		);
	    } catch (SQLException e) {
		logSqlError (e, sql);
		return null;
	    } finally {
		releaseConnection (conn);
	    }
	}
	return result;
    }

    public EntryRelation[] getRelationsForEntry (Entry entry) {
	// getValues returns an empty array for an unknown entry, which triggers one database load
	// before the cache is read again.
	Object[] values = getValues (
	    relationsByEntryId, new Integer (entry.getId ()));
	if (values == null || values.length == 0) {
	    /* load relations */
	    getFirstRelationForEntry (entry);
	    values = getValues (
		relationsByEntryId, new Integer (entry.getId ()));
	}
	if (values == null) {
	    return null;
	}
	EntryRelation[] result = new EntryRelation[values.length];
	// Copies into a typed array because getValues returns Object[]; an entry with no relations
	// gives an empty array.
	System.arraycopy (values, 0, result, 0, result.length);
	return result;
    }

    /**
     * Reads only the relation index filled by loadCardsForUser and createCard, without querying;
     * it returns the first card for the relation whatever its user.
     */
    public Card getCardForRelation (EntryRelation liaison) {
	Card result = (Card)getFirstValue (
	    cardsByRelationId, new Integer (liaison.getId ())
	);
	if (result == null) {
	    return null;
	}
	return result;
    }

    public boolean hasCardForRelation (EntryRelation liaison) {
	return getCardForRelation (liaison) != null;
    }

    public EntryRelation getRelationById (int liaisonId) {
	// Cache lookup only; relations appear here once loaded or created.
	Object value = relationsById.get (new Integer (liaisonId));
	if (value == null) {
	    return null;
	}
	return (EntryRelation)value;
    }

    /**
     * Picks the next card of the user among cards whose relation links g1 and g2 with the given
     * type (-2 means any type). With a card, the candidates share its getPosition value, the
     * value updateCard writes to xcard.position. Without one, the candidates are the cards at the
     * lowest position. Returns null for a null group or when nothing fits.
     */
    public Card selectNextCard (
	Card card, Group g1, Group g2, int type, boolean known
    ) {
	// A null group ends the search before any loading.
	if (g1 == null || g2 == null) {
	    return null;
	}
	/* select a related card */
	Vector cards = loadCardsForUser (
	    card != null ? card.getUserId () : getCurrentUserId ()
	);
	// Keeps only the cards whose relation lies between g1 and g2 with the requested type.
	cards = filterCardsByRelationType (cards, g1, g2, type);
	boolean changed = false;
	Vector fittingCards;
	if (card != null) {
	    // The box of the given card; the other candidates must share it.
	    int position = card.getPosition ();
	    fittingCards = filterCardsByPosition (cards, position);
	    // fittingCards was filtered before this move, so it still holds this card at its old
	    // position. With a single fitting card, the recursive call below runs with known false
	    // and filters again at the new position; it recurses at most once.
	    if (known) {
		/* known: on to the next box */
		card.setPosition (card.getPosition () + 1);
		// A card moved to the next box starts at sub position 0.
		card.setSubPosition (0);
		changed = true;
	    } else {
		/* keep that card, but claim to select another */
		int max = card.getSubPosition ()-1;
		// Finds the highest sub position among the other fitting cards, starting from one below
		// the card's own; for example own 2 with others at 1 and 5 gives 6, but own 3 with others
		// at 0 and 1 leaves 3, so nothing changes.
		Iterator it = fittingCards.iterator ();
		while (it.hasNext ()) {
		    Card item = (Card)it.next ();
		    if (item != card && item.getSubPosition () > max) {
			max = item.getSubPosition ();
		    }
		}
		max++;
		if (card.getSubPosition () != max) {
		    card.setSubPosition (max);
		    changed = true;
		}
	    }
	    // The card is written back only when its position or sub position actually moved.
	    if (changed) {
		updateCard (card);
	    }
	} else {
	    /* pick the cards at the lowest position */
	    fittingCards = filterCardsByPosition (
		cards, minCardPosition (cards)
	    );
	}
	/* sort by length */
	Collections.sort (fittingCards, new Comparator () {
	    // Orders by ascending sub position; Collections.sort is stable, so cards with equal values
	    // keep their load order, and only the fresh Vector from filterCardsByPosition is
	    // reordered.
	    public int compare (Object obj1, Object obj2) {
		Card car1 = (Card)obj1;
		Card car2 = (Card)obj2;
		int len1 = car1.getSubPosition ();
		int len2 = car2.getSubPosition ();
		if (len1 < len2) {
		    return -1;
		}
		if (len1 > len2) {
		    return 1;
		}
		return 0;
	    }
	});
	// With no cards in the current box, or an empty card list (minCardPosition then gives
	// Integer.MAX_VALUE), the result is null.
	int count = fittingCards.size ();
	if (count == 0) {
	    return null;
	}
	if (count == 1) {
	    // The card has already moved a box, so the call repeats with known false to pick among the
	    // cards at its new position.
	    if (known) {
		return selectNextCard (card, g1, g2, type, false);
	    }
	    /* only one card */
	    return (Card)fittingCards.get (0);
	}
	// Random draws are capped at 1000.
	int maxTryCount = Integer.MAX_VALUE;
	int maxTryHack = 1000;
	if (maxTryCount > maxTryHack) {
	    maxTryCount = maxTryHack;
	}
	for (int i=0; i<maxTryCount; i++) {
	    // Squaring the random number favors low indexes, that is low sub positions; with 5 cards
	    // index 0 comes for ran below about 0.354, near 35 percent, and index 4 only for ran above
	    // about 0.935, near 6.5 percent.
	    double ran = Math.random ();
	    int cindex = (int)Math.round (
		ran*ran*(count - 1));
	    Card next = (Card)fittingCards.get (cindex);
	    // The given card is skipped so another one is offered; it is returned only when all 1000
	    // draws land on it.
	    if (next != card) {
		return next;
	    }
	}
	return card;
    }
    
    /**
     * Smallest position among the cards, or Integer.MAX_VALUE for an empty Vector.
     */
    public int minCardPosition (Vector cards) {
	int result = Integer.MAX_VALUE;
	for (Iterator it = cards.iterator (); it.hasNext ();) {
	    Card card = (Card)it.next ();
	    int pos = card.getPosition ();
	    if (pos < result) {
		result = pos;
	    }
	}
	return result;
    }

    public Vector filterCardsByRelationType (Vector cards, Group g1, 
	Group g2, int type
    ) {
	// A type of -2 loads relations of every type between the two groups; each card is then checked
	// against every loaded relation id.
	Vector related = loadRelations (g1.getId (), g2.getId (), type);
	EntryRelation[] relations = (EntryRelation[])related.toArray (
	    new EntryRelation[related.size ()]
	);
	Vector result = new Vector ();
	for (Iterator it = cards.iterator (); it.hasNext ();) {
	    Card card = (Card)it.next ();
	    boolean fit = false;
	    for (int i=0; i<relations.length; i++) {
		// getRelationId holds the relation id that createCard and getOrCreateCard receive as their
		// third argument.
		if (card.getRelationId () == relations[i].getId ()) {
		    fit = true;
		    break;
		}
	    }
	    if (fit) {
		result.add (card);
	    }
	}
	return result;
    }

    /**
     * Returns a new Vector, so callers may sort it without reordering the cached lists.
     */
    public Vector filterCardsByPosition (Vector cards, int position) {
	Vector result = new Vector ();
	for (Iterator it = cards.iterator (); it.hasNext ();) {
	    Card fc = (Card)it.next ();
	    if (fc.getPosition () == position) {
		result.add (fc);
	    }
	}
	return result;
    }

    public Group getOrCreateGroup (int id, String name) {
	Integer key = new Integer (id);
	Group result = (Group)groupsById.get (key);
	// A new group is cached; an existing one keeps its identity and only takes the name from the
	// current row.
	if (result == null) {
	    result = new Group (id, name);
	    groupsById.put (key, result);
	} else {
	    result.setName (name);
	}
	return result;
    }

    public Entry getOrCreateEntry (int id, int g_id, String text) {
	Integer key = new Integer (id);
	Entry result = (Entry)entriesById.get (key);
	// The group id is used only when the entry is new; an existing entry just takes the latest
	// text.
	if (result == null) {
	    result = new Entry (id, g_id, text);
	    entriesById.put (key, result);
	} else {
	    result.setText (text);
	}
	return result;
    }

    public EntryRelation getOrCreateRelation (
	int id, int eid1, int eid2, int typeId, Date timestamp
    ) {
	Integer key = new Integer (id);
	EntryRelation result = (EntryRelation)relationsById.get (key);
	// Only a new relation is timestamped and indexed under both entry ids; an existing one is
	// returned unchanged, timestamp included.
	if (result == null) {
	    result = new EntryRelation (id, eid1, eid2, typeId);
	    result.setTimestamp (timestamp);
	    relationsById.put (key, result);
	    /* xref */
	    putMultiValue (relationsByEntryId, 
		new Integer (result.getEntry1Id ()), result);
	    putMultiValue (relationsByEntryId, 
		new Integer (result.getEntry2Id ()), result);
	} 
	return result;
    }

    public Card getOrCreateCard (
	int id, int userId, int relationId, int position, int subPosition
    ) {
	Integer key = new Integer (id);
	Card result = (Card)cardsById.get (key);
	// A new card is indexed by relation id; loadCardsForUser adds it to the per-user list itself.
	if (result == null) {
	    result = new Card (id, userId, relationId, position, subPosition);
	    cardsById.put (key, result);
	    /* xref */
	    putMultiValue (cardsByRelationId, 
		new Integer (result.getRelationId ()), result);
	} 
	return result;
    }

    public Vector loadRelations (
	int gId1, int gId2, int typeId
    ) {
	// Normalizes the order so the same pair hits one cache key; groups 7 and 3 with type 2 give
	// the key "3@7@2".
	if (gId1 > gId2) {
	    int n = gId1;
	    gId1 = gId2;
	    gId2 = n;
	}
	String key = 
	    gId1 + "@" + gId2 + "@" + typeId;
	Vector cached = (Vector)relationsByKey.get (key);
	if (cached != null) {
	    return cached;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return null;
	}
	String sql = null;
	try {
	    Vector result = new Vector ();
	    // The list is cached before the query runs, so later calls get this same Vector even when
	    // this query fails partway.
	    relationsByKey.put (key, result);
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT entry_relation.id, entry1_id, entry2_id, " +
		"relation_type_id, entry1.entrytext, entry2.entrytext" + 
		", entrytime" +
		" FROM entry_relation, entry AS entry1, entry AS entry2 WHERE " + 
		"entry1.group_id = " + gId1 + " " +
		"AND entry2.group_id = " + gId2 + " " +
		"AND entry1.id = entry1_id" +
		" AND entry2.id = entry2_id";
	    // -2 leaves out the type condition and so matches every type.
	    if (typeId != -2) {
		sql += " AND relation_type_id = " + typeId;
	    }
	    ResultSet rs = stmt.executeQuery (sql);
	    while (rs.next ()) {
		EntryRelation er = getOrCreateRelation (
		    rs.getInt (1), rs.getInt (2),rs.getInt (3),
		    rs.getInt (4), rs.getTimestamp (7)
		);
		result.add (er);
		// The ends take the normalized group ids, matching the query's entry1.group_id and
		// entry2.group_id conditions.
		getOrCreateEntry (er.getEntry1Id (), gId1, rs.getString (5));
		getOrCreateEntry (er.getEntry2Id (), gId2, rs.getString (6));
	    }
	    stmt.close ();
	    return result;
	} catch (SQLException e) {
	    logSqlError (e, sql);
	    return null;
	} finally {
	    releaseConnection (conn);
	}
    }

    public Vector loadCardsForUser (int userId) {
	Integer key = new Integer (userId);
	Vector cached = (Vector)cardsByUserId.get (key);
	if (cached != null) {
	    return cached;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return null;
	}
	String sql = null;
	try {
	    Vector result = new Vector ();
	    // Cached before querying, like loadRelations; createCard and deleteCard later patch this
	    // list.
	    cardsByUserId.put (key, result);
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT id, entry_relation_id, position, sub_position" +
		" FROM xcard WHERE user_id = " + 
		userId;
	    ResultSet rs = stmt.executeQuery (sql);
	    while (rs.next ()) {
		Card card = getOrCreateCard (
		    rs.getInt (1), userId,rs.getInt (2),
		    rs.getInt (3), rs.getInt (4)
		);
		result.add (card);
	    }
	    stmt.close ();
	    return result;
	} catch (SQLException e) {
	    logSqlError (e, sql);
	    return null;
	} finally {
	    releaseConnection (conn);
	}
    }

    public int getVersion () {
	// Constant value.
	return 1;
    }

    /**
     * Loads the whole subtree under the group, depth first, and returns false for a null group, no
     * connection or an SQL error at this level.
     */
    public boolean loadChildGroups (Group parentGroup) {
	if (parentGroup == null) {
	    return false;
	}
	int id = parentGroup.getId ();
	Connection conn = openConnection ();
	if (conn == null) {
	    return false;
	}
	String sql = null;
	try {
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT id, name" +
		" FROM xgroup WHERE parent_group_id = " + 
		id;
	    ResultSet rs = stmt.executeQuery (sql);
	    while (rs.next ()) {
		int otherId = rs.getInt (1);
		String name = rs.getString (2);
		Group aChild = getOrCreateGroup (otherId, name);
		parentGroup.addChild (aChild);
	    }
	    stmt.close ();
	    // Releasing before recursing brings the usage count back down, so each child's
	    // openConnection starts from zero instead of logging; nulling conn keeps the finally block
	    // from releasing a second time.
	    releaseConnection (conn);
	    conn = null;
	    Object[] children = parentGroup.getChildren ();
	    for (int i=0; i<children.length; i++) {
		Group child = (Group)children[i];
		// The children's return values are not checked, so this level still returns true.
		loadChildGroups (child);
	    }
	} catch (SQLException e) {
	    logSqlError (e, sql);
	    return false;
	} finally {
	    releaseConnection (conn);
	}
	return true;
    }

    /**
     * Inserts a user row and returns a new User with the generated id; the user is not cached and
     * no event is fired.
     */
    public User createUser (String name, int rootGroupId) {
	if (name == null) {
	    return null;
	}
	String sql = "INSERT INTO xuser(name, root_group_id) " + 
	    "VALUES(" + escapeString (name) + ", " + rootGroupId + ")";
	int id = executeInsert (sql);
	if (id > 0) {
	    User result = new User (id, name, rootGroupId);
	    return result;
	}
	return null;
    }

    public Group createGroup (Group parentGroup, String name) {
	// A group without a parent is stored with parent_group_id 0.
	int groupId = parentGroup != null ? parentGroup.getId () : 0;
	String sql = "INSERT INTO xgroup(parent_group_id, name) " + 
	    "VALUES(" + groupId + ", " + escapeString (name) + ")";
	int id = executeInsert (sql);
	if (id > 0) {
	    // Caches the new group, attaches it to its parent and fires PROPERTY_ADDED.
	    Group result = new Group (id, name);
	    groupsById.put (new Integer (id), result);
	    if (parentGroup != null) {
		parentGroup.addChild (result);
	    }
	    firePropertyChange (
		"PROPERTY_ADDED", 
		null, result);
	    return result;
	}
	return null;
    }

    public boolean deleteGroup (Group group) {
	if (group == null) {
	    return false;
	}
	String sql = 
	    "DELETE FROM xgroup WHERE id = " + 
	    group.getId ();
	int result = executeUpdate (sql);
	// Caches and the parent's child list change only when exactly one row was deleted.
	if (result == 1) {
	    groupsById.remove (new Integer (group.getId ()));
	    Group parent = (Group)group.getParent ();
	    if (parent != null) {
		parent.removeChild (group);
	    }
	    firePropertyChange (
		"PROPERTY_DELETED",
		group, null);
	    return true;
	} else {
	    Log.logError ("could not delete group " + 
		group.getId () + " (" + result + ")");
	}
	return false;
    }

    public Entry createEntryInGroup (Group parentGroup, String name) {
	// parentGroup must not be null, since its id is read here.
	return createEntry (parentGroup.getId (), name);
    }

    public Entry createEntry (int groupId, String name) {
	// Non-positive group ids and null text are rejected before any SQL runs.
	if (groupId <= 0 || name == null) {
	    return null;
	}
	String sql = "INSERT INTO entry(group_id, entrytext) " + 
	    "VALUES(" + groupId + ", " + escapeString (name) + ")";
	int id = executeInsert (sql);
	if (id > 0) {
	    Entry result = new Entry (id, groupId, name);
	    entriesById.put (new Integer (id), result);
	    // Appends only if that group's entries are already cached; otherwise the next
	    // loadEntriesForGroup reads the new row from the database.
	    addToListValue (
		entriesByGroupId, new Integer (groupId), result);
	    firePropertyChange (
		"PROPERTY_ADDED", 
		null, result);
	    return result;
	}
	return null;
    }

    public boolean deleteEntry (Entry entry) {
	if (entry == null) {
	    return false;
	}
	String sql = "DELETE FROM entry WHERE id = " + entry.getId ();
	int result = executeUpdate (sql);
	// Only an exact single-row delete updates the caches and notifies listeners.
	if (result == 1) {
	    entriesById.remove (new Integer (entry.getId ()));
	    removeFromListValue (entriesByGroupId, 
		new Integer (entry.getGroupId ()), entry);
	    firePropertyChange (
		"PROPERTY_DELETED",
		entry, null);
	    return true;
	} else {
	    Log.logError ("could not delete entry " + 
		entry.getId () + " (" + result + ")");
	}
	return false;
    }

    public EntryRelation createRelation (
	Entry entry1, Entry entry2, int typeId, Date timestamp
    ) {
	// A type of zero or below is rejected, so -2, the any-type marker, can never be stored as a
	// real type.
	if (entry1 == null || entry2 == null || typeId <= 0) {
	    return null;
	}
	// Stores the entry from the lower group id first, as loadRelations and findRelation expect.
	if (entry1.getGroupId () > entry2.getGroupId ()) {
	    Entry e = entry2;
	    entry2 = entry1;
	    entry1 = e;
	}
	if (timestamp == null) {
	    timestamp = new Date ();
	}
	String sql = "INSERT INTO entry_relation(entry1_id, entry2_id, " +
	    "relation_type_id, entrytime) " + 
	    "VALUES(" + 
	    entry1.getId () + ", " + entry2.getId () + 
	    ", " + typeId + ", " + 
	    formatDate (timestamp) + ")";
	int id = executeInsert (sql);
	if (id > 0) {
	    EntryRelation result = new EntryRelation (
		id, entry1.getId (), entry2.getId (), typeId);
	    result.setTimestamp (timestamp);
	    relationsById.put (new Integer (id), result);
	    // Adds the relation to the typed list and to the all-types (-2) list for its group pair,
	    // but only to lists already cached.
	    addToListValue (relationsByKey, 
		entry1.getGroupId () + "@" + entry2.getGroupId () + "@" + typeId, 
		result);
	    addToListValue (relationsByKey, 
		entry1.getGroupId () + "@" + entry2.getGroupId () + "@" + 
		-2, 
		result);
	    /* xref */
	    putMultiValue (relationsByEntryId, 
		new Integer (result.getEntry1Id ()), result);
	    putMultiValue (relationsByEntryId, 
		new Integer (result.getEntry2Id ()), result);
	    firePropertyChange (
		"PROPERTY_ADDED", 
		null, result);
	    return result;
	}
	return null;
    }

    public EntryRelation createRelationNow (
	Entry entry1, Entry entry2, int typeId
    ) {
	// A null timestamp makes createRelation use the current time.
	return createRelation (entry1, entry2, typeId, null);
    }

    public boolean deleteRelation (EntryRelation relation) {
	if (relation == null) {
	    return false;
	}
	String sql = "DELETE FROM entry_relation WHERE id = " + 
	    relation.getId ();
	int result = executeUpdate (sql);
	if (result == 1) {
	    relationsById.remove (new Integer (relation.getId ()));
	    /* xref */
	    removeMultiValue (relationsByEntryId, 
		new Integer (relation.getEntry1Id ()), relation);
	    removeMultiValue (relationsByEntryId, 
		new Integer (relation.getEntry2Id ()), relation);
	    // Group ids come from the entry cache; an uncached entry gives -1, so the built keys match
	    // no cached list and those lists stay as they are.
	    int groupId1 = getEntryGroupId (relation.getEntry1Id ());
	    int groupId2 = getEntryGroupId (relation.getEntry2Id ());
	    removeFromListValue (relationsByKey, 
		groupId1 + "@" + groupId2 + "@" + relation.getTypeId (), 
		relation);
	    removeFromListValue (relationsByKey, 
		groupId1 + "@" + groupId2 + "@" + -2, 
		relation);
	    firePropertyChange (
		"PROPERTY_DELETED",
		relation, null);
	    return true;
	} else {
	    Log.logError ("could not delete entryRelation " + 
		relation.getId () + " (" + result + ")");
	}
	return false;
    }

    public Card createCard (
	int userId, int relationId, int position, int subPosition
    ) {
	// Non-positive user or relation ids are rejected; position and sub position are stored as
	// given.
	if (userId <= 0 || relationId <= 0) {
	    return null;
	}
	String sql = 
	    "INSERT INTO xcard(user_id, entry_relation_id, " +
	    "position, sub_position) VALUES(" + 
	    userId + ", " + relationId + ", " + 
	    position + ", " + subPosition + ")";
	int id = executeInsert (sql);
	if (id > 0) {
	    Card result = new Card (
		id, userId, relationId, position, subPosition
	    );
	    cardsById.put (new Integer (id), result);
	    // Adds to the per-user list only if loaded, and indexes the card by relation so
	    // getCardForRelation finds it.
	    addToListValue (
		cardsByUserId, new Integer (userId), result);
	    putMultiValue (cardsByRelationId, 
		new Integer (relationId), result);
	    firePropertyChange (
		"PROPERTY_ADDED", 
		null, result);
	    return result;
	}
	return null;
    }

    public Card createCardForRelation (EntryRelation relation) {
	// The card goes to the current user in box 0 at sub position 0; with no user selected the id
	// is -1 and createCard returns null.
	return createCard (
	    getCurrentUserId (), relation.getId (), 0, 0
	);
    }

    /**
     * getId is the row id, getUserId the user key and getRelationId the relation key, the
     * same values createCard was given.
     */
    public boolean deleteCard (Card card) {
	if (card == null) {
	    return false;
	}
	String sql = "DELETE FROM xcard WHERE id = " + 
	    card.getId ();
	int result = executeUpdate (sql);
	if (result == 1) {
	    // The card leaves all three card indexes only after exactly one row was deleted.
	    cardsById.remove (new Integer (card.getId ()));
	    /* xref */
	    removeFromListValue (cardsByUserId, 
		new Integer (card.getUserId ()), card);
	    removeMultiValue (cardsByRelationId, 
		new Integer (card.getRelationId ()), card);
	    firePropertyChange (
		"PROPERTY_DELETED",
		card, null);
	    return true;
	} else {
	    Log.logError ("could not delete card " + 
		card.getId () + " (" + result + ")");
	}
	return false;
    }

    /**
     * Writes only the name and fires PROPERTY_CHANGED when exactly one row changed; otherwise it
     * logs the row count.
     */
    public void updateGroup (Group group) {
	String sql = "UPDATE xgroup SET name=" + 
	    escapeString (group.getName ()) + 
	    " WHERE id=" + group.getId ();
	int result = executeUpdateOrLog (sql);
	if (result == 1) {
	    firePropertyChange (
		"PROPERTY_CHANGED", null, group);
	} else {
	    Log.logError ("could not update group " + 
		group.getId () + " (" + result + ")");
	}
    }

    /**
     * getPosition is stored as position and getSubPosition as sub_position.
     */
    public void updateCard (Card card) {
	String sql = "UPDATE xcard SET position=" + 
	    card.getPosition () + ", " +
	    "sub_position=" + card.getSubPosition () + 
	    " WHERE id=" + card.getId ();
	// Called by selectNextCard after moving a card; anything but one updated row is logged.
	int result = executeUpdateOrLog (sql);
	if (result == 1) {
	    firePropertyChange (
		"PROPERTY_CHANGED", null, card);
	} else {
	    Log.logError ("could not update card " + 
		card.getId () + " (" + result + ")");
	}
    }

    /**
     * The database is written first; the cached entry, if any, then takes the new text.
     */
    public boolean updateEntryText (int entryId, String text) {
	String sql = "UPDATE entry SET entrytext=" + 
	    escapeString (text) + 
	    " WHERE id=" + entryId;
	int result = executeUpdateOrLog (sql);
	if (result == 1) {
	    Entry entry = getEntry (entryId);
	    if (entry != null) {
		entry.setText (text);
		firePropertyChange (
		    "PROPERTY_CHANGED", null, entry);
	    }
	    /* notify the relations of this entry */
	    Object[] causedRelations =
		getValues (relationsByEntryId, new Integer (entryId));
	    for (int i=0; i<causedRelations.length; i++) {
		EntryRelation er = (EntryRelation)
		    causedRelations[i];
		firePropertyChange (
		    "PROPERTY_CHANGED", 
		    null, er);
	    }
	    return true;
	} else {
	    Log.logError ("could not update entry " + entryId + 
		" (" + result + ")");
	}
	return false;
    }

    public boolean updateEntry (Entry entry, String text) {
	return updateEntryText (entry.getId (), text);
    }

    /**
     * Returns the user's root group with its subtree; a user with no matching row gives null and
     * nothing is cached, so the next call queries again.
     */
    public Group loadRootGroup (int userId) {
	Integer key = new Integer (userId);
	Group result = (Group)groupsByUserId.get (key);
	if (result != null) {
	    return result;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return null;
	}
	String sql = null;
	try {
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT root_group_id, xgroup.name FROM xuser, xgroup" + 
		" WHERE xuser.root_group_id = xgroup.id AND xuser.id = " + 
		userId;
	    ResultSet rs = stmt.executeQuery (sql);
	    if (rs.next ()) {
		int otherId = rs.getInt (1);
		String name = rs.getString (2);
		result = getOrCreateGroup (otherId, name);
		groupsByUserId.put (key, result);
	    } 
	    stmt.close ();
	} catch (SQLException e) {
	    logSqlError (e, sql);
	} finally {
	    // The connection is released before loadChildGroups, so the subtree load starts from a
	    // usage count of zero.
	    releaseConnection (conn);
	}
	if (result != null) {
	    loadChildGroups (result);
	}
	return result;
    }

    public Group loadGroup (int groupId) {
	Integer key = new Integer (groupId);
	Group result = (Group)groupsById.get (key);
	// A cache hit returns without reloading children.
	if (result != null) {
	    return result;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return null;
	}
	String sql = null;
	try {
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT name FROM xgroup" + 
		" WHERE id = " + 
		groupId;
	    ResultSet rs = stmt.executeQuery (sql);
	    if (rs.next ()) {
		result = new Group (groupId, rs.getString (1));
		groupsById.put (key, result);
	    } else {
		// No row means no such group; the finally block still releases the connection.
		stmt.close ();
		return null;
	    }
	    stmt.close ();
	    // Released and nulled before loading children, as in loadChildGroups, so the count is back
	    // to zero and finally does not release twice.
	    releaseConnection (conn);
	    conn = null;
	    loadChildGroups (result);
	    return result;
	} catch (SQLException e) {
	    logSqlError (e, sql);
	    return null;
	} finally {
	    releaseConnection (conn);
	}
    }

    public Vector getEntriesOfGroup (Group group) {
	// A null group gives null, as does a failed load.
	if (group == null) {
	    return null;
	}
	return loadEntriesForGroup (group.getId ());
    }

    public Vector loadEntriesForGroup (int groupId) {
	Integer key = new Integer (groupId);
	Vector cached = (Vector)entriesByGroupId.get (key);
	if (cached != null) {
	    return cached;
	}
	Connection conn = openConnection ();
	if (conn == null) {
	    return null;
	}
	String sql = null;
	try {
	    Vector result = new Vector ();
	    // Cached before querying, so createEntry and deleteEntry can patch this list afterwards.
	    entriesByGroupId.put (key, result);
	    Statement stmt = conn.createStatement ();
	    sql = 
		"SELECT id, entrytext" +
		" FROM entry WHERE group_id = " + 
		groupId;
	    ResultSet rs = stmt.executeQuery (sql);
	    while (rs.next ()) {
		Entry entry = getOrCreateEntry (
		    rs.getInt (1), groupId,rs.getString (2)
		);
		result.add (entry);
	    }
	    stmt.close ();
	    return result;
	} catch (SQLException e) {
	    logSqlError (e, sql);
	    return null;
	} finally {
	    releaseConnection (conn);
	}
    }

    /**
     * Changes only an existing list; a missing key means the list was never loaded, and a later
     * load reads the row from the database.
     */
    public void addToListValue (Hashtable table, Object key, Object value) {
	Vector list = (Vector)table.get (key);
	if (list != null) {
	    list.add (value);
	}
    }

    /**
     * Vector.remove drops the first element equal to the value; a missing list is ignored.
     */
    public void removeFromListValue (Hashtable table, Object key, Object value) {
	Vector list = (Vector)table.get (key);
	if (list != null) {
	    list.remove (value);
	}
    }

    /* Hashtable with single or Vector values */
    public Object getFirstValue (Hashtable table, Object key) {
	Object element = table.get (key);
	if (element instanceof Vector) {
	    // Vectors here come from putMultiValue and are removed once empty by removeMultiValue, so
	    // element 0 exists.
	    return ((Vector)element).get (0);
	}
	return element;
    }

    /**
     * Always returns an array: empty for a missing key, the Vector's elements, or the single
     * value.
     */
    public Object[] getValues (Hashtable table, Object key) {
	Object element = table.get (key);
	if (element == null) {
	    return EMPTY_ARRAY;
	}
	if (element instanceof Vector) {
	    return ((Vector)element).toArray ();
	}
	return new Object[] { element };
    }

    /**
     * One value is stored bare and a second turns it into a Vector; for example adding r1 then r2
     * under key 5 stores r1, then the Vector [r1, r2].
     */
    public void putMultiValue (Hashtable table, Object key, Object value) {
	Object element = table.get (key);
	if (element == null) {
	    /* no previous entry, store plain */
	    table.put (key, value);
	} else if (element instanceof Vector) {
	    /* store in Vector */
	    ((Vector)element).add (value);
	} else {
	    /* second entry, convert to Vector */
	    Vector v = new Vector (2);
	    v.add (element);
	    v.add (value);
	    table.put (key, v);
	}
    }

    /**
     * A bare value is removed only when it is the same object; a Vector is removed once empty,
     * though it stays a Vector when one element remains.
     */
    public void removeMultiValue (Hashtable table, Object key, Object value) {
	Object element = table.get (key);
	if (element == null) {
	    return;
	}
	if (element instanceof Vector) {
	    /* remove from Vector */
	    Vector v = (Vector)element;
	    v.remove (value);
	    if (v.isEmpty ()) {
		table.remove (key);
	    }
	} else if (element == value) {
	    table.remove (key);
	}
    }

    public String getAccessUrl () {
	return accessUrl;
    }

    public String getDriverClass () {
	return driverClass;
    }

    /**
     * Takes effect on the next connection opened and on the next initializeDatabase; an open
     * connection is kept.
     */
    public void setAccessUrl (String accessUrl1) {
	accessUrl = accessUrl1;
    }

    public void setDriverClass (String driverClass1) {
	driverClass = driverClass1;
    }

    /**
     * Gets the fallbackUrl.
     * @return Returns a String
     */
    public String getFallbackUrl() {
	return fallbackUrl;
    }
    /**
     * Gets the fallbackDriverClass.
     * @return Returns a String
     */
    public String getFallbackDriverClass() {
	return fallbackDriverClass;
    }
    /**
     * Sets the fallbackUrl.
     * @param fallbackUrl The fallbackUrl to set
     */
    public void setFallbackUrl(String fallbackUrl) {
	this.fallbackUrl = fallbackUrl;
    }
    /**
     * Sets the fallbackDriverClass.
     * @param fallbackDriverClass The fallbackDriverClass to set
     */
    public void setFallbackDriverClass(String fallbackDriverClass) {
	this.fallbackDriverClass = fallbackDriverClass;
    }
}
