// Part of the stand-in server (not the real Minecraft server): the world "world", its blocks and dropped items.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import net.md_5.bungee.api.chat.BaseComponent;

/** A flat world: every block is STONE below y=64 and AIR from there up, unless it was set. */
final class StubWorld implements World {

    private final String name;
    private final UUID uid;
    private final Map<Block, Material> blocks = new ConcurrentHashMap<>();

    StubWorld(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StubBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).collect(Collectors.toList());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        // The returned item is not added to or tracked by this world in this stub, unlike Bukkit,
        // where the dropped item exists as an entity in the world.
        return new StubItem(location.clone(), item.clone());
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact location in this stub, unlike Bukkit, which adds a random offset.
        return dropItem(location, item);
    }

    /**
     * Plays nothing in this stub, unlike Bukkit, which plays the sound at the location to nearby
     * players.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** A block is its place; its type lives in the world. */
    record StubBlock(StubWorld world, int x, int y, int z) implements Block {

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public Material getType() {
            return world.blocks.getOrDefault(this, y < 64 ? Material.STONE : Material.AIR);
        }

        @Override
        public void setType(Material type) {
            world.blocks.put(this, type);
        }
    }

    /** An item lying in the world. */
    static final class StubItem implements Item {

        private final UUID id = UUID.randomUUID();
        private Location location;
        private ItemStack stack;
        private Vector velocity = new Vector();

        StubItem(Location location, ItemStack stack) {
            this.location = location;
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public void setVelocity(Vector velocity) {
            this.velocity = velocity;
        }

        @Override
        public Vector getVelocity() {
            return velocity;
        }

        @Override
        public boolean teleport(Location location) {
            this.location = location.clone();
            return true;
        }

        @Override
        public Entity.Spigot spigot() {
            return new Entity.Spigot() {
                @Override
                public void sendMessage(BaseComponent component) {
                }

                @Override
                public void sendMessage(BaseComponent... components) {
                }
            };
        }

        @Override
        public void sendMessage(String message) {
        }

        @Override
        public void sendMessage(String... messages) {
        }

        @Override
        public Server getServer() {
            return Bukkit.getServer();
        }

        @Override
        public String getName() {
            return "Item";
        }

        @Override
        public boolean isPermissionSet(String name) {
            return false;
        }

        @Override
        public boolean hasPermission(String name) {
            return false;
        }

        @Override
        public boolean isOp() {
            return false;
        }

        @Override
        public void setOp(boolean value) {
        }
    }
}
