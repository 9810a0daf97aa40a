package unnamed;

import java.io.File;

public class Workspace {
	private File rootDir = null;
	private File dataDir = null;
	private InstallLog settings = new InstallLog();
	private String description = "";
        private ConfigStore importer;
        private LearningDatabase exporter;
	
	public File getDataDir() { return dataDir; } 
	
	public void setRootDir(File dir) { this.rootDir = dir; }
	public void setDataDir(File td) { this.dataDir = td; }
	
	/**
	 * With no data dir set, the parent is null and s is used as a plain path.
	 */
	public File resolveFile(String s) {	return new File(getDataDir(), s); }
	
	public InstallLog getSettings() { return settings; }
	/**
	 * Appends the title rather than replacing earlier text.
	 */
	public void setSettingsTitle(String title) { getSettings().append(title);	}
	
	public String getDescription() { return description; }
	
	public void setDescription(String desc) { this.description = desc; }

        public ConfigStore getImporter() { return importer; }

        public LearningDatabase getExporter() { return exporter; }

        public void setImporter(ConfigStore prefs) { this.importer = prefs; }

        public void setExporter(LearningDatabase sdb) { this.exporter = sdb; }
}
