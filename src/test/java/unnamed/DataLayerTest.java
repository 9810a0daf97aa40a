/*
 * Checks the data layer the application start relies on: column definitions from the XML schema
 * files, merging of sources for one table, failure values when no database is reachable, saving
 * settings only on change, repair of a changed schema, and round trips of texts with quotes and
 * backslashes through SQL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the start rests on: the settings file, the schema files, the schema check, and texts as
 * SQL literals.
 */
public class DataLayerTest {

    @Test
    public void schemaFilesGiveTheColumnTypesOfTheMySqlDdl() throws Exception {
        MySqlSchemaUpdater updater = new MySqlSchemaUpdater(TestSupport.DRIVER, TestSupport.url());
        Hashtable types = new Hashtable();
        for (String file : new String[] { "entry_relation.xml", "xuser.xml" }) {
            Collection fields = FieldParser.parse(ResourceLoader.openResource("res/db/", file));
            for (Object field : fields) {
                Record record = (Record)field;
                // Names that occur in both files overwrite each other in the table, so the 7
                // counts distinct column names.
                types.put(record.getName(), updater.columnDefinition(record, null, new Vector()));
            }
        }
        assertEquals("id INT(4) NOT NULL AUTO_INCREMENT", types.get("id"));
        assertEquals("entry1_id INT(4)", types.get("entry1_id"));
        assertEquals("entrytime DATETIME", types.get("entrytime"));
        assertEquals("name VARCHAR(50)", types.get("name"));
        assertEquals(7, types.size());
    }

    @Test
    public void sourcesOfOneTableAddUpTheirColumnsAndAStoreLoadsAgain() throws Exception {
        // Two sources name the same table "words"; entry.xml loaded twice must not double its
        // columns, and xuser.xml adds its own. ORDER BY 1 sorts the names alphabetically.
        TestSupport.resetDatabase();
        ObjectStore.setBasePath("res/db/");
        NamedFileSource words = new NamedFileSource("words");
        words.load("entry.xml");
        NamedFileSource more = new NamedFileSource("words");
        more.load("entry.xml");
        more.load("xuser.xml");
        assertTrue(new MySqlSchemaUpdater(TestSupport.DRIVER, TestSupport.url())
            .updateSchema(new RecordSource[] { words, more }));
        assertEquals(Arrays.asList("entrytext", "group_id", "id", "name", "root_group_id"), TestSupport.rows(
            "SELECT column_name FROM information_schema.columns WHERE table_name = 'words' ORDER BY 1"));
    }

    @Test
    public void anUnreachableDatabaseGivesFailureResults() {
        LearningDatabase db = new LearningDatabase();
        db.setDriverClass(TestSupport.DRIVER);
        // Nothing listens on port 1, so each call must return its failure value (-1 for the
        // insert, null for the load) rather than throw.
        db.setAccessUrl("jdbc:mysql://localhost:1/none");
        assertEquals(-1, db.executeInsert("INSERT INTO entry(group_id, entrytext) VALUES(1, 'a')"));
        assertNull(db.loadEntriesForGroup(1));
    }

    @Test
    public void settingsAreWrittenWheneverTheyDifferFromTheFile() throws Exception {
        File file = new File("settings-test.properties");
        ConfigStore config = new ConfigStore(file.getPath());
        config.setProperty("key", "a");
        config.save();
        config.load();
        // The file holds "a", so setting "b" differs and is written; going back to "a" then
        // differs from the file's "b" and must be written again.
        config.setProperty("key", "b");
        config.saveIfChanged();
        config.setProperty("key", "a");
        config.saveIfChanged();
        ConfigStore reader = new ConfigStore(file.getPath());
        reader.load();
        // The file is deleted before the assertion, so a failing test leaves no file behind.
        file.delete();
        assertEquals("a", reader.getProperty("key"));
    }

    @Test
    public void schemaCheckOnAnExistingDatabaseAddsAMissingColumnAndKeepsTheRows() throws Exception {
        LearningDatabase db = TestSupport.openDatabase();
        try (Connection c = DriverManager.getConnection(TestSupport.url())) {
            // Drops a column from an existing table; initializeDatabase must add it again while
            // the user "me" and the root group stay as they were, and a sub position of 3 must
            // read back.
            c.createStatement().execute("ALTER TABLE xcard DROP COLUMN sub_position");
        }
        LearningDatabase again = TestSupport.newDatabase();
        assertTrue(again.initializeDatabase());
        assertTrue(again.selectUser("me"));
        assertEquals("my Groups", again.getCurrentGroup().getName());
        assertTrue(again.createCard(again.getCurrentUserId(), 1, 2, 3) != null);
        Card card = (Card)TestSupport.newDatabase().loadCardsForUser(again.getCurrentUserId()).get(0);
        assertEquals(3, card.getSubPosition());
    }

    @Test
    public void textsWithQuotesAndBackslashesAreStoredAndReadBack() throws Exception {
        LearningDatabase db = TestSupport.openDatabase();
        Group group = TestSupport.child(db, 0);
        Entry entry = db.createEntry(group.getId(), "it's a \\ sign");
        // The Java literal is the text l'\"été\, with quotes, backslashes and non-ASCII letters
        // that must come back unchanged.
        assertTrue(db.updateEntry(entry, "l'\\\"été\\"));
        db.updateGroup(renamed(group, "don't"));

        LearningDatabase reader = TestSupport.newDatabase();
        assertTrue(reader.selectUser("me"));
        Entry read = (Entry)reader.loadEntriesForGroup(group.getId()).get(0);
        assertEquals("l'\\\"été\\", read.getText());
        assertEquals("don't", reader.loadGroup(group.getId()).getName());
        // Replacement is a single pass that does not scan its own result again: taking "ab" out of
        // "aabb" leaves "a" plus "b", which is "ab".
        assertEquals("ab", StringUtil.replaceAll("aabb", "ab", ""));
    }

    private static Group renamed(Group group, String name) {
        // Changes the given group in place and returns that same object.
        group.setName(name);
        return group;
    }
}
