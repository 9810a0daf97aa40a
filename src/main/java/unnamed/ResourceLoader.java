package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Opens the program's resources: a file of that name in the working folder comes first, then the
 * class path. Every method returns null when the resource is absent.
 */
public final class ResourceLoader {

    public static InputStream openStream(String name) {
        return openStream("", name);
    }

    public static InputStream openStream(String prefix, String name) {
        File file = new File(prefix + name);
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                Log.warn("open " + file, e);
            }
        }
        return ResourceLoader.class.getClassLoader().getResourceAsStream(prefix + name);
    }

    public static Reader openReader(String prefix, String name) {
        InputStream in = openStream(prefix, name);
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public static Reader openResource(String prefix, String name) {
        return openReader(prefix, name);
    }
}
