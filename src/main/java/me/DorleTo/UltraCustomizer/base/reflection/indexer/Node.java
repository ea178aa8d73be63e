package me.DorleTo.UltraCustomizer.base.reflection.indexer;

/**
 * A class file of the index, e.g. "me/x/Y$Z.class", named as Class.forName expects: "me.x.Y$Z".
 */
public class Node {

    private final String className;

    public Node(String resource) {
        this.className = resource.substring(0, resource.length() - ".class".length()).replace('/', '.');
    }

    public String getClassName() {
        return className;
    }
}
