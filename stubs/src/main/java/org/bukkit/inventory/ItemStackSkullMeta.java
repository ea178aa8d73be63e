// Stand-in for the Bukkit/Spigot API: the SkullMeta that a PLAYER_HEAD ItemStack hands out.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/** Item meta of a player head: the owner's name (and the owning player once known). */
class ItemStackSkullMeta extends ItemStackMeta implements SkullMeta {

    private String owner;
    private OfflinePlayer owningPlayer;

    @Override
    boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    @Override
    public boolean setOwner(String owner) {
        // Any name is taken and true is always returned. Bukkit's SkullMeta returns false and
        // keeps the old owner for a name longer than 16 characters.
        this.owner = owner;
        this.owningPlayer = null;
        return true;
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        if (owningPlayer == null && owner != null) {
            owningPlayer = Bukkit.getOfflinePlayer(owner);
        }
        return owningPlayer;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owningPlayer = owner;
        this.owner = owner == null ? null : owner.getName();
        return true;
    }

    @Override
    public ItemStackSkullMeta clone() {
        return (ItemStackSkullMeta) super.clone();
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = super.serialize();
        result.put("meta-type", "SKULL");
        if (owner != null) {
            result.put("skull-owner", owner);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(owner, ((ItemStackSkullMeta) obj).owner);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(owner);
    }
}
