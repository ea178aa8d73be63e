/*
 * Collects the file names of the code source once, when index() is called, and keeps them.
 * resources() returns them as listed, and classes() filters the .class entries into Node objects
 * for loading classes by name.
 */
package me.DorleTo.UltraCustomizer.base.reflection.indexer;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lists the files of the plugin's own code source: the jar this class was loaded from, or the
 * classes folder when run from one. Names are relative, with "/" separators.
 */
public class ClasspathIndexer {

    private final List<String> resources;

    private ClasspathIndexer(List<String> resources) {
        this.resources = resources;
    }

    public static ClasspathIndexer index() {
        try {
            // The code source location is turned into a File through its URI, so encoded
            // characters in the path are decoded.
            File source = new File(ClasspathIndexer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new ClasspathIndexer(source.isDirectory() ? listFolder(source.toPath()) : listJar(source));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not index the plugin's classes", e);
        }
    }

    private static List<String> listJar(File file) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            // Directory entries are dropped so only files remain.
            return Collections.list(jar.entries()).stream()
                    .filter(entry -> !entry.isDirectory())
                    .map(JarEntry::getName)
                    .collect(Collectors.toList());
        }
    }

    private static List<String> listFolder(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            // Names are made relative to the folder and given "/" separators, so on Windows
            // "me\x\Y.class" becomes "me/x/Y.class", the same form a jar uses.
            return files.filter(Files::isRegularFile)
                    .map(path -> folder.relativize(path).toString().replace(File.separatorChar, '/'))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Every file name, classes included.
     */
    public List<String> resources() {
        return resources;
    }

    /**
     * Builds a new list on each call, keeping index order.
     */
    public List<Node> classes() {
        List<Node> classes = new ArrayList<>();

        for (String resource : resources)
            if (resource.endsWith(".class"))
                classes.add(new Node(resource));

        return classes;
    }
}
