/*
 * Builds an ExportModel from XML parse callbacks: startElement opens groups and relation types,
 * endElement turns each closed entry or relation into a model object, and text() keeps the latest
 * character data. The callbacks share state through fields: the attributes of the last started
 * element, the last text, and the current group and relation type. getModel hands the model out
 * only after the root end tag has been seen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import unnamed.XmlExporter.GroupHolder;
import unnamed.XmlExporter.RelationTypeHolder;

public class ExportHandler extends HashtableParamReader
{
    private ExportModel model = null;
    private GroupHolder currentGroup = null;
    private RelationTypeHolder currentRelationType = null;
    /**
     * Attributes of the most recently started element, read again in endElement because end tags
     * carry none.
     */
    private Hashtable attributes = null;
    private String currentText = null;
    /**
     * Set only when the root element closes and reset when a new root starts, so a truncated
     * document makes getModel return null.
     */
    private boolean complete = false;

    ExportHandler() {
    }

    public ExportModel getModel() {
        return complete ? model : null;
    }

    public void startElement(String name, Hashtable attributes) throws Exception
    {
        this.attributes = attributes;

        // A missing id attribute gives -1.
        int id = getIntValue(attributes, "id", -1);

        if (name.equals("vellero-export")) {
            model = new ExportModel();
            complete = false;
        }
        
        if (this.model == null) {
            // дальше мы можем читать только модель данных
            return;
        }
        
        if (name.equals("group")) {
            String groupName = getStringValue(attributes, "name", null);
            // A known id reuses the existing group, so a repeated group element adds its entries
            // to the same holder rather than to a duplicate.
            currentGroup = model.findGroupById(id);
            if (currentGroup == null) {
                Group node = new Group(id, groupName);
                currentGroup = model.addGroup(node);
            }
        }

        if (name.equals("relation-type")) {
            // As with groups, an id already in the model is reused instead of added twice.
            currentRelationType = model.findRelationTypeById(id);
            if (currentRelationType == null) {
                currentRelationType = model.addRelationType(id);
            }
        }
    }

    public void endElement(String name) throws Exception 
    {
        if (model != null) {
            if (name.equals("vellero-export")) {
                complete = true;
            }
        }
        
        // Clearing the group here means entry elements that close outside any group are ignored.
        if (name.equals("group")) {
            currentGroup = null;
        }
        
        if (currentGroup != null) {
            if (name.equals("entry")) {
                // id элемента нужно читать здесь
                int id = getIntValue(attributes, "id", -1);
                // The entry text is whatever text() received last, and its group id comes from the
                // enclosing group.
                Entry entry = new Entry(id, currentGroup.getGroup().getId(), currentText);
                model.addEntryToGroup(currentGroup, entry);
            }
        }
        
        // No end tag clears currentRelationType, so each relation goes to the relation type most
        // recently started.
        if (currentRelationType != null) {
            if (name.equals("relation")) {
                int id = getIntValue(attributes, "id", -1);
                int entry1 = getIntValue(attributes, "entry1_id", -1);
                int entry2 = getIntValue(attributes, "entry2_id", -1);
                // A missing or unparsable timestamp leaves the relation's timestamp unset.
                Date timestamp = parseTimestamp(getStringValue(attributes, "timestamp", null));
                EntryRelation relation = new EntryRelation(id, entry1, entry2, currentRelationType.getId());
                if (timestamp != null) {
                    relation.setTimestamp(timestamp);
                }
                model.addRelationToType(currentRelationType, relation);
            }
        }
    }

    public void text(String text) throws Exception
    {
        super.text(text);
        // Kept after the superclass call so that endElement can use it as the entry text.
        currentText = text;
    }

    /**
     * Accepts the form year-month-day hour:minute:second, finding each separator after the
     * previous one; anything else returns null. Each part goes through parseNumber, so stray
     * characters make Integer.parseInt throw, and that is logged and also gives null.
     */
    public Date parseTimestamp(String tmEntry) {
        try {
            if (tmEntry == null) {
                return null;
            }
            tmEntry = tmEntry.trim();
            if (tmEntry.length() == 0) {
                return null;
            }
            
            int p1 = tmEntry.indexOf('-');
            int p2 = tmEntry.indexOf('-', p1+1);
            int p3 = tmEntry.indexOf(' ', p2+1);
            
            int p4 = tmEntry.indexOf(':', p3+1);
            int p5 = tmEntry.indexOf(':', p4+1);

            // indexOf returns -1 for a missing separator, so p1 >= 0 plus the strict chain proves
            // all five are present in this order.
            if (p5 > p4 && p4 > p3 && p3 > p2 && p2 > p1 && p1 >= 0) {
                int year = parseNumber(tmEntry.substring(0, p1));
                int month = parseNumber(tmEntry.substring(p1 + 1, p2));
                int day = parseNumber(tmEntry.substring(p2 + 1, p3));

                int hour = parseNumber(tmEntry.substring(p3 + 1, p4));
                int minute = parseNumber(tmEntry.substring(p4 + 1, p5));
                int second = parseNumber(tmEntry.substring(p5 + 1));

                // Two-digit years are placed in the 2000s: 99 becomes 2099, while 100 is kept as
                // it is.
                if (year >= 0 && year < 100) {
                    year += 2000;
                }
                
                Calendar result = Calendar.getInstance();
                result.setTimeInMillis(System.currentTimeMillis());
                result.set(Calendar.YEAR, year);
                result.set(Calendar.MONTH, month - 1); // monthOfYear start at 0
                result.set(Calendar.DAY_OF_MONTH, day);

                result.set(Calendar.HOUR_OF_DAY, hour);
                result.set(Calendar.MINUTE, minute);
                result.set(Calendar.SECOND, second);
                // Zeroing milliseconds makes the result depend only on the parsed fields and the
                // default time zone.
                result.set(Calendar.MILLISECOND, 0);
                
                return result.getTime();
            }
        }
        catch(RuntimeException e) {
            Log.warn("error parsing timestamp: " + tmEntry, e);
        }
        return null;
    }

    /**
     * Leading zeros are skipped first: "007" becomes "7" and gives 7, and an all-zero string such
     * as "00" returns 0 without calling parseInt.
     */
    public int parseNumber(String num)
    {
        int pos = 0;
        while(pos < num.length() && num.charAt(pos) == '0')
        {
            pos++;
        }
        if (pos >= num.length())
        {
            return 0;
        }
        if (pos > 0)
        {
            num = num.substring(pos);
        }
        return Integer.parseInt(num);
    }
}
