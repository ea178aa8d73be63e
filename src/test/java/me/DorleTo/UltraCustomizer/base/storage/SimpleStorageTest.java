/*
 * Writes folders through one local-file SimpleStorage and reads them through a new one over the
 * same name. It checks that a folder's name, icon and saved interface come back. It also checks
 * that a removed folder is not read again, even after a later change to the removed object.
 */
package me.DorleTo.UltraCustomizer.base.storage;

import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collection;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.storage.implementations.LocalFile;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;

import org.junit.jupiter.api.Test;

class SimpleStorageTest {

    private static SimpleStorage<Folder> storage() {
        return new SimpleStorage<>(plugin(), "SimpleStorageTest", Folder.class, LocalFile.class, true);
    }

    /**
     * Returns null when no folder with the key was read, which the removal test relies on.
     */
    private static Folder find(SimpleStorage<Folder> storage, String key) {
        return storage.get().stream().filter(folder -> folder.getKey().equals(key)).findFirst().orElse(null);
    }

    @Test
    void aCreatedFolderIsFoundAgainWithItsContent() {
        Folder folder = storage().create(new Folder("SimpleStorageTest Shop", plugin()));
        folder.setIcon(XMaterial.CHEST);
        // The interface is saved on its own; the read side expects exactly one interface in the
        // folder.
        Interface.newInterface(folder, "SimpleStorageTestGui", "Shop Title", "A shop", 1, true, XMaterial.CHEST_MINECART, 0, 0).save();

        Folder found = find(storage(), folder.getKey());

        assertEquals("SimpleStorageTest Shop", found.getName());
        assertEquals(XMaterial.CHEST, found.getIcon());
        Collection<Interface> interfaces = found.getInterfaces();
        assertEquals(1, interfaces.size());
        assertEquals("SimpleStorageTestGui", interfaces.iterator().next().getName());
        assertEquals("Shop Title", interfaces.iterator().next().getTitle());
    }

    @Test
    void aRemovedFolderStaysGoneForANewStorage() {
        Folder folder = storage().create(new Folder("SimpleStorageTest Removed", plugin()));
        folder.remove();
        // a change after the removal writes nothing
        folder.setName("SimpleStorageTest Renamed");

        assertNull(find(storage(), folder.getKey()));
    }
}
