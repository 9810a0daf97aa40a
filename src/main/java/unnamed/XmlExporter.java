/*
 * Writes an ExportModel as indented XML. exportToWriter first walks the model's relation list and
 * pulls each relation's two entries from the store into group holders, loading a group on first
 * sight, and files the relation under its type. It then writes one group element per holder with
 * its entries, and one relation-type element per type with its relations. exportToFile wraps this
 * with a file writer.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * exports groups, entries and relations into an XML document.
 * relations are grouped by their type and may carry timestamps.
 */
public class XmlExporter {
	
	/**
	 * Implemented anonymously in ExportModel.addGroup. getEntries returns the live list that
	 * addEntryToGroup appends to.
	 */
	public static interface GroupHolder {
		
		public Group getGroup();
		public Vector getEntries();		
	}
	
	public static interface RelationTypeHolder {
		public int getId();
		public Vector getRelations();		
	}

	private LearningDatabase store;
	
	public XmlExporter(LearningDatabase store) {
		this.store = store;		
	}
	
	public void exportToFile(File f, ExportModel model) 
	throws IOException, SAXException {
		// The writer is closed in finally, even when the export throws.
		FileWriter writer = new FileWriter(f);
		try {
			exportToWriter(writer, model);
		} finally {
			writer.close();
		}
	}
	
	public void exportToWriter(Writer writer, ExportModel model) 
	throws SAXException {
		
		IndentingXmlWriter xmlWriter = new IndentingXmlWriter(writer);
		xmlWriter.setIndentSize(4);
		xmlWriter.startDocument();
		xmlWriter.startElement("vellero-export");
		
		// first we process the relations
		Vector relations = model.getRelations();
		// This pass only fills the model, so the writing loops below see every group and entry
		// that a relation refers to. The model's relations must have been set, as they start null.
		for (int i=0; i<relations.size(); i++) {
			EntryRelation r = (EntryRelation) relations.get(i);
			// get the entries.
			addEntryById(model,r.getEntry1Id());
			addEntryById(model, r.getEntry2Id());
			addRelation(model, r);
		}		
		
		// now we process the groups
		Vector groups = model.getGroups();
		Vector types = model.getRelationTypes();
		for (int i=0; i<groups.size(); i++) {
			GroupHolder holder = (GroupHolder) groups.get(i);
			
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute("", "id", "", "CDATA", Integer.toString(holder.getGroup().getId()));			
			attributes.addAttribute("", "name", "", "CDATA", holder.getGroup().getName());
			xmlWriter.startElement("", "group", "", attributes);
			
			Vector entries = holder.getEntries();
			for (int j=0; j<entries.size(); j++) {
				Entry e = (Entry) entries.elementAt(j);
				AttributesImpl ea = new AttributesImpl();
				ea.addAttribute("", "id", "", "CDATA", Integer.toString(e.getId()));		
				xmlWriter.dataElement("", "entry", "", ea, e.getText());
			}
			
			xmlWriter.endElement("", "group", "");
		}
		// One Calendar in the default time zone is reused for every timestamp, and setTime resets
		// it each time.
		Calendar cal = Calendar.getInstance();
		for (int i=0; i<types.size(); i++) {
			RelationTypeHolder holder = (RelationTypeHolder) types.get(i);
			
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute("", "id", "", "CDATA", Integer.toString(holder.getId()));
			xmlWriter.startElement("", "relation-type", "", attributes);
			
			Vector relationList = holder.getRelations();
			for (int j=0; j<relationList.size(); j++) {
				EntryRelation r = (EntryRelation) relationList.get(j);
				AttributesImpl ra = new AttributesImpl();
				ra.addAttribute("", "id", "", "CDATA", Integer.toString(r.getId()));
				ra.addAttribute("", "entry1_id", "", "CDATA", Integer.toString(r.getEntry1Id()));
				ra.addAttribute("", "entry2_id", "", "CDATA", Integer.toString(r.getEntry2Id()));
				Date timestamp= r.getTimestamp();
				// Relations without a timestamp get no timestamp attribute. Month counts from 0,
				// hence the +1, and padding writes hour 9 as 09.
				if (timestamp!=null) {
					cal.setTime(timestamp);
					String timestampStr = 
						padNumber(cal.get(Calendar.YEAR),4) + "-" + 
						padNumber(cal.get(Calendar.MONTH)+1,2) + "-" +
						padNumber(cal.get(Calendar.DAY_OF_MONTH),2) + " " +
						padNumber(cal.get(Calendar.HOUR_OF_DAY),2) + ":" +
						padNumber(cal.get(Calendar.MINUTE),2) + ":" +
						padNumber(cal.get(Calendar.SECOND),2);
					ra.addAttribute("", "timestamp", "", "CDATA", timestampStr);
				}
				xmlWriter.emptyElement("", "relation", "", ra);
			}		
			xmlWriter.endElement("", "relation-type", "");
		}				
		
		xmlWriter.endElement("vellero-export");
		xmlWriter.endDocument();
	}

	private void addEntryById(ExportModel model, int entryId) {
		// An id with no stored entry makes the next line throw NullPointerException.
		Entry localEntry = store.getEntry(entryId);
		// The group is loaded from the store only when the model has no holder for its id yet.
		GroupHolder holder = model.findGroupById(localEntry.getGroupId());
		if (holder==null) {
			Group group = store.loadGroup(localEntry.getGroupId());							
			holder = model.addGroup(group);
		}
		model.addEntryToGroup(holder, localEntry);		
	}
	
	private void addRelation(ExportModel model, EntryRelation r) {
		model.addRelation(r);		
	}

	/**
	 * Left-pads with zeros to size characters and returns longer values unchanged, so (7, 2) gives
	 * 07 and (12345, 4) gives 12345.
	 */
	private String padNumber(int value, int size) {
		String result = ""+value;
		while (result.length()<size) {
			result="0"+result;
		}
		return result;
	}

}
