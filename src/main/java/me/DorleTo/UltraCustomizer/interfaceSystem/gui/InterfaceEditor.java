/*
 * Builds the editor screen for one Interface: an upper grid that draws each slot's stacked items
 * (one layer at a time, rotating each second) and a lower row of settings buttons for name, title,
 * icon, description and row count. Clicks on drawn items either open a sub-editor (ItemEditor,
 * ButtonStackEditor, ConfirmationView) or pick the item up into cursor; the next click on an empty
 * or filled slot is routed to onEmptySlotClick or onItemStackClick, which move or copy the picked
 * item or its whole stack and then clear cursor. Sub-editors and text prompts return here through
 * reopen, which builds a fresh editor. The lastTargetItems list, filled after a drop onto a filled
 * slot, makes the item buttons ignore the next click on any of the target's original items.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.legacy.SkinTexture;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.views.ConfirmationView;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/**
 * Subclasses supply only onBack. Every other screen reached from here comes back through reopen.
 */
public abstract class InterfaceEditor extends CombinedGUI {

    private final Player player;
    private final UltraCustomizer plugin;
    /**
     * The Interface being edited. Every setter and item operation in this class writes straight to
     * it, so edits take effect without a separate save step.
     */
    private final Interface gui;

    // Item picked up to be moved or copied
    private InterfaceItem cursor;
    // Items on the last target slot; the next click on one of them only clears this list
    private final List<InterfaceItem> lastTargetItems;


    /**
     * The fields are assigned only after super(...) returns, so anything the base constructor
     * calls on this object still sees gui, cursor and lastTargetItems as null.
     */
    public InterfaceEditor(Player player, UltraCustomizer plugin, Interface gui) {
        // Nothing has been assigned yet when super runs; getTitle's null check on gui handles a
        // title request made at this point.
        super(player, plugin);

        this.player = player;
        this.plugin = plugin;
        this.gui = gui;

        this.lastTargetItems = new ArrayList<>();
        this.cursor = null;
    }

    /**
     * The destination of the bottom back button. Anonymous editors built in reopen forward to the
     * outermost implementation.
     */
    public abstract void onBack();

    @Override
    public void reopen() {
        // Opens a fresh editor instead of redrawing this one. The new instance starts with no
        // cursor and an empty lastTargetItems list, so reopening drops a pending move or copy. Its onBack
        // forwards to this editor's onBack, so the back target survives any number of reopens.
        new InterfaceEditor(player, plugin, gui) {
            @Override
            public void onBack() {
                InterfaceEditor.this.onBack();
            }
        };
    }

    private static final Phrase TITLE_GUI_NULL = Phrase.create("InterfaceEditor.title.guiNull","Loading...");
    private static final Phrase TITLE_GUI_ACTION = Phrase.create("InterfaceEditor.title.guiAction","Check Enchanted Book in Inventory");
    private static final Phrase TITLE_GUI_EMPTY_SLOT = Phrase.create("InterfaceEditor.title.emptySlot","Click empty slot to add item");
    /**
     * Three states: a loading text before gui is set, a prompt while an item is picked up, and
     * otherwise a hint that alternates with the interface's own title.
     */
    @Override
    public String getTitle() {
        if(gui == null) {
            return TITLE_GUI_NULL.get();
        }

        if(cursor != null) {
            return TITLE_GUI_ACTION.get();
        }

        // The cast binds to the whole seconds/3 quotient before the modulo, so num is 0 to 2 and
        // changes every three seconds. The hint shows for one window in three. At 9 seconds, 9/3 =
        // 3 and 3 % 3 = 0, so the hint shows; at 12 seconds, 4 % 3 = 1, so the translated title
        // shows.
        int num = (int) (System.currentTimeMillis() / 1000L / 3L) % 3;
        if(num == 0) {
            return TITLE_GUI_EMPTY_SLOT.get();
        }

        return ChatColor.translateAlternateColorCodes('&', gui.getTitle());
    }

    /**
     * Unlike getTitle, this does not guard against gui being null.
     */
    @Override
    public int getSlots() {
        return gui.getSlots();
    }


    private static final Phrase GET_TOP_ITEMS_HAS_PERMISSION = Phrase.create("InterfaceEditor.getTopItems.hasPermission","Required Permission (to show):", Colors.GRAY);
    private static final Phrase GET_TOP_ITEMS_SCRIPT_HAS_COOLDOWN = Phrase.create("InterfaceEditor.getTopItems.scriptHasCooldown","Script Cooldown (To be executed again)", Colors.GRAY);
    private static final Phrase GET_TOP_ITEMS_SCRIPT_COOLDOWN_BYPASS_PERM = Phrase.create("InterfaceEditor.getTopItems.scriptCooldownBypassPermission","Required Permission (to bypass the Cooldown):", Colors.GRAY);
    private static final Phrase GET_TOP_ITEMS_LORE_LEFT_CLICK = Phrase.create("InterfaceEditor.getTopItems.lore.leftClick","**Left Click** to edit", Colors.GRAY, Colors.AQUA);
    private static final Phrase GET_TOP_ITEMS_LORE_SHIFT_LEFT_CLICK = Phrase.create("InterfaceEditor.getTopItems.lore.shiftLeftClick","**Shift + Left Click** to edit button stack", Colors.GRAY, Colors.AQUA);
    private static final Phrase GET_TOP_ITEMS_LORE_PRESS_Q = Phrase.create("InterfaceEditor.getTopItems.lore.pressQ","**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase GET_TOP_ITEMS_LORE_RIGHT_CLICK = Phrase.create("InterfaceEditor.getTopItems.lore.rightClick","**Right Click** to **move**/**copy**", Colors.GRAY, Colors.AQUA, Colors.YELLOW, Colors.GOLD);
    private static final Phrase GET_TOP_ITEMS_LORE_SHIFT_RIGHT_CLICK = Phrase.create("InterfaceEditor.getTopItems.lore.shiftRightClick","**Shift + Right Click** to add another item", Colors.GRAY, Colors.AQUA);
    private static final Phrase GET_TOP_ITEMS_LORE_SLOT = Phrase.create("InterfaceEditor.getTopItems.lore.slot","Please click on a slot", Colors.GRAY);
    private static final Phrase GET_TOP_ITEM_DELETION_CONFIRM = Phrase.create("InterfaceEditor.getTopItems.deletionConfirm", "Confirm deletion of this Button");
    /**
     * Fills the slots 1 through gui.getSlots(), inclusive, with one button per occupied slot. Each
     * button's lore and click handling depend on the slot's full item list, on cursor and on
     * lastTargetItems.
     */
    @Override
    public void getTopItems(Model model) {
        // The rotation is computed once per call, so every slot draws the same step of its
        // rotation during one redraw.
        long time = System.currentTimeMillis() / 1000L;

        for (int slot = 1; slot <= gui.getSlots(); slot++) {

            // Fetch all items on that slot
            List<InterfaceItem> items = gui.getItems().onSlot(slot).get();

            // Empty slots get no button; clicks on them reach onEmptySlotClick instead.
            if (items.size() == 0) continue;

            // Cycle through the layers once per second
            int layer = (int) time % items.size();
            // The cast applies to time alone, and the remainder picks a list index. With three
            // items and time = 100, 100 % 3 = 1, so the second entry is drawn and labelled
            // "(2/3)".
            InterfaceItem item = items.get(layer);

            model.button(slot, button -> {
                button.stack(item.getItem().get());

                // The item edits below (model id, damage, glow, name, lore) are made on the object
                // returned by clone(), not on the one item.getItem() returns.
                button.setItem(item.getItem().clone());

                button.item().addModelId(item.getModelId());
                button.item().setDamage(item.getDamage());

                if (item.getGlow()) {
                    button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
                }

                button.item().showEnchantments(item.getShowAttributes());
                button.item().showAllAttributes(item.getShowAttributes());

                // Heads are resolved in three ways. "{Player}" in any letter case becomes the
                // viewing player's own name. A name wrapped in "{%...%}" becomes a PlaceholderAPI
                // placeholder, but only when the hook is enabled. Any other owner name has its
                // texture looked up through the Mojang API.
                if (button.item().getSkullOwner() != null) {
                    if (button.item().getSkullOwner().equalsIgnoreCase("{Player}")) {

                        button.item().skull(PlaceholderAPIHook.replace(player, player.getName()));
                    } else if (item.getItem().getSkullOwner().contains("{%") && item.getItem().getSkullOwner().contains("%}") && PlaceholderAPIHook.isEnabled()) {
                        // Stripping every brace turns "{%player_name%}" into "%player_name%"
                        // before it is passed to PlaceholderAPIHook.replace.
                        String owner = item.getItem().getSkullOwner().replace("{", "").replace("}", "");
                        button.item().skull(PlaceholderAPIHook.replace(player, owner));
                    } else {
                        button.item().setSkullTexture(SkinTexture.fromMojangAPI(button.item().getSkullOwner()));
                    }
                }

                // Appends this layer's position and the stack size, both 1-based. The second of
                // three items shows as "(2/3)".
                button.item().name(button.item().getName() + " §f(" + (layer + 1) + "/" + items.size() + ")");

                // Reuses the glow enchantment to mark the picked-up item, so it glows even when
                // its own glow setting is off.
                if (cursor != null && cursor.equals(item)) {
                    button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
                }

                // The required permission is shown exactly as stored in red. The bypass permission
                // below is lower-cased.
                if (item.hasPermission()) {
                    button.item().appendLoreBeginning(
                            GET_TOP_ITEMS_HAS_PERMISSION.get(),"§c" + item.getPermission(),"");
                }

                // Both cooldown lines appear only when an assigned script exists and its cooldown
                // is non-zero. The bypass permission is read without a null check.
                if (item.getAssignedScript() != null && item.getAssignedScript().getCooldown() != 0) {
                    String bypassPerm = item.getCooldownBypassPermission();
                    button.item().appendLore(
                            GET_TOP_ITEMS_SCRIPT_HAS_COOLDOWN.get(), "§e" + Tools.getTimeString(item.getAssignedScript().getCooldown()), "",
                            GET_TOP_ITEMS_SCRIPT_COOLDOWN_BYPASS_PERM.get(), "§e" + bypassPerm.toLowerCase());
                }


                // The Shift+Left hint is listed only for stacks of two or more, matching the
                // action handler, which ignores SHIFT_LEFT on single items.
                if (items.size() > 1) {
                    button.item().appendLoreBeginning(
                            GET_TOP_ITEMS_LORE_LEFT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_RIGHT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_SHIFT_LEFT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_SHIFT_RIGHT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_PRESS_Q.get(), "");
                } else {
                    button.item().appendLoreBeginning(
                            GET_TOP_ITEMS_LORE_LEFT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_RIGHT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_SHIFT_RIGHT_CLICK.get(),
                            GET_TOP_ITEMS_LORE_PRESS_Q.get(), "");
                }

                // While an item is picked up, lore() is called instead of appendLore(), so the
                // slot prompt is written to every drawn button.
                if (cursor != null) {
                    button.item().lore(GET_TOP_ITEMS_LORE_SLOT.get());
                }

                button.action(actionType -> {

                    if (cursor != null) return; // don't do anything while item is in the cursor

                    // A right click only stores the item in cursor. The enchanted-book title, the
                    // glow and the prompt lore follow from that state on the next draw.
                    if (actionType == ActionType.RIGHT) {
                        // A right click that just copied onto this item is swallowed, as below.
                        if (this.lastTargetItems.contains(item)) {
                            this.lastTargetItems.clear();
                            return;
                        }
                        cursor = item;
                        return;
                    }

                    // A single-layer stack ignores SHIFT_LEFT entirely and leaves this.lastTargetItems as it
                    // is.
                    if (actionType == ActionType.SHIFT_LEFT && items.size() > 1) {
                        if (this.lastTargetItems.contains(item)) {
                            this.lastTargetItems.clear();
                            return;
                        }
                        // Opens the stack editor for this item. The code does not return after it,
                        // but the later branches test other action types, so none of them also
                        // run.
                        new ButtonStackEditor(player, plugin, item) {

                            @Override
                            public void onBack() {
                                InterfaceEditor.this.reopen();
                            }
                        };
                    }

                    // The lastTargetItems check comes first, so the first left click on an item
                    // just dropped onto returns without opening the editor.
                    if (actionType == ActionType.LEFT) {
                        if (this.lastTargetItems.contains(item)) {
                            this.lastTargetItems.clear();
                            return;
                        }

                        new ItemEditor(player, this.plugin, item) {
                            @Override
                            public void onBack() {
                                InterfaceEditor.this.reopen();
                            }
                        };
                    }

                    // Delete is not blocked by the this.lastTargetItems list, unlike the other clicks.
                    if (actionType == ActionType.Q) {

                        // After the dialog closes, either answer reopens the editor. The item is
                        // removed only on confirmation.
                        new ConfirmationView(player, plugin, GET_TOP_ITEM_DELETION_CONFIRM.get()) {

                            @Override
                            public void choose(boolean confirmed) {
                                if (confirmed) item.remove();
                                InterfaceEditor.this.reopen();
                            }
                        };

                    }

                    // Adds a new layer on top of this slot. This handler still applies on
                    // single-item stacks, unlike Shift+Left.
                    if (actionType == ActionType.SHIFT_RIGHT) {

                        if (this.lastTargetItems.contains(item)) {
                            this.lastTargetItems.clear();
                            return;
                        }

                        // Uses the last list entry's layer plus one. A stack whose last entry has
                        // layer 2 gets the new item at layer 3. The new item is built by
                        // InterfaceItem.newItem and then edited in ItemEditor.
                        InterfaceItem lastItem = items.get(items.size() - 1);
                        InterfaceItem next = InterfaceItem.newItem(gui, lastItem.getSlot(), lastItem.getLayer() + 1);

                        new ItemEditor(player, this.plugin, next) {
                            @Override
                            public void onBack() {
                                InterfaceEditor.this.reopen();
                            }
                        };
                    }

                });
            });

        }

    }

    /**
     * The bottom area holds fixed positions: back 5, copy/move info 14, title 20, name 22, add row
     * 24, remove row 26, icon 30, description 34.
     */
    @Override
    public void getBottomItems(Model model) {
        model.button(22, this::ChangeInterfaceNameButton);
        model.button(20, this::ChangeTitleButton);
        model.button(30, this::IconButton);
        model.button(34, this::DescriptionButton);
        model.button(24, this::IncreaseRowButton);
        model.button(26, this::DecreaseRowButton);

        // The info book appears only while an item is held, explaining the four drop actions that
        // the slot handlers accept.
        if (cursor != null) model.button(14, this::CopyMoveInfoButton);

        model.button(5, button -> Common.BackButton(button, actionType -> onBack()));
    }

    /**
     * Handles clicks on empty cells of the upper grid. It drops or copies a held item, or
     * otherwise creates a new item for that slot.
     */
    @Override
    public void onEmptySlotClick(int slot, ActionType type, InventoryType inventoryType) {
        // Only in-range clicks in the upper inventory, with a known click type, are handled.
        // Player-inventory clicks and nulls are ignored.
        if (slot < 0 || slot > gui.getSlots() || inventoryType == null || inventoryType == InventoryType.PLAYER || type == null) return;

        if (cursor != null) {
            if (type == ActionType.LEFT) {
                // Moving keeps the item's current layer and changes only its slot, then persists
                // it.
                this.cursor.setSlot(slot);
                this.cursor.save();
                this.cursor = null;
                return;
            }
            if (type == ActionType.RIGHT) {
                // A single copy lands on layer 1 of the empty slot.
                this.cursor.duplicate(slot, 1);
                this.cursor = null;
                return;
            }

            // Moves the held item's whole stack. The layers are renumbered from 0, so a stack at
            // layers 1, 2, 5 lands at 0, 1, 2. The list is fetched once before the loop changes
            // each item's slot.
            if (type == ActionType.SHIFT_LEFT && gui.getItems().onSlot(cursor.getSlot()).get().size() > 1) {
                int layer = 0;
                for (InterfaceItem item : gui.getItems().onSlot(cursor.getSlot()).get()) {
                    item.setLayer(layer);
                    item.setSlot(slot);
                    item.save();

                    layer++;
                }
                this.cursor = null;
                return;
            }

            // Copies the whole stack with the same 0-based renumbering, leaving the source stack
            // in place.
            if (type == ActionType.SHIFT_RIGHT && gui.getItems().onSlot(cursor.getSlot()).get().size() > 1) {
                int layer = 0;
                for (InterfaceItem item : gui.getItems().onSlot(cursor.getSlot()).get()) {
                    item.duplicate(slot, layer);

                    layer++;
                }
                this.cursor = null;
                return;
            }
        }

        // Reached with no item held, or when a held item's click matched none of the four cases
        // above (for example, a shift click on a single-item stack). In that case cursor stays set
        // while the new item, created at layer 1, is opened in ItemEditor.
        InterfaceItem item = InterfaceItem.newItem(gui, slot, 1);

        new ItemEditor(player, plugin, item) {
            @Override
            public void onBack() {
                InterfaceEditor.this.reopen();
            }
        };
    }

    /**
     * Drops or copies a held item onto an occupied slot, stacking on top of what is there. It does
     * nothing when no item is held.
     */
    @Override
    public void onItemStackClick(int slot, ActionType type, InventoryType inventoryType) {
        // The extra size check rejects slots that turn out to be empty, so targetItems below
        // always has a last element.
        if (slot < 0 || slot > gui.getSlots() || gui.getItems().onSlot(slot).get().size() == 0 || inventoryType == null || inventoryType == InventoryType.PLAYER || type == null) return;

        if (cursor != null) {
            List<InterfaceItem> cursorItems = gui.getItems().onSlot(cursor.getSlot()).get();
            List<InterfaceItem> targetItems = gui.getItems().onSlot(slot).get();

            // New layers start one above the top of the target's stack, so none collides with a
            // layer already there. A target stack ending at layer 2 starts at 3.
            int layer = targetItems.get(targetItems.size() - 1).getLayer() + 1;

            // Moving a single item keeps the rest of its old stack where it was. With Left,
            // clicking the held item's own slot moves it to a layer above the stack's top.
            if (type == ActionType.LEFT) {
                cursor.setLayer(layer);
                cursor.setSlot(slot);
                cursor.save();
            } else if (type == ActionType.RIGHT) {
                // The copy goes on the first free layer above the target's top, and the original
                // stays put.
                cursor.duplicate(slot, layer);
            } else if (type == ActionType.SHIFT_LEFT && cursorItems.size() > 1) {
                // The held stack is placed in list order on consecutive layers. Two items dropped
                // on a stack ending at layer 2 land on layers 3 and 4.
                for (InterfaceItem item : cursorItems) {
                    item.setLayer(layer);
                    item.setSlot(slot);
                    item.save();

                    layer++;
                }
            } else if (type == ActionType.SHIFT_RIGHT && cursorItems.size() > 1) {
                // Copies the held stack onto the same consecutive layers, leaving the source stack
                // intact.
                for (InterfaceItem item : cursorItems) {
                    item.duplicate(slot, layer);

                    layer++;
                }
            }

            // targetItems was fetched before any change, so the list holds the target's items from
            // before the drop. The item buttons then swallow the next click on any of them.
            this.lastTargetItems.clear();
            this.lastTargetItems.addAll(targetItems);
            // Cleared for every click type, so an unmatched click, such as a shift click on a
            // single held item, drops the pick-up without changing anything.
            this.cursor = null;
        }
    }

    private static final Phrase COPY_MOVE_INFO_BUTTON_NAME = Phrase.create("InterfaceEditor.copyMoveInfoButton.name","Copy & Move Info");
    private static final Phrase COPY_MOVE_INFO_BUTTON_LORE_LEFT_CLICK = Phrase.create("InterfaceEditor.copyMoveInfoButton.lore.leftClick","**Left Click** to **move** button", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase COPY_MOVE_INFO_BUTTON_LORE_RIGHT_CLICK = Phrase.create("InterfaceEditor.copyMoveInfoButton.lore.rightClick","**Right Click** to **copy** button", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase COPY_MOVE_INFO_BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("InterfaceEditor.copyMoveInfoButton.lore.shiftLeftClick","**Shift + Left Click** to **move** button stack", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase COPY_MOVE_INFO_BUTTON_LORE_SHIFT_RIGHT_CLICK = Phrase.create("InterfaceEditor.copyMoveInfoButton.lore.shiftRightClick","**Shift + Right Click** to **copy** button stack", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    /**
     * A display-only book with no click action. It lists the four drop actions handled by the two
     * slot-click methods.
     */
    private void CopyMoveInfoButton(Button button) {
        button
                .material(XMaterial.ENCHANTED_BOOK)
                .name(Animation.wave(
                        COPY_MOVE_INFO_BUTTON_NAME.get(),
                        ColorPalette.MAIN, Colors.WHITE))
                .lore(
                        COPY_MOVE_INFO_BUTTON_LORE_LEFT_CLICK.get(),
                        COPY_MOVE_INFO_BUTTON_LORE_RIGHT_CLICK.get(),
                        COPY_MOVE_INFO_BUTTON_LORE_SHIFT_LEFT_CLICK.get(),
                        COPY_MOVE_INFO_BUTTON_LORE_SHIFT_RIGHT_CLICK.get());
    }

    private static final Phrase ICON_BUTTON_NAME = Phrase.create("InterfaceEditor.iconButton.name", "Icon");
    private static final Phrase ICON_BUTTON_LORE_LEFT_CLICK = Phrase.create("InterfaceEditor.iconButton.lore.leftClick", "**Left Click** to **change** icon", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase ICON_BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("InterfaceEditor.iconButton.lore.shiftLeftClick", "**Shift + Left Click** to **change** damage value", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase ICON_BUTTON_LORE_RIGHT_CLICK = Phrase.create("InterfaceEditor.iconButton.lore.rightClick", "**Right Click** to **change** custom model data", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase ICON_BUTTON_LORE_DAMAGE_VALUE = Phrase.create("InterfaceEditor.iconButton.lore.damageValue", "Damage Value", Colors.GRAY);
    private static final Phrase ICON_BUTTON_LORE_CUSTOM_MODEL_ID = Phrase.create("InterfaceEditor.iconButton.lore.customModelId", "Custom Model ID");
    private static final Phrase ICON_BUTTON_LORE_DURABILITY = Phrase.create("InterfaceEditor.iconButton.lore.durability", "Durability");
    private static final Phrase ICON_BUTTON_ACTION_DURABILITY_TITLE_SUB = Phrase.create("InterfaceEditor.iconButton.durability.title.sub", "Type in durability value", Colors.GRAY);
    private static final Phrase ICON_BUTTON_ACTION_EXAMPLE = Phrase.create("InterfaceEditor.iconButton.action.example", "Example: **0** or **215**", Colors.GRAY, Colors.YELLOW, Colors.YELLOW);
    private static final Phrase ICON_BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB = Phrase.create("InterfaceEditor.iconButton.action.customModelId.title.sub", "Type in custom model id", Colors.GRAY);
    private static final Phrase ICON_BUTTON_ACTION_NOT_A_VALID_NUMBER = Phrase.create("InterfaceEditor.iconButton.action.notAValidNumber", "Not a valid number", Colors.GRAY);
    /**
     * The icon button shows the interface's material, model id and damage. Its lore lists only the
     * edits that apply to this material and server version.
     */
    private void IconButton(Button button) {
        button
                .material(gui.getIcon(), gui.getModelId())
                .name(Animation.wave(
                        ICON_BUTTON_NAME.get(),
                        Colors.GOLD, Colors.YELLOW, Colors.WHITE))
                .lore(ICON_BUTTON_LORE_LEFT_CLICK.get())
                .setDamage(gui.getDamage());


        // The Shift+Left hint and the damage line are shown only when the icon's material is
        // damageable, and the handler below requires the same test.
        if(XMaterial.isDamageable(gui.getIcon().getBukkitMaterial().get())) {
            button.item().appendLore(ICON_BUTTON_LORE_SHIFT_LEFT_CLICK.get());
        }

        // Custom model data is offered only on servers at V1_13_R1 or newer. The right-click
        // handler checks the same version.
        if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
            button.item().appendLore(ICON_BUTTON_LORE_RIGHT_CLICK.get());
        }

        // Adds a blank separator, then the material's readable name after the localized "Icon"
        // label.
        button.item().appendLore("",
                "§7" + ICON_BUTTON_NAME.get() + "§7: §f" + gui.getIcon().getHumanName());

        if(XMaterial.isDamageable(gui.getIcon().getBukkitMaterial().get())) {
            button.item().appendLore(ICON_BUTTON_LORE_DAMAGE_VALUE.get() + "§7: §f" + gui.getDamage());
        }

        if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
            button.item().appendLore("§7" + ICON_BUTTON_LORE_CUSTOM_MODEL_ID.get() + "§7: §f" + gui.getModelId());
        }

        // One handler covers three click types; each branch re-checks the condition its lore line
        // was shown under.
        button.action(actionType -> {

            // Prompts for a whole number. "215" sets damage 215, while "abc" sends the
            // invalid-number message and returns false instead of true.
            if (actionType == ActionType.SHIFT_LEFT && XMaterial.isDamageable(gui.getIcon().getBukkitMaterial().get())) {
                new UserInput(player, plugin, "§d§l" + ICON_BUTTON_LORE_DURABILITY.get(), ICON_BUTTON_ACTION_DURABILITY_TITLE_SUB.get(), ICON_BUTTON_ACTION_EXAMPLE.get()) {
                    @Override
                    public void onClose(Player player) {
                        InterfaceEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String value) {

                        try {
                            // Integer.parseInt accepts a leading sign, so a negative damage value
                            // like "-1" is stored as typed.
                            gui.setDamage(Integer.parseInt(value));
                            InterfaceEditor.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            InterfaceEditor.this.player.sendMessage(InterfaceEditor.this.plugin.getPrefix() + ICON_BUTTON_ACTION_NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }

            // The custom model id prompt follows the same parse rules as the damage prompt and
            // stores the number through gui.setModelId.
            if (actionType == ActionType.RIGHT && MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                new UserInput(player, plugin, "§d§l" + ICON_BUTTON_LORE_CUSTOM_MODEL_ID.get(), ICON_BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB.get(), ICON_BUTTON_ACTION_EXAMPLE.get()) {
                    @Override
                    public void onClose(Player player) {
                        InterfaceEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String value) {

                        try {
                            gui.setModelId(Integer.parseInt(value));
                            InterfaceEditor.this.reopen();
                            return true;
                        } catch (NumberFormatException e) {
                            InterfaceEditor.this.player.sendMessage(InterfaceEditor.this.plugin.getPrefix() + ICON_BUTTON_ACTION_NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }

            // Opens the material picker titled with the interface name. Choosing a material or
            // going back both return through reopen.
            if (actionType == ActionType.LEFT) {
                new MaterialPickerView(this.player, this.plugin, gui.getName() + " > " + ICON_BUTTON_NAME.get()) {
                    @Override
                    public void choose(Player player, XMaterial mat) {
                        gui.setIcon(mat);
                        gui.getIcon().getAsItemStack();
                        InterfaceEditor.this.reopen();
                    }

                    @Override
                    public void onBack() {
                        InterfaceEditor.this.reopen();
                    }
                };
            }
        });
    }

    private static final Phrase CHANGE_INTERFACE_NAME_BUTTON_TITLE = Phrase.create("InterfaceEditor.interfaceNameButton.name","Change Interface Name");
    private static final Phrase CHANGE_INTERFACE_NAME_BUTTON_DESC1 = Phrase.create("InterfaceEditor.interfaceNameButton.desc1","Click to change the Name",Colors.GRAY);
    private static final Phrase CHANGE_INTERFACE_NAME_BUTTON_DESC2 = Phrase.create("InterfaceEditor.interfaceNameButton.desc2","Current:",Colors.GRAY);
    private static final Phrase CHANGE_INTERFACE_NAME_BUTTON_ACTION_TITLE_MAIN = Phrase.create("InterfaceEditor.interfaceNameButton.action.title.main","New Interface Name");
    private static final Phrase CHANGE_INTERFACE_NAME_BUTTON_ACTION_TITLE_SUB = Phrase.create("InterfaceEditor.interfaceNameButton.action.title.sub","Type in a new Interface Name",Colors.GRAY);
    /**
     * The button shows the current name and opens a text prompt on any click type.
     */
    private void ChangeInterfaceNameButton(Button button) {
        button
                .material(XMaterial.PAPER)
                .name(Animation.wave(CHANGE_INTERFACE_NAME_BUTTON_TITLE.get(), ColorPalette.MAIN, Colors.WHITE))
                .lore(CHANGE_INTERFACE_NAME_BUTTON_DESC1.get(),
                        "",
                        CHANGE_INTERFACE_NAME_BUTTON_DESC2.get(),
                        "§f" + gui.getName());

        // The typed value is stored unchanged. Both a result and closing the prompt reopen the
        // editor.
        button.action(actionType -> new UserInput(player, plugin,"§d§l" + CHANGE_INTERFACE_NAME_BUTTON_ACTION_TITLE_MAIN.get(), CHANGE_INTERFACE_NAME_BUTTON_ACTION_TITLE_SUB.get()) {

            @Override
            public void onClose(Player player) {
                InterfaceEditor.this.reopen();
            }

            @Override
            public boolean onResult(String value) {
                gui.setName(value);
                InterfaceEditor.this.reopen();
                return true;
            }

        });
    }

    private static final Phrase DESCRIPTION_BUTTON_NAME = Phrase.create("InterfaceEditor.descriptionButton.name","Description");
    private static final Phrase DESCRIPTION_BUTTON_LORE_CLICK = Phrase.create("InterfaceEditor.descriptionButton.lore.click","Click to **set** description", Colors.GRAY, Colors.GOLD);
    private static final Phrase DESCRIPTION_BUTTON_LORE_CURRENT_DESCRIPTION = Phrase.create("InterfaceEditor.descriptionButton.lore.currentDescription","Current Description", Colors.GRAY);
    private static final Phrase DESCRIPTION_BUTTON_ACTION_TITLE_MAIN = Phrase.create("InterfaceEditor.descriptionButton.action.title.main","New Interface Description");
    private static final Phrase DESCRIPTION_BUTTON_ACTION_TITLE_SUB = Phrase.create("InterfaceEditor.descriptionButton.action.title.sub","Type in a new description", Colors.GRAY);
    /**
     * The lore shows the description after Text.color, so colour codes appear rendered rather than
     * as raw text.
     */
    private void DescriptionButton(Button button) {
        button
                .material(XMaterial.WRITABLE_BOOK)
                .name(Animation.wave(DESCRIPTION_BUTTON_NAME.get(),ColorPalette.MAIN, Colors.WHITE))
                .lore(
                        DESCRIPTION_BUTTON_LORE_CLICK.get(), "",
                        DESCRIPTION_BUTTON_LORE_CURRENT_DESCRIPTION.get(),
                        "§f" + Text.color(gui.getDescription()));
        // Opens a text prompt; the entered text becomes the new description exactly as typed.
        button.action(actionType -> new UserInput(player, plugin, "§d§l" + DESCRIPTION_BUTTON_ACTION_TITLE_MAIN.get(), DESCRIPTION_BUTTON_ACTION_TITLE_SUB.get()) {
            @Override
            public void onClose(Player player) {
                InterfaceEditor.this.reopen();
            }

            @Override
            public boolean onResult(String value) {
                gui.setDescription(value);
                InterfaceEditor.this.reopen();
                return true;
            }
        });
    }


    private static final Phrase CHANGE_TITLE_BUTTON_TITLE = Phrase.create("InterfaceEditor.titleButton.name","Change Title");
    private static final Phrase CHANGE_TITLE_BUTTON_DESC1 = Phrase.create("InterfaceEditor.titleButton.desc1","Click to change the Title", Colors.GRAY);
    private static final Phrase CHANGE_TITLE_BUTTON_DESC2 = Phrase.create("InterfaceEditor.titleButton.desc2","Current:", Colors.GRAY);
    private static final Phrase CHANGE_TITLE_BUTTON_ACTION_TITLE_MAIN = Phrase.create("InterfaceEditor.titleButton.action.title.main","New Title");
    private static final Phrase CHANGE_TITLE_BUTTON_ACTION_TITLE_SUB = Phrase.create("InterfaceEditor.titleButton.action.title.sub","Type in a new Title", Colors.GRAY);
    /**
     * The lore shows gui.getTitle() as stored, while this class's getTitle translates '&' colour
     * codes before showing it as the window title.
     */
    private void ChangeTitleButton(Button button) {
        button.material(XMaterial.NAME_TAG)
                .name(Animation.wave(CHANGE_TITLE_BUTTON_TITLE.get(),ColorPalette.MAIN, Colors.WHITE))
                .lore(CHANGE_TITLE_BUTTON_DESC1.get(),
                        "",
                        CHANGE_TITLE_BUTTON_DESC2.get(),
                        "§f" + gui.getTitle());

        // Opens a text prompt; the entered text becomes the new title as typed. Any '&' codes are
        // translated only when displayed.
        button.action(actionType -> new UserInput(player, plugin, "§d§l" + CHANGE_TITLE_BUTTON_ACTION_TITLE_MAIN.get(), CHANGE_TITLE_BUTTON_ACTION_TITLE_SUB.get()) {
            @Override
            public void onClose(Player player) {
                InterfaceEditor.this.reopen();
            }

            @Override
            public boolean onResult(String value) {
                gui.setTitle(value);
                InterfaceEditor.this.reopen();
                return true;
            }
        });
    }

    private static final Phrase INCREASE_ROW_BUTTON_TITLE = Phrase.create("InterfaceEditor.increaseRowButton.title","Add Row");
    private static final Phrase INCREASE_ROW_BUTTON_LORE = Phrase.create("InterfaceEditor.increaseRowButton.lore","Click to add a row", Colors.GRAY);
    /**
     * Adds a row through gui.addRow on any click type. Unlike the prompt-based buttons, it does
     * not call reopen afterwards.
     */
    private void IncreaseRowButton(Button button) {
        button.material(XMaterial.STONE_BUTTON)
                .name(Animation.wave(INCREASE_ROW_BUTTON_TITLE.get(),ColorPalette.MAIN, Colors.WHITE))
                .lore(INCREASE_ROW_BUTTON_LORE.get());

        button.action(c -> {
            gui.addRow();
        });
    }

    private static final Phrase DECREASE_ROW_BUTTON_TITLE = Phrase.create("InterfaceEditor.decreaseRowButton.title","Remove Row");
    private static final Phrase DECREASE_ROW_BUTTON_LORE = Phrase.create("InterfaceEditor.decreaseRowButton.lore","Click to remove a row", Colors.GRAY);
    /**
     * Removes a row through gui.removeRow on any click type, also without reopening the editor.
     */
    private void DecreaseRowButton(Button button) {
        button.material(XMaterial.OAK_BUTTON)
                .name(Animation.wave(DECREASE_ROW_BUTTON_TITLE.get(),ColorPalette.MAIN, Colors.WHITE))
                .lore(DECREASE_ROW_BUTTON_LORE.get());

        button.action(c -> {
            gui.removeRow();
        });
    }

}
