/*
 * Keeps a set of scripts ordered by uid and offers filtering, lookup by uid and list, stream or
 * array views of them.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

public class ScriptList {

    private List<Script> all;

    public ScriptList(Collection<Script> scripts) {
        // Sorting happens once here, so every view and every list built from this one keeps uid
        // order.
        this.all = scripts.stream().sorted(Comparator.comparing(Script::getUid)).collect(Collectors.toList());
    }

    public ScriptList listedOnly() {
        List<Script> filtered = all.stream()
                .filter(script -> !script.getFirstElement().hasElementLoaded() || !((Constructor) script.getFirstElement().getElement()).isUnlisted())
                .collect(Collectors.toList());

        return new ScriptList(filtered);
    }

    public Script uid(String uid) {
        // Returns null when no uid matches; with duplicate uids, the first in sorted order wins.
        return this.all.stream().filter(script -> script.getUid().equals(uid)).findFirst().orElse(null);
    }

    public List<Script> get() {
        // Hands back the held list itself, not a copy.
        return this.all;
    }

    public Stream<Script> stream() {
        return this.all.stream();
    }

    public Script[] getAsArray() {
        return this.all.toArray(new Script[all.size()]);
    }
}
