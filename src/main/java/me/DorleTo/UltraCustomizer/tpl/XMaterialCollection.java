/*
 * Gathers XMaterial values in insertion order, duplicates included, through chainable add and
 * addScope calls. The result can be read back as an array, checked for membership or sampled at
 * random.
 */
package me.DorleTo.UltraCustomizer.tpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class XMaterialCollection {
    private List<XMaterial> list;

    public XMaterialCollection() {
        this.list = new ArrayList<>();
    }

    public XMaterialCollection add(XMaterial... materials) {
        this.list.addAll(Arrays.asList(materials));

        return this;
    }

    public XMaterialCollection addScope(String... scopes) {
        for (String scope : scopes) {
            // Adds whatever XMaterial.scope returns for each name, in the order the names are
            // given.
            this.add(XMaterial.scope(scope));
        }

        return this;
    }

    public XMaterial[] get() {
        return this.list.toArray(new XMaterial[this.list.size()]);
    }
    public boolean contains(XMaterial material) {
        return this.list.contains(material);
    }
    public XMaterial random() {
        // When the list is empty, nextInt(0) throws IllegalArgumentException. A new Random is
        // created on every call.
        return this.list.get(new Random().nextInt(this.list.size()));
    }
}
