package com.drarenor.dap.middleware.lmc.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.reflections.vfs.Vfs;

/**
 * Lets Reflections read the application's classes in its executable jar (BOOT-INF/classes), which
 * the jar URL it is given does not open; the index-template set-up scans them for documents.
 */
public class BootJarUrlType implements Vfs.UrlType {

    private static final String CLASSES = "BOOT-INF/classes/";

    @Override
    public boolean matches(URL url) {
        // Matches only jar URLs that end with "!/BOOT-INF/classes!/", the trailing slash of
        // CLASSES taken off first, so other jar URLs keep Reflections' own handling.
        return "jar".equals(url.getProtocol()) && url.getPath().endsWith("!/" + CLASSES.substring(0, CLASSES.length() - 1) + "!/");
    }

    @Override
    public Vfs.Dir createDir(URL url) throws Exception {
        String path = url.getPath();
        // The outer jar is the part before the first "!/": "file:/app/x.jar!/BOOT-INF/classes!/"
        // opens "file:/app/x.jar". It stays open until close() is called on this Dir.
        JarFile jar = new JarFile(new File(new URL(path.substring(0, path.indexOf("!/"))).toURI()));
        return new Vfs.Dir() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public Iterable<Vfs.File> getFiles() {
                // Each call walks every entry of the jar again; directories and everything outside
                // BOOT-INF/classes/, such as BOOT-INF/lib, are left out.
                return Collections.list(jar.entries()).stream()
                        .filter(entry -> !entry.isDirectory() && entry.getName().startsWith(CLASSES))
                        .map(this::file).collect(Collectors.toList());
            }

            private Vfs.File file(JarEntry entry) {
                return new Vfs.File() {
                    @Override
                    public String getName() {
                        return entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                    }

                    @Override
                    public String getRelativePath() {
                        // "BOOT-INF/classes/com/a/B.class" gives "com/a/B.class", the path that
                        // matches the class name.
                        return entry.getName().substring(CLASSES.length());
                    }

                    @Override
                    public InputStream openInputStream() throws IOException {
                        return jar.getInputStream(entry);
                    }
                };
            }

            @Override
            public void close() {
                // Errors on close are swallowed.
                try {
                    jar.close();
                } catch (IOException ignored) {
                    // read only
                }
            }
        };
    }
}
