// Stand-in for Minecraft (host-only, no game counterpart): lists resource files under a directory across every class path root (directories and jars).
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ResourceScan {
    private ResourceScan() {
    }

    /** A resource found on the class path: its path inside the root ("data/ns/tags/item/x.json") and a URL to read it. */
    public record Found(String path, URL url) {
        public InputStream open() throws IOException {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        }
    }

    public static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ResourceScan.class.getClassLoader();
    }

    /** Every file under {@code dir} (e.g. "data" or "assets") in every class path root, in class path order. */
    public static List<Found> find(String dir) {
        List<Found> out = new ArrayList<>();
        for (Path root : roots(dir)) {
            try {
                if (Files.isDirectory(root)) {
                    scanDirectory(root, dir, out);
                } else if (Files.isRegularFile(root)) {
                    scanJar(root, dir, out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Reading class path root " + root, e);
            }
        }
        return out;
    }

    private static Set<Path> roots(String dir) {
        Set<Path> roots = new LinkedHashSet<>();
        ClassLoader loader = loader();
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path found = Paths.get(url.toURI());
                    Path root = found;
                    for (String ignored : dir.split("/")) {
                        root = root.getParent();
                    }
                    roots.add(root.toAbsolutePath().normalize());
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    roots.add(Paths.get(connection.getJarFileURL().toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Listing class path roots for " + dir, e);
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urlLoader) {
                for (URL url : urlLoader.getURLs()) {
                    if ("file".equals(url.getProtocol())) {
                        try {
                            roots.add(Paths.get(url.toURI()).toAbsolutePath().normalize());
                        } catch (URISyntaxException ignored) {
                            // not a plain file URL
                        }
                    }
                }
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        return roots;
    }

    private static void scanDirectory(Path root, String dir, List<Found> out) throws IOException {
        Path base = root.resolve(dir);
        if (!Files.isDirectory(base)) {
            return;
        }
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                String path = root.relativize(file).toString().replace(File.separatorChar, '/');
                out.add(new Found(path, file.toUri().toURL()));
            }
        }
    }

    private static void scanJar(Path jar, String dir, List<Found> out) throws IOException {
        String prefix = dir + "/";
        try (JarFile file = new JarFile(jar.toFile())) {
            List<String> names = new ArrayList<>();
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                    names.add(entry.getName());
                }
            }
            names.sort(null);
            for (String name : names) {
                out.add(new Found(name, new URL("jar:" + jar.toUri() + "!/" + name)));
            }
        }
    }
}
