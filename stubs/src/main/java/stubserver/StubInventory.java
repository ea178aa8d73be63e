// Part of the stand-in server (not the real Minecraft server): inventories (chests, a player's, crafting grids).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Slots of item stacks. As in Bukkit, setItem stores a copy, while getItem and getContents hand out the stored
 * stacks themselves (changing one changes the slot); an empty slot reads as null.
 */
class StubInventory implements Inventory {

    final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();
    final String title;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final ItemStack[] items;

    StubInventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    /** The slots that adding, finding and removing items look at. */
    int storageSize() {
        return items.length;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public ItemStack getItem(int index) {
        return isEmpty(items[index]) ? null : items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = isEmpty(item) ? null : item.clone();
    }

    /** Tops up similar stacks first, then fills empty slots; returns what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            int max = Math.min(stack.getMaxStackSize(), getMaxStackSize());
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack there = getItem(slot);
                if (there != null && there.isSimilar(stack) && there.getAmount() < max) {
                    int moved = Math.min(left, max - there.getAmount());
                    there.setAmount(there.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack put = stack.clone();
                    put.setAmount(Math.min(left, max));
                    items[slot] = put;
                    left -= put.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Takes the amounts from similar stacks; returns what was not there, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack there = getItem(slot);
                if (there != null && there.isSimilar(stack)) {
                    int taken = Math.min(left, there.getAmount());
                    there.setAmount(there.getAmount() - taken);
                    if (there.getAmount() == 0) {
                        clear(slot);
                    }
                    left -= taken;
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public boolean contains(Material material) {
        return first(material) != -1;
    }

    @Override
    public boolean contains(ItemStack item) {
        return item != null && first(item) != -1;
    }

    @Override
    public boolean contains(Material material, int amount) {
        int found = 0;
        for (int slot = 0; slot < storageSize(); slot++) {
            ItemStack there = getItem(slot);
            if (there != null && there.getType() == material) {
                found += there.getAmount();
            }
        }
        return found >= amount;
    }

    /** At least that many slots hold exactly this stack (amount included). */
    @Override
    public boolean contains(ItemStack item, int amount) {
        if (item == null) {
            return false;
        }
        int found = 0;
        for (int slot = 0; slot < storageSize(); slot++) {
            if (item.equals(getItem(slot))) {
                found++;
            }
        }
        return found >= amount;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) {
            return false;
        }
        int found = 0;
        for (int slot = 0; slot < storageSize(); slot++) {
            ItemStack there = getItem(slot);
            if (there != null && there.isSimilar(item)) {
                found += there.getAmount();
            }
        }
        return found >= amount;
    }

    @Override
    public int first(Material material) {
        for (int slot = 0; slot < storageSize(); slot++) {
            ItemStack there = getItem(slot);
            if (there != null && there.getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public int first(ItemStack item) {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (item.equals(getItem(slot))) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (getItem(slot) == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void remove(Material material) {
        for (int slot = 0; slot < storageSize(); slot++) {
            ItemStack there = getItem(slot);
            if (there != null && there.getType() == material) {
                clear(slot);
            }
        }
    }

    @Override
    public void remove(ItemStack item) {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (item.equals(getItem(slot))) {
                clear(slot);
            }
        }
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }

    /** A player's inventory: 0-8 hotbar, 9-35 main rows, 36-39 boots to helmet, 40 off hand. */
    static final class Players extends StubInventory implements PlayerInventory {

        private int heldSlot;

        Players(HumanEntity owner) {
            super(InventoryType.PLAYER, 41, owner, InventoryType.PLAYER.getDefaultTitle());
        }

        @Override
        int storageSize() {
            return 36;
        }

        @Override
        public ItemStack[] getArmorContents() {
            return new ItemStack[]{getItem(36), getItem(37), getItem(38), getItem(39)};
        }

        @Override
        public void setArmorContents(ItemStack[] items) {
            for (int i = 0; i < 4; i++) {
                setItem(36 + i, i < items.length ? items[i] : null);
            }
        }

        @Override
        public ItemStack getItemInMainHand() {
            return orAir(getItem(heldSlot));
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(heldSlot, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return orAir(getItem(40));
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(40, item);
        }

        private static ItemStack orAir(ItemStack item) {
            return item == null ? new ItemStack(Material.AIR, 0) : item;
        }

        @Override
        public int getHeldItemSlot() {
            return heldSlot;
        }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) {
                throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            }
            heldSlot = slot;
        }

        @Override
        public HumanEntity getHolder() {
            return (HumanEntity) super.getHolder();
        }
    }

    /** A crafting grid: slot 0 is the result, 1.. the matrix (2x2 in a player's own view, 3x3 in a workbench). */
    static final class Crafting extends StubInventory implements CraftingInventory {

        Crafting(InventoryType type, InventoryHolder holder, String title) {
            super(type, type.getDefaultSize(), holder, title);
        }

        @Override
        public ItemStack getResult() {
            return getItem(0);
        }

        @Override
        public void setResult(ItemStack newResult) {
            setItem(0, newResult);
        }

        @Override
        public ItemStack[] getMatrix() {
            return Arrays.copyOfRange(getContents(), 1, getSize());
        }

        @Override
        public void setMatrix(ItemStack[] contents) {
            if (contents.length > getSize() - 1) {
                throw new IllegalArgumentException("Invalid inventory size; expected " + (getSize() - 1) + " or less");
            }
            for (int i = 0; i < getSize() - 1; i++) {
                setItem(i + 1, i < contents.length ? contents[i] : null);
            }
        }

        /** The first shaped recipe whose shape, placed anywhere in the grid, matches the materials in it. */
        @Override
        public Recipe getRecipe() {
            // Only shaped recipes are tried, compared by item type alone and never mirrored; the
            // server also matches shapeless and other recipe kinds and mirrored shapes.
            for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext(); ) {
                Recipe recipe = it.next();
                if (recipe instanceof ShapedRecipe && matches((ShapedRecipe) recipe)) {
                    return recipe;
                }
            }
            return null;
        }

        private boolean matches(ShapedRecipe recipe) {
            ItemStack[] matrix = getMatrix();
            int width = (int) Math.round(Math.sqrt(matrix.length));
            String[] shape = recipe.getShape();
            Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
            if (shape.length == 0) {
                return false;
            }
            for (int dy = 0; dy + shape.length <= width; dy++) {
                for (int dx = 0; dx + shape[0].length() <= width; dx++) {
                    boolean fits = true;
                    for (int cell = 0; cell < matrix.length && fits; cell++) {
                        int x = cell % width - dx;
                        int y = cell / width - dy;
                        boolean inShape = y >= 0 && y < shape.length && x >= 0 && x < shape[0].length();
                        ItemStack wanted = inShape ? ingredients.get(shape[y].charAt(x)) : null;
                        fits = wanted == null ? isEmpty(matrix[cell]) : !isEmpty(matrix[cell]) && matrix[cell].getType() == wanted.getType();
                    }
                    if (fits) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
