/*
 * Checks a remote JNLP descriptor for updated resources, downloads the changed ones into the
 * workspace's .updates/.download directory, and writes an .update file naming files to install and
 * local ones to remove. run() sets a proxy, uses the local descriptor to fetch and save the remote
 * one, then compares each remote resource's HEAD timestamp and size with the installed copy and
 * any earlier download. Stray downloads are deleted and the list is written to a temporary file
 * renamed at the end. The completion listener is read only when run() finishes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// UpdateTask делает все действия по скачиванию обновлений
// и готовит файл обновления для лаунчера.
public class UpdateTask extends StoppableThread 
{
    private Workspace workspace;
    private StringConsumer statusListener;
    /**
     * Set through setCompletionListener; while null, a successful run notifies nobody.
     */
    private RefreshListener completionListener;

    public UpdateTask(Workspace workspace, StringConsumer statusListener) 
    {
        super();
        this.workspace = workspace;
        this.statusListener = statusListener;
    }

    public void run() 
    {
        // Resources are selected by this fixed platform string in both the remote and the local
        // descriptor.
        String platform = "Windows";
        try {
            byte [] buffer = new byte[4096];

            // Timestamps closer than 30 000 ms count as equal: a remote copy 20 s newer is
            // unchanged, one 40 s newer is changed.
            long timeTolerance = 30 * 1000L; // 30 sec

            // в описании задан прокси-сервер
            String proxyHost = "";
            // Default port, used when the proxy setting has no colon part.
            int proxyPort = 8080;
            String proxy = workspace.getProxy();
            // A setting containing '=' is read as semicolon-separated key=value pairs, keeping
            // only the value of an http= key (case-insensitive, last one wins);
            // "http=h:3128;ftp=x" yields host h and port 3128, and with no http= key the proxy
            // becomes empty and none is set.
            if (proxy.indexOf('=') >= 0) {
            	// там могут быть и другие параметры, отделенные точкой с запятой
            	StringTokenizer tokens = new StringTokenizer(proxy, ";");
            	proxy = "";
            	while(tokens.hasMoreTokens()) {
            		String token = tokens.nextToken().trim();
            		if (token.toLowerCase().startsWith("http=")) {
            			proxy = token.substring(token.indexOf('=') + 1);
            		}
            	}
            }
            if (proxy.length() > 0) {
                int pos = proxy.indexOf(':');
                if (pos >= 0) {
                    proxyHost = proxy.substring(0, pos).trim();
                    // A non-numeric port throws NumberFormatException, which the outer catch
                    // reports as an update error.
                    proxyPort = Integer.parseInt(proxy.substring(pos + 1).trim());
                }
                else {
                    proxyHost = proxy.trim();
                }
            }
            if (proxyHost.length() > 0) {
                Log.info("using proxy: " + proxyHost + ":" + proxyPort);
                // These are JVM-wide system properties, so every later HttpURLConnection in the
                // process uses this proxy.
                Properties props = System.getProperties();
                props.setProperty("http.proxyHost", proxyHost);
                props.setProperty("http.proxyPort", "" + proxyPort);
            }

            File updatesDir = workspace.resolveFile(".updates/.download");
            updatesDir.mkdirs();
            File updateFile = new File(updatesDir, ".update");
            // Removing the old .update first means a run that fails later leaves no .update at
            // all.
            if (updateFile.exists()) {
                updateFile.delete();
            }

            //	1) сначала проверим, есть ли вообще обновления

            Reader jnlpReader;
            // The bundled descriptor is looked up as ".jnlp" first, then as "vellero.jnlp"; its
            // codebase and href locate the remote descriptor.
            jnlpReader = ResourceLoader.openResource("", ".jnlp");
            if (jnlpReader == null) {
                jnlpReader = ResourceLoader.openResource("", "vellero.jnlp");
            }
            if (jnlpReader == null) {
                throw new FileNotFoundException("jnlp-resource not found");
            }
            
            JnlpDescriptor jnlp = JnlpParser.parse(jnlpReader);
            jnlpReader.close();

            if (jnlp == null) {
                throw new Exception("jnlp-file not parsed");
            }

            String codebase = jnlp.getCodebase();
            // The trailing slash makes relative hrefs resolve beneath the codebase path instead of
            // replacing its last segment.
            URL urlCodebase = new URL(codebase + "/");
            URL urlJnlp = new URL(urlCodebase, jnlp.getHref());
            HttpURLConnection conn = (HttpURLConnection) urlJnlp.openConnection();

            int m = conn.getContentLength();
            // Buffer size is the content length plus 1024, or 11 264 bytes when the length is
            // unknown; a 5000-byte descriptor gets 6024.
            int size = 10 * 1024;
            if (m > 0) {
                size = m;
            }
            size += 1024;
            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream(), size);
            // The mark has no read limit, so reset works however long the file is; size only sets
            // the first buffer.
            inputStream.mark(Integer.MAX_VALUE);
            
            // сохраним .jnlp в updatesDir (там все храним)
            OutputStream out;
            // The remote descriptor is saved to .jnlp with the server's modification time, then
            // the stream is reset to the mark so the same bytes are parsed again without a second
            // request.
            File fileJnlp = new File(updatesDir, ".jnlp");
            fileJnlp.getParentFile().mkdirs();
            out = new FileOutputStream(fileJnlp);
            int n;
            while( (n=inputStream.read(buffer)) > 0 )
            {
            	out.write(buffer, 0, n);
            }
            out.close();
            fileJnlp.setLastModified(conn.getLastModified());
            inputStream.reset();

            // получим задание на закачку
            Reader reader;
            // No charset is given, so the platform default decodes the descriptor.
            reader = new InputStreamReader(inputStream);
            if (reader == null) {
                throw new FileNotFoundException("remote jnlp-resource not found");
            }

            JnlpDescriptor remoteJnlp = JnlpParser.parse(reader);
            reader.close();

            if (remoteJnlp == null) {
                throw new Exception("jnlp-file not parsed");
            }

            // From here all resource URLs resolve against the remote descriptor's codebase.
            codebase = remoteJnlp.getCodebase();
            urlCodebase = new URL(codebase + "/");

            // complete collects the download-directory paths that belong to this update, exists
            // the paths of every resource the server reported, missing those it did not, and
            // changed those to fetch.
            Vector complete = new Vector();
            Vector exists = new Vector();

            Vector resources = remoteJnlp.findResources(platform);
            Vector missing = new Vector();
            Vector changed = new Vector();
            JnlpResource resource;
            int contentLength = 0;
            for (int i = 0; i < resources.size(); i++) {
                resource = (JnlpResource) resources.get(i);
                URL url = new URL(urlCodebase, resource.getHref());
                HttpURLConnection resConn = (HttpURLConnection) url.openConnection();
                // Only headers are requested; getLastModified returns 0 when the server sends no
                // Last-Modified header, and that case is treated as a missing file.
                resConn.setRequestMethod("HEAD");
                long timeTarget = resConn.getLastModified();
                if (timeTarget == 0) {
                    statusListener.accept("file not found: " + resource.getHref());
                    Log.error("file not found: " + resource.getHref());
                    missing.add(resource);
                }
                else {
                    resource.setTime(timeTarget);
                    // An unknown length is -1, which never equals a file length, so such a
                    // resource always counts as size-changed.
                    resource.setSize(resConn.getContentLength());

                    // можно не скачивать
                    File lf = workspace.resolveFile(resource.getHref());
                    // lf is the installed copy and dlf the earlier download; an href that resolves
                    // outside the download directory throws here and ends the whole run.
                    File dlf = resolveDownloadFile(updatesDir, resource.getHref());
                    if (lf.exists() == false) {
                        lf = null;
                    }
                    if (dlf.exists() == false) {
                        dlf = null;
                    }
                    // With neither copy present the resource is new and is always downloaded.
                    if (lf == null && dlf == null) {
                        // не проверяем файл, его нет в дистрибутиве
                        Log.info("new file: " + resource.getHref());
                        changed.add(resource);
                        complete.add(localPathOf(resource));
                        contentLength += resource.getSize();
                    }
                    else {
                        // проверяем файл
                        long timeLocal = -1;
                        if (lf != null) {
                            timeLocal = lf.lastModified();
                        }
                        long timeDownload = -1;
                        if (dlf != null) {
                            timeDownload = dlf.lastModified();
                        }
                        // When the installed copy already matches the server time, the earlier
                        // download is redundant, so it is deleted and the installed copy is
                        // compared instead.
                        if (lf != null && dlf != null) {
                            // сравним времена файлов в дистрибутиве и скачанном
                            if (Math.abs(timeLocal - timeTarget) < timeTolerance) {
                                // файл по сути не изменился, удалим скачанный
                                dlf.delete();
                                dlf = null;
                                timeDownload = -1;
                            }
                        }
                        // A remaining download stands in for the installed copy in both the time
                        // and the size check.
                        if (dlf != null) {
                            timeLocal = timeDownload;
                        }
                        long sizeLocal = -1;
                        if (dlf != null) {
                            sizeLocal = dlf.length();
                        }
                        else {
                            // lf is non-null here: the both-null case was handled above, and dlf
                            // is dropped only when lf exists.
                            sizeLocal = lf.length();
                        }
                        // Only a newer remote time counts: with timeLocal 100000 and timeTarget
                        // 140000 the gap of 40000 reaches the tolerance and the target is later,
                        // so the time has changed; with timeTarget 60000 it has not, and only a
                        // size difference could trigger a download.
                        boolean bTimeChanged = (Math.abs(timeLocal - timeTarget) >= timeTolerance)
                            && (timeTarget > timeLocal);
                        boolean bSizeChanged = (sizeLocal != resource.getSize());
                        if (bTimeChanged == false && bSizeChanged == false) {
                            // файл не изменился
                            if (dlf == null) {
                                Log.info("file did not changed: " + resource.getHref());
                            }
                            else {
                                Log.info("file already downloaded: " + resource.getHref());
                                // An up-to-date earlier download is kept and listed for
                                // installation; an up-to-date installed copy is not listed.
                                complete.add(localPathOf(resource));
                            }
                        }
                        else {
                            if (bTimeChanged) {
                                Log.info("file time changed: " + resource.getHref()
                                    + "(" + (timeLocal-timeTarget) + " " 
                                           + formatTime(timeLocal) + " -> " 
                                           + formatTime(timeTarget));
                            }
                            else if (bSizeChanged) {
                                Log.info("file size changed: " + resource.getHref() 
                                    + "(" + (sizeLocal-resource.getSize()) 
                                          + " " + sizeLocal + " -> " + resource.getSize());
                            }
                            else {
                                Log.info("??? changed");
                            }
                            changed.add(resource);
                            complete.add(localPathOf(resource));
                            Log.info("content-length: " + resource.getSize());
                            contentLength += resource.getSize();
                        }
                    }
                    // Every resource the server reports is recorded, changed or not, so the
                    // [REMOVE] section below can find local resources the server has dropped.
                    exists.add(localPathOf(resource));
                }
            }
            // Nothing to fetch and nothing already downloaded: no .update is written.
            if (changed.size() == 0 && complete.size() == 0) {
                statusListener.accept("no new updates available");
                return;
            }
    
            int readTotal = 0;

            // Both download loops continue only while isRunning() returns false; once it returns
            // true the partial file is deleted and run returns before cleanup and before any
            // .update is written.
            for (int i = 0; i < changed.size() && !isRunning(); i++) {
                // начнем скачивание...
                JnlpResource res = (JnlpResource) changed.get(i);
                URL url = new URL(urlCodebase, res.getHref());
                HttpURLConnection resConn = (HttpURLConnection) url.openConnection();
                InputStream in = resConn.getInputStream();
                File targetFile = resolveDownloadFile(updatesDir, res.getHref());
                targetFile.getParentFile().mkdirs();
                out = new FileOutputStream(targetFile);
                try {
                    int read;
                    while ((read = in.read(buffer)) > 0 && !isRunning()) {
                        out.write(buffer, 0, read);
                        readTotal += read;
                        // readTotal is multiplied as a long so large totals don't overflow int;
                        // 512 000 of 1 024 000 bytes shows 50%.
                        statusListener.accept("downloading... " 
                            + (readTotal * 100L/contentLength) + "% (" + res.getHref() + ")");
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Stamping the file with the server time lets the next run's time check treat this
                // download as current.
                targetFile.setLastModified(res.getTime());

                if (isRunning()) {
                    // отменили, кидаем корзину и пошли
                    targetFile.delete();
                }
                Log.info(res.getHref() + " downloaded");
            }

            if (isRunning()) {
                return;
            }
            
            if (changed.size() > 0) {
                statusListener.accept("download complete (" + contentLength/1000 + "KB)");
            }

            // чистим от "лишних" файлов:
            // удалим скачанные файлы, которых нет в списке готовых
            complete.add(".jnlp");
            Vector files = listFiles(updatesDir);
            for (int i = 0; i < complete.size(); i++) {
                files.remove(complete.get(i));
            }
            for (int i = 0; i < files.size(); i++) {
                File f = new File(updatesDir, (String)files.get(i));
                if (f.exists()) {
                    if (f.delete()) {
                        Log.info("download file " + files.get(i) + " removed");
                    }
                }
            }

            if (complete.size() == 0) {
                statusListener.accept("no updates available");
                return;
            }

            // If any resource was missing, the downloads stay but no .update is written.
            if (missing.size() != 0) {
                statusListener.accept("not all resources downloaded "
                    + "(check errors.log for more details)");
                return;
            }
            
            statusListener.accept("updates are ready to install" 
                + (contentLength != 0 ? " (" + contentLength/1000 + "KB downloaded)" : ""));            

            // записываем инфу в обновление
            File file = new File(updatesDir, ".update_temp");
            PrintWriter output = new PrintWriter (
                new FileOutputStream(file) );
            output.println("[UPDATE]");
            // Paths from the local descriptor tell which completed files are already part of the
            // installed set.
            Vector localResources = jnlp.findResources(platform);
            Vector localPaths = new Vector();
            for (int i = 0; i < localResources.size(); i++) {
                localPaths.add(localPathOf((JnlpResource) localResources.get(i)));
            }

            // флаг настроек на время записи отключаем, затем восстанавливаем
            boolean wasEnabled = workspace.getInstallLog().isEnabled();
            workspace.getInstallLog().setEnabled(false);
            for (int i = 0; i < complete.size(); i++) {
                output.println(complete.get(i));
                // Only files outside the local descriptor are recorded as installed through the
                // workspace.
                if (localPaths.contains(complete.get(i)) == false) {
                    workspace.logInstalledFile((String)complete.get(i));
                }
            }
            workspace.getInstallLog().setEnabled(wasEnabled);

            output.println("[REMOVE]");
            // Local resources whose path the server no longer reports go under [REMOVE]; missing
            // resources cannot land here because run returned above when any existed.
            for (int i = 0; i < localResources.size(); i++) {
                resource = (JnlpResource) localResources.get(i);
                if (exists.indexOf(normalizePath(resource.getHref())) < 0) {
                    output.println(normalizePath(resource.getHref()));
                }
            }
            output.close();
            file.renameTo(updateFile);
            
            if (completionListener != null) {
                completionListener.onRefresh();
            }
            
        } 
        catch (Exception e) {
            // Any exception ends the run with this status message; files already downloaded stay
            // in place.
            statusListener.accept("error while updating: " + e.getMessage());
            Log.error("exception while updating", e);
        }
    }

    private String localPathOf(JnlpResource resource) {
        return normalizePath(resource.getHref());
    }

    /**
     * The canonical base path gets a trailing separator so a sibling such as ".download2" cannot
     * pass the prefix test; an href like "../x" canonicalizes outside the base and is rejected
     * with IOException.
     */
    private File resolveDownloadFile(File baseDir, String href) throws IOException {
        String basePath = baseDir.getCanonicalFile().getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File file = new File(baseDir, href);
        if (!file.getCanonicalFile().getPath().startsWith(basePath)) {
            throw new IOException("resource outside of download directory: " + href);
        }
        return file;
    }

    /**
     * Both slash kinds become the platform separator, so "a/b\c" and "a\b/c" give the same key in
     * the path vectors.
     */
    private String normalizePath(String localPath) {
        localPath = localPath.replace('/', File.separatorChar);
        localPath = localPath.replace('\\', File.separatorChar);
        return localPath;
    }

    /**
     * Walks the tree depth-first, adding each file's path relative to the starting directory, with
     * root growing by one directory name and separator per level.
     */
    private void collectFiles(File dir, String root, Vector files) {
        if (dir.exists() == false || dir.isDirectory() == false) {
            return;
        }
        File [] list = dir.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isDirectory()) {
                if (list[i].getName().equals(".") == false
                    && list[i].getName().equals("..") == false) {
                    collectFiles(list[i], root + list[i].getName() + File.separatorChar, files);
                }
            }
            else {
                files.add(root + list[i].getName());
            }
        }
    }

    private Vector listFiles(File dir) {
        Vector files = new Vector();
        collectFiles(dir, "", files);
        return files;
    }
    
    /**
     * Builds a log string of year-month-day hour:minute:second.millis, with the month shifted from
     * Calendar's 0-based value and each part zero-padded.
     */
    private String formatTime(long time)
    {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(time);
        String tmEntry = timestamp.get(Calendar.YEAR)
            + "-" + padNumber(timestamp.get(Calendar.MONTH) + 1, 2) // monthOfYear start at 0
            + "-" + padNumber(timestamp.get(Calendar.DAY_OF_MONTH), 2)
            + " " + padNumber(timestamp.get(Calendar.HOUR_OF_DAY), 2)
            + ":" + padNumber(timestamp.get(Calendar.MINUTE), 2)
            + ":" + padNumber(timestamp.get(Calendar.SECOND), 2)
            + "." + padNumber(timestamp.get(Calendar.MILLISECOND), 3);
        return tmEntry;
    }
    
    /**
     * Left-pads with zeros to the given length: padNumber(7, 2) gives "07" and padNumber(5, 3)
     * gives "005"; longer numbers are unchanged.
     */
    private String padNumber(int a, int length) {
        String num = "" + a;
        while (num.length() < length) {
            num = "0" + num;
        }
        return num;
    }

    public void setCompletionListener(RefreshListener listener) {
        this.completionListener = listener;
    }
}
