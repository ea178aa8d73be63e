package me.DorleTo.UltraCustomizer.base.gui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layout a GUI is drawn from: its buttons by slot and, optionally, its title and size. Slots
 * count from 1, so the first slot of the inventory is 1 and the last of six rows is 54.
 */
public class Model {

    private final Map<Integer, Entry> entries = new LinkedHashMap<>();
    private String title;
    private int slots;

    public void button(int slot, Entry entry) {
        entries.put(slot, entry);
    }

    public void button(Entry entry, int slot) {
        button(slot, entry);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public Map<Integer, Entry> getEntries() {
        return entries;
    }

    String getTitle() {
        return title;
    }

    int getSlots() {
        return slots;
    }
}
