/*
 * Holds the settings shared across a run: root and data directories, install log, proxy string,
 * preferences and learning database. All of them are set and read through plain accessors with no
 * checks.
 */
package unnamed;

import java.io.File;

public class Workspace {
	private File rootDir = null;
	private File dataDir = null;
	private InstallLog installLog = new InstallLog();
	/**
	 * Starts empty rather than null.
	 */
	private String proxy = "";
        private ConfigStore preferences;
        private LearningDatabase learningDatabase;
	
	public File getDataDir() { return dataDir; } 
	
	public void setRootDir(File dir) { this.rootDir = dir; }
	public void setDataDir(File td) { this.dataDir = td; }
	
	/**
	 * Resolves s relative to the data directory. While that is unset, java.io.File treats the null
	 * parent as absent and the result is s alone.
	 */
	public File resolveFile(String s) {	return new File(getDataDir(), s); }
	
	public InstallLog getInstallLog() { return installLog; }
	/**
	 * Adds the path to the install log; a path logged already is not added again.
	 */
	public void logInstalledFile(String path) { getInstallLog().append(path);	}
	
	public String getProxy() { return proxy; }
	
	public void setProxy(String proxy) { this.proxy = proxy; }

        public ConfigStore getPreferences() { return preferences; }

        public LearningDatabase getLearningDatabase() { return learningDatabase; }

        public void setPreferences(ConfigStore prefs) { this.preferences = prefs; }

        public void setLearningDatabase(LearningDatabase sdb) { this.learningDatabase = sdb; }
}
