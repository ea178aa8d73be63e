/*
 * Builds a six-row inventory editor for one InterfaceItem. Each button method draws its icon and
 * lore from the item's current state and registers a click action that changes the item and saves
 * it. Text entry goes through UserInput prompts, and material, time and script editing go through
 * picker and editor views whose callbacks call reopen() on this editor, so the player comes back
 * here. The import flags and the lore cursor live on this instance and carry over between clicks.
 * importClick cancels every inventory click by the editing player; when the click lands on a
 * non-air stack in that player's own inventory, it copies the stack into the item as the flags
 * direct.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem.gui;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.legacy.SkinTexture;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.views.MaterialPickerView;
import me.DorleTo.UltraCustomizer.base.views.TimePickerView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;
import me.DorleTo.UltraCustomizer.scriptSystem.gui.ScriptEditor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;

import org.apache.commons.text.WordUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The only abstract member declared here is onBack, which the back button calls, so a subclass
 * decides where the player goes from this editor.
 */
public abstract class ItemEditor extends GUI {

    /**
     * The editing player: every prompt, view and chat echo goes to it, and importClick only reacts
     * to clicks whose clicker equals it.
     */
    private final Player p;
    /**
     * Passed on to every prompt and view opened from here, and supplies the chat prefix for the
     * invalid-number messages.
     */
    private final UltraCustomizer plugin;
    /**
     * The item being edited; every action changes it in place and then persists it, either with
     * save() or through item.getFolder().save(item.getGui()).
     */
    private final InterfaceItem item;

    /**
     * Import options read only by importClick. When a flag is true, the matching property comes
     * from the clicked stack; otherwise it is restored from the item as it was before the import.
     * hideAttributes picks the CustomItem constructor flag instead. All five start true.
     */
    private boolean overrideName,
            overrideLore,
            overrideAmount,
            overrideCustomModelData,
            hideAttributes;

    /**
     * 1-based index of the selected lore line, where 0 means no line is selected. Q increments it
     * and LoreButton resets it once it passes the lore size: with 3 lines it goes 1, 2, 3, 4, and
     * the next LoreButton call turns 4 into 0.
     */
    private int loreCursor;

    /**
     * Only stores its arguments and turns every import option on, so a fresh editor imports name,
     * lore, amount and model data and hides attributes until the player changes the options.
     */
    public ItemEditor(Player p, UltraCustomizer plugin, InterfaceItem item) {
        super(p, plugin);
        this.p = p;
        this.plugin = plugin;
        this.item = item;
        this.overrideName = true;
        this.overrideLore = true;
        this.overrideAmount = true;
        this.overrideCustomModelData = true;
        this.hideAttributes = true;
    }

    @Override
    public int getCurrentSlots() {
        // Six rows of nine slots; the back button sits at index 50, which only exists with all six
        // rows.
        return 9*6;
    }

    private static final Phrase TITLE = Phrase.create("ItemEditor.title", "Editing Item");

    @Override
    public String getCurrentTitle() {
        // The owning GUI's name comes first, then the translated title; for example, a GUI named
        // Shop gives "Shop > Editing Item" with the default phrase.
        return item.getGui().getName() + " > " + TITLE.get();
    }

    @Override
    public void construct(Model model) {

        model.button(11, this::RenameButton);
        model.button(20, this::MaterialButton);
        model.button(38, this::AmountButton);
        model.button(29, this::LoreButton);
        model.button(23, this::ItemButton);
        model.button(32, this::ItemImportOptionsButton);
        model.button(17, this::PermissionButton);
        model.button(26, this::PlaceholderButton);
        model.button(44, this::ScriptButton);

        // The back button ignores the click type and always delegates to the subclass's onBack.
        model.button(50, button -> Common.BackButton(button, type -> onBack()));
    }

    private static final Phrase ITEM_IMPORT_OPTIONS_BUTTON = Phrase.create("ItemEditor.itemImportOptionsButton.name", "Item Import Options");
    /**
     * %action% in these four phrases is replaced in ItemImportOptionsButton with a red disable
     * word when the flag is on and a green enable word when it is off.
     */
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_LEFT_CLICK = Phrase.create("ItemEditor.itemImportOptionsButton.lore.leftClick", "**Left Click** to %action% overriding **name**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_LEFT_SHIFT_CLICK = Phrase.create("ItemEditor.itemImportOptionsButton.lore.shiftLeftClick", "**Shift + Left Click** to %action% overriding **lore**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_RIGHT_CLICK = Phrase.create("ItemEditor.itemImportOptionsButton.lore.rightClick", "**Right Click** to %action% overriding **amount**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_RIGHT_SHIFT_CLICK = Phrase.create("ItemEditor.itemImportOptionsButton.lore.shiftRightClick", "**Shift + Right Click** to %action% overriding **custom meta data**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_DESC1 = Phrase.create("ItemEditor.itemImportOptionsButton.lore.desc1", "Define which attributes of this button should", Colors.GRAY);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_DESC2 = Phrase.create("ItemEditor.itemImportOptionsButton.lore.desc2", "get overridden by importing an new item from", Colors.GRAY);
    private static final Phrase ITEM_IMPORT_OPTIONS_LORE_DESC3 = Phrase.create("ItemEditor.itemImportOptionsButton.lore.desc3", "your inventory by clicking on it", Colors.GRAY);

    /**
     * The lore tells what the next click would do rather than the current state, so a flag that is
     * true renders as Disable. Nothing here touches the item or saves, because the flags only
     * matter when importClick runs.
     */
    private void ItemImportOptionsButton(Button button) {
        button.material(XMaterial.HOPPER)
                .name(Animation.wave(ITEM_IMPORT_OPTIONS_BUTTON.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(ITEM_IMPORT_OPTIONS_LORE_LEFT_CLICK.get()
                                .replace("%action%",
                                        overrideName ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY),
                        ITEM_IMPORT_OPTIONS_LORE_LEFT_SHIFT_CLICK.get()
                                .replace("%action%",
                                        overrideLore ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY),
                        ITEM_IMPORT_OPTIONS_LORE_RIGHT_CLICK.get()
                                .replace("%action%",
                                        overrideAmount ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY),
                        ITEM_IMPORT_OPTIONS_LORE_RIGHT_SHIFT_CLICK.get()
                                .replace("%action%",
                                        overrideCustomModelData ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY),

                        "",

                        ITEM_IMPORT_OPTIONS_LORE_DESC1.get(),
                        ITEM_IMPORT_OPTIONS_LORE_DESC2.get(),
                        ITEM_IMPORT_OPTIONS_LORE_DESC3.get()
                );

        // These are separate ifs, but each ActionType constant matches at most one of them, so one
        // click flips exactly one flag; any other click type changes nothing.
        button.action(type -> {
            if (type == ActionType.LEFT) overrideName = !overrideName;
            if (type == ActionType.SHIFT_LEFT) overrideLore = !overrideLore;
            if (type == ActionType.RIGHT) overrideAmount = !overrideAmount;
            if (type == ActionType.SHIFT_RIGHT) overrideCustomModelData = !overrideCustomModelData;
            // hideAttributes is not described in this button's lore. It decides whether
            // importClick builds the CustomItem with attributes hidden or with enchantments shown.
            if (type == ActionType.Q) hideAttributes = !hideAttributes;
        });
    }

    private static final Phrase RENAME_BUTTON_NAME = Phrase.create("ItemEditor.renameButton.name", "Rename");
    private static final Phrase RENAME_BUTTON_LORE_CLICK = Phrase.create("ItemEditor.renameButton.lore.click", "Click to rename button", Colors.GRAY);
    private static final Phrase RENAME_BUTTON_LORE_CURRENT_NAME = Phrase.create("ItemEditor.renameButton.lore.currentName", "Current Name:", Colors.GRAY);
    private static final Phrase RENAME_BUTTON_USER_INPUT_PREVIOUS = Phrase.create("ItemEditor.renameButton.userInput.previous", "Previous", Colors.GRAY);
    private static final Phrase RENAME_BUTTON_USER_INPUT_COPY = Phrase.create("ItemEditor.renameButton.userInput.copy", "Click to Copy", Colors.AQUA);

    private static final Phrase RENAME_BUTTON_USER_INPUT_TITLE_SUB = Phrase.create("ItemEditor.renameButton.userInput.title.sub", "Type in a new name", Colors.GRAY);

    /**
     * Renders a preview of the edited item: material with custom model id, the name passed through
     * Text.color, and the stored amount, lore and damage. No click action is registered in this
     * method; imports come from clicks in the player's inventory, which importClick handles.
     */
    private void ItemButton(Button button) {
        button.material(item.getItem().getBukkitMaterial(), item.getModelId())
                .name(Text.color(item.getItem().getName()))
                .amount(item.getItem().getAmount())
                .appendLore(item.getItem().getLore())
                .setDamage(item.getDamage());

        // Glow is imitated by adding Unbreaking at level 1, so the preview gets the enchantment
        // shimmer; the stored enchantments are added after it.
        if (item.getGlow()) {
            button.item().addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1);
        }
        // Both the enchantment list and the other attribute lines follow the item's single
        // getShowAttributes flag.
        button.item().showEnchantments(item.getShowAttributes());
        button.item().showAllAttributes(item.getShowAttributes());
        // getEnchants can return null here, so the map is only iterated when it is present.
        if (item.getItem().getEnchants() != null)
            item.getItem().getEnchants().forEach((enchantment, integer) -> button.item().addEnchantment(enchantment, integer));
        // Three cases are tried in order: the {Player} token, a {%...%} placeholder while
        // PlaceholderAPI is enabled, and otherwise a literal owner name whose skin texture is
        // fetched from the Mojang API.
        if(item.getItem().getSkullOwner() != null) {
            // The equalsIgnoreCase match means the owner is exactly {player} in any letter case;
            // it is then replaced by the viewer's name before PlaceholderAPI runs.
            if (item.getItem().getSkullOwner().equalsIgnoreCase("{Player}")) {
                button.item().skull(PlaceholderAPIHook.replace(p, p.getName()));
            }
            else if (item.getItem().getSkullOwner().contains("{%") && item.getItem().getSkullOwner().contains("%}") && PlaceholderAPIHook.isEnabled()) {
                String placeholder = item.getItem().getSkullOwner().replace("{", "").replace("}", "");
                button.item().skull(PlaceholderAPIHook.replace(p, placeholder));
            }
            else
                button.item().setSkullTexture(SkinTexture.fromMojangAPI(item.getItem().getSkullOwner()));
        }
    }

    /**
     * The lore shows the stored name with a white §f prefix. A click of any type first echoes the
     * current name to chat and then opens a text prompt. Unlike lore lines, the typed name is
     * stored here without a Text.color call; the preview applies Text.color when it renders.
     */
    private void RenameButton(Button button) {
        button.material(XMaterial.NAME_TAG)
                .name(Animation.wave(RENAME_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(RENAME_BUTTON_LORE_CLICK.get(),
                        "",
                        RENAME_BUTTON_LORE_CURRENT_NAME.get(),
                        "§f" + item.getItem().getName());

        button.action(type -> {
            // The name is read once and used for both the chat echo and the suggested text, so
            // both show the same value.
            String name = item.getItem().getName();

            try {

                // The §-coded name is split into chat components so that every piece carries the
                // copy hover hint and the click action.
                BaseComponent[] components = TextComponent.fromLegacyText(name);

                for (BaseComponent component : components) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new net.md_5.bungee.api.chat.hover.content.Text(TextComponent.fromLegacyText(RENAME_BUTTON_USER_INPUT_COPY.get()))}));

                    // SUGGEST_COMMAND puts the text into the player's chat box. § is turned into &
                    // so the colour codes survive as typable text; for example, "§aShop" is
                    // offered as "&aShop".
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, name.replace("§", "&")));
                }

                BaseComponent[] previousComponents = TextComponent.fromLegacyText(RENAME_BUTTON_USER_INPUT_PREVIOUS.get() + "§7: §f");

                // The translated Previous label comes first, then the name components, sent as one
                // message through the Spigot chat API.
                ComponentBuilder builder = new ComponentBuilder();
                builder.append(previousComponents);
                builder.append(components);

                p.spigot().sendMessage(builder.create());

            } catch (Throwable e) {
                // If anything goes wrong while the component message is built or sent, a plain,
                // non-clickable line with the same text is sent instead.
                p.sendMessage(RENAME_BUTTON_USER_INPUT_PREVIOUS.get() + "§7: §f" + name);
            }

            // The prompt opens after the chat echo. Closing it without a result and accepting a
            // result both lead back to this editor.
            new UserInput(p, plugin, "§b" + RENAME_BUTTON_NAME.get(), RENAME_BUTTON_USER_INPUT_TITLE_SUB.get()) {
                @Override
                public void onClose(Player player) {
                    ItemEditor.this.reopen();
                }

                @Override
                public boolean onResult(String s) {
                    // The new name is stored and saved before reopen() is called.
                    item.getItem().name(s);
                    item.save();
                    ItemEditor.this.reopen();
                    return true;
                }
            };
        });
    }

    private static final Phrase MATERIAL_BUTTON_NAME = Phrase.create("ItemEditor.materialButton.name", "Change Material");
    private static final Phrase MATERIAL_BUTTON_LORE_CLICK = Phrase.create("ItemEditor.materialButton.lore.click", "**Left Click** to change Material", Colors.GRAY, Colors.AQUA);
    /**
     * %action% is filled in by MaterialButton with disable when the item currently glows and
     * enable when it does not.
     */
    private static final Phrase MATERIAL_BUTTON_LORE_LEFT_CLICK = Phrase.create("ItemEditor.materialButton.lore.leftClick", "**Shift Left Click** to %action% **glow**", Colors.GRAY, Colors.AQUA, Colors.Magenta);
    private static final Phrase MATERIAL_BUTTON_RIGHT_CLICK = Phrase.create("ItemEditor.materialButton.lore.rightClick", "**Right Click** to **change** damage value", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase MATERIAL_BUTTON_SHIFT_RIGHT_CLICK = Phrase.create("ItemEditor.materialButton.lore.shiftRightClick", "**Shift + Right Click** to **change** custom model data", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase MATERIAL_BUTTON_PRESS_Q = Phrase.create("ItemEditor.materialButton.lore.pressQ", "**Press Q** to reset item meta data", Colors.GRAY, Colors.AQUA);
    private static final Phrase MATERIAL_BUTTON_LORE_CURRENT_DAMAGE_VALUE = Phrase.create("ItemEditor.materialButton.lore.currentDamageValue", "Current Damage Value", Colors.GRAY);
    private static final Phrase MATERIAL_BUTTON_LORE_CURRENT_CUSTOM_MODEL_ID = Phrase.create("ItemEditor.materialButton.lore.currentCustomModelId", "Current Custom Model ID", Colors.GRAY);
    private static final Phrase MATERIAL_BUTTON_LORE_CURRENT_MATERIAL = Phrase.create("ItemEditor.materialButton.lore.currentMaterial", "Current Material", Colors.GRAY);

    private static final Phrase MATERIAL_BUTTON_MATERIAL_PICKER_TITLE = Phrase.create("ItemEditor.materialButton.materialPicker.title", "GUI-Item > Material");

    private static final Phrase MATERIAL_BUTTON_LORE_CUSTOM_MODEL_ID = Phrase.create("ItemEditor.materialButton.action.customModelId.customModelId", "Custom Model ID");
    private static final Phrase MATERIAL_BUTTON_LORE_DURABILITY = Phrase.create("ItemEditor.materialButton.lore.durability", "Durability");
    private static final Phrase MATERIAL_BUTTON_ACTION_DURABILITY_TITLE_SUB = Phrase.create("ItemEditor.materialButton.durability.title.sub", "Type in durability value", Colors.GRAY);
    private static final Phrase MATERIAL_BUTTON_ACTION_EXAMPLE = Phrase.create("ItemEditor.materialButton.action.example", "Example: **0** or **215**", Colors.GRAY, Colors.YELLOW, Colors.YELLOW);
    private static final Phrase MATERIAL_BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB = Phrase.create("ItemEditor.materialButton.action.customModelId.title.sub", "Type in custom model id", Colors.GRAY);
    private static final Phrase MATERIAL_BUTTON_ACTION_NOT_A_VALID_NUMBER = Phrase.create("ItemEditor.materialButton.action.notAValidNumber", "Not a valid number", Colors.GRAY);

    /**
     * Left click opens a material picker, Shift+Left toggles glow, Right asks for a damage value
     * on damageable materials, Shift+Right asks for a custom model id on servers at 1.13 or later,
     * and Q resets both numbers to 0. The numeric prompts and Q persist through the item's folder,
     * while the picker and the glow toggle use item.save().
     */
    private void MaterialButton(Button button) {
        button.material(XMaterial.SPONGE)
                .name(Animation.wave(MATERIAL_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(MATERIAL_BUTTON_LORE_CLICK.get(),
                        MATERIAL_BUTTON_LORE_LEFT_CLICK.get()
                                .replace("%action%",
                                        item.getGlow() ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY)
                );
        if (XMaterial.isDamageable(item.getItem().getBukkitMaterial())) {
            button.item().appendLore(MATERIAL_BUTTON_RIGHT_CLICK.get());
        }
        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
            button.item().appendLore(MATERIAL_BUTTON_SHIFT_RIGHT_CLICK.get());
        }
        // The reset hint is shown when at least one of the two values it clears is editable for
        // this material on this server.
        if (XMaterial.isDamageable(item.getItem().getBukkitMaterial()) || MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
            button.item().appendLore(MATERIAL_BUTTON_PRESS_Q.get());
        }
        button.item().appendLore("",
                MATERIAL_BUTTON_LORE_CURRENT_MATERIAL.get() + "§7: §e" + Tools.getEnumName(item.getItem().getBukkitMaterial())
        );
        if (XMaterial.isDamageable(item.getItem().getBukkitMaterial())) {
            button.item().appendLore(MATERIAL_BUTTON_LORE_CURRENT_DAMAGE_VALUE.get() + "§7: §e" + item.getDamage());
        }
        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
            button.item().appendLore("§7" + MATERIAL_BUTTON_LORE_CURRENT_CUSTOM_MODEL_ID.get() + "§7: §e" + item.getModelId());
        }

        button.action(type -> {
            // Q is handled first and returns, so it never reaches the other branches. It zeroes
            // damage and model id whatever the material or server version.
            if (type == ActionType.Q) {
                item.setDamage(0);
                item.setModelId(0);
                item.getFolder().save(item.getGui());
                return;
            }
            // The damageable check from the lore is repeated here, so a right click on a
            // non-damageable material opens no prompt.
            if (type == ActionType.RIGHT && XMaterial.isDamageable(item.getItem().getBukkitMaterial())) {
                new UserInput(p, plugin, "§d§l" + MATERIAL_BUTTON_LORE_DURABILITY.get(),
                        MATERIAL_BUTTON_ACTION_DURABILITY_TITLE_SUB.get(),
                        MATERIAL_BUTTON_ACTION_EXAMPLE.get())
                {
                    @Override
                    public void onClose(Player player) {
                        ItemEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        // Integer.parseInt takes only an optional sign and decimal digits. For
                        // example, "215" is stored, "-3" is stored as is, and "2.5" or an empty
                        // input goes to the error message.
                        try {
                            item.setDamage(Integer.parseInt(s));
                            item.getFolder().save(item.getGui());
                            ItemEditor.this.reopen();
                            return true;
                        }
                        catch (NumberFormatException e) {
                            p.sendMessage(plugin.getPrefix() + MATERIAL_BUTTON_ACTION_NOT_A_VALID_NUMBER.get());
                            // On a bad number, the method returns false instead of true, and the
                            // item is left unchanged and unsaved.
                            return false;
                        }
                    }
                };
            }

            // Custom model data is gated by the same server-version check that decides whether the
            // Shift+Right hint appears.
            if (type == ActionType.SHIFT_RIGHT && MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                new UserInput(p, plugin, "§d§l" + MATERIAL_BUTTON_LORE_CUSTOM_MODEL_ID.get(),
                        MATERIAL_BUTTON_ACTION_CUSTOM_MODEL_ID_TITLE_SUB.get(),
                        MATERIAL_BUTTON_ACTION_EXAMPLE.get())
                {
                    @Override
                    public void onClose(Player player) {
                        ItemEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        try {
                            // Same parsing rules as the damage prompt; the id is stored as typed,
                            // including 0 or negative numbers.
                            item.setModelId(Integer.parseInt(s));
                            item.getFolder().save(item.getGui());
                            ItemEditor.this.reopen();
                            return true;
                        }
                        catch (NumberFormatException e) {
                            p.sendMessage(plugin.getPrefix() + MATERIAL_BUTTON_ACTION_NOT_A_VALID_NUMBER.get());
                            return false;
                        }
                    }
                };
            }
            if (type == ActionType.LEFT) {
                new MaterialPickerView(p, plugin, MATERIAL_BUTTON_MATERIAL_PICKER_TITLE.get()) {
                    @Override
                    public void choose(Player player, XMaterial xMaterial) {
                        // The constant name of the chosen material decides below whether it
                        // belongs to one of the coloured families.
                        String s = xMaterial.name();

                        // A name outside these families just takes the new material and is saved
                        // with its damage unchanged; for example, STONE keeps whatever damage was
                        // stored.
                        if (!s.contains("STAINED_GLASS_PANE") &&
                                !s.contains("WOOL") &&
                                !s.contains("CARPET") &&
                                !s.contains("TERRACOTTA") &&
                                !s.contains("GLAZED_TERRACOTTA") &&
                                !s.contains("SHULKER_BOX") &&
                                !s.contains("BANNER") &&
                                !s.contains("DYE")
                        ) {
                            ItemEditor.this.item.getItem().material(xMaterial.getBukkitMaterial().get());
                            ItemEditor.this.item.save();
                        } else {
                            // Colored materials get the legacy color data value as damage
                            ItemEditor.this.item.getItem().material(xMaterial.getBukkitMaterial().get());
                            // Every colour check below is a separate if, so a name matching
                            // several words keeps the last value set. LIGHT_GRAY_WOOL first gets 7
                            // from GRAY and then 8 from LIGHT_GRAY, so the GRAY check must stay
                            // before the LIGHT_GRAY check.
                            if (s.contains("WHITE")) {
                                ItemEditor.this.item.setDamage(0);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("ORANGE")) {
                                ItemEditor.this.item.setDamage(1);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("MAGENTA")) {
                                ItemEditor.this.item.setDamage(2);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("LIGHT_BLUE")) {
                                ItemEditor.this.item.setDamage(3);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("YELLOW")) {
                                ItemEditor.this.item.setDamage(4);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("LIME")) {
                                ItemEditor.this.item.setDamage(5);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("PINK")) {
                                ItemEditor.this.item.setDamage(6);
                                ItemEditor.this.item.save();
                            }
                            // GRAY also matches LIGHT_GRAY names; the next check overwrites those
                            // with 8.
                            if (s.contains("GRAY")) {
                                ItemEditor.this.item.setDamage(7);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("LIGHT_GRAY")) {
                                ItemEditor.this.item.setDamage(8);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("CYAN")) {
                                ItemEditor.this.item.setDamage(9);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("PURPLE")) {
                                ItemEditor.this.item.setDamage(10);
                                ItemEditor.this.item.save();
                            }
                            // Without the LIGHT_BLUE exclusion, a LIGHT_BLUE name would end at 11
                            // instead of 3, because this check runs after the LIGHT_BLUE one.
                            if (s.contains("BLUE") && !s.contains("LIGHT_BLUE")) {
                                ItemEditor.this.item.setDamage(11);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("BROWN")) {
                                ItemEditor.this.item.setDamage(12);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("GREEN")) {
                                ItemEditor.this.item.setDamage(13);
                                ItemEditor.this.item.save();
                            }
                            if (s.contains("RED")) {
                                ItemEditor.this.item.setDamage(14);
                                ItemEditor.this.item.save();
                            }
                            // A family name without any colour word, such as SHULKER_BOX, matches
                            // none of these checks and keeps its previous damage value.
                            if (s.contains("BLACK")) {
                                ItemEditor.this.item.setDamage(15);
                                ItemEditor.this.item.save();
                            }
                        }
                        // Choosing a material and going back from the picker both return to this
                        // editor.
                        ItemEditor.this.reopen();
                    }

                    @Override
                    public void onBack() {
                        ItemEditor.this.reopen();
                    }
                };
            }
            if (type == ActionType.SHIFT_LEFT) {
                item.setGlow(!item.getGlow());
                item.save();
            }
        });
    }

    private static final Phrase AMOUNT_BUTTON_NAME = Phrase.create("ItemEditor.amountButton.name", "Change Amount");
    private static final Phrase AMOUNT_BUTTON_LORE_LEFT_CLICK = Phrase.create("ItemEditor.amountButton.lore.leftClick", "**Left Click** to increase", Colors.GRAY, Colors.AQUA);
    private static final Phrase AMOUNT_BUTTON_LORE_RIGHT_CLICK = Phrase.create("ItemEditor.amountButton.lore.rightClick", "**Right Click** to decrease", Colors.GRAY, Colors.AQUA);
    private static final Phrase AMOUNT_BUTTON_LORE_AMOUNT = Phrase.create("ItemEditor.amountButton.lore.amount", "Amount", Colors.GREEN);

    /**
     * The amount is read once when the button is built, and the action works from that captured
     * value. The valid range is 1 to the stack's max stack size: with a max of 16 and an amount of
     * 16, left click returns without saving and the increase hint is hidden; with an amount of 1,
     * right click does the same.
     */
    private void AmountButton(Button button) {
        int amount = item.getItem().getAmount();
        button.material(XMaterial.STONE_BUTTON)
                .name(Animation.wave(AMOUNT_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE));
        // With a max stack size of 1 and an amount of 1, neither hint is listed and both clicks
        // return early.
        if (amount != item.getItem().get().getMaxStackSize()) {
            button.item().appendLore(AMOUNT_BUTTON_LORE_LEFT_CLICK.get());
        }
        if (amount != 1) {
            button.item().appendLore(AMOUNT_BUTTON_LORE_RIGHT_CLICK.get());
        }
        button.item()
                .appendLore("",
                        AMOUNT_BUTTON_LORE_AMOUNT.get() + "§7: §e" + amount
                );

        // Click types other than LEFT and RIGHT fall through both branches and do nothing.
        button.action(type -> {
            if (type == ActionType.LEFT) {
                if (amount == item.getItem().get().getMaxStackSize()) return;
                // The new amount is set as an absolute value computed from the captured amount,
                // not by incrementing whatever is stored at click time.
                item.getItem().amount(amount + 1);
                item.save();
            } else if (type == ActionType.RIGHT) {
                if (amount == 1) return;
                item.getItem().amount(amount - 1);
                item.save();
            }
        });
    }

    private static final Phrase LORE_BUTTON_NAME = Phrase.create("ItemEditor.loreButton.name", "Edit Lore");
    private static final Phrase LORE_BUTTON_LORE_CURSOR_LEFT_CLICK = Phrase.create("ItemEditor.loreButton.lore.cursor.leftClick", "**Left Click** to edit **selected** line", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase LORE_BUTTON_LORE_CURSOR_RIGHT_CLICK = Phrase.create("ItemEditor.loreButton.lore.cursor.rightClick", "**Right Click** to remove **selected** line", Colors.GRAY, Colors.AQUA, Colors.YELLOW);
    private static final Phrase LORE_BUTTON_LORE_CURSOR_SHIFT_RIGHT_CLICK = Phrase.create("ItemEditor.loreButton.lore.cursor.shiftRightClick", "**Shift + Right Click** to insert line", Colors.GRAY, Colors.AQUA);
    private static final Phrase LORE_BUTTON_LORE_CURSOR_PRESS_Q = Phrase.create("ItemEditor.loreButton.lore.cursor.pressQ", "**Press Q** to select **next line**", Colors.GRAY, Colors.AQUA, Colors.GREEN);

    private static final Phrase LORE_BUTTON_LORE_LEFT_CLICK = Phrase.create("ItemEditor.loreButton.lore.leftClick", "**Left Click** to add line", Colors.GRAY, Colors.AQUA);
    /**
     * %action% here is replaced with disable when attributes are currently shown and enable when
     * they are hidden.
     */
    private static final Phrase LORE_BUTTON_LORE_SHIFT_LEFT_CLICK = Phrase.create("ItemEditor.loreButton.lore.rightClick", "**Shift + Left Click** to %action% all attributes", Colors.GRAY, Colors.AQUA);
    private static final Phrase LORE_BUTTON_LORE_PRESS_Q = Phrase.create("ItemEditor.loreButton.lore.pressQ", "**Press Q** to enable the **cursor**", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase LORE_BUTTON_LORE_LORE = Phrase.create("ItemEditor.loreButton.lore.lore", "Lore", Colors.GREEN);
    private static final Phrase LORE_BUTTON_LORE_SELECTED = Phrase.create("ItemEditor.loreButton.lore.selected", "Selected", Colors.YELLOW);

    private static final Phrase LORE_BUTTON_USER_INPUT_CURSOR_TITLE_MAIN = Phrase.create("ItemEditor.loreButton.userInput.cursor.title.main", "Add Lore Line", Colors.AQUA);
    private static final Phrase LORE_BUTTON_USER_INPUT_TITLE_SUB = Phrase.create("ItemEditor.loreButton.userInput.title.sub", "Type in a line", Colors.GRAY);
    private static final Phrase LORE_BUTTON_USER_INPUT_PREVIOUS = Phrase.create("ItemEditor.loreButton.userInput.previous", "Previous", Colors.GRAY);
    private static final Phrase LORE_BUTTON_USER_INPUT_COPY = Phrase.create("ItemEditor.loreButton.userInput.copy", "Click to Copy", Colors.AQUA);

    private static final Phrase LORE_BUTTON_USER_INPUT_TITLE_MAIN = Phrase.create("ItemEditor.loreButton.userInput.title.main", "Edit Lore Line", Colors.AQUA);

    private static final Phrase LORE_BUTTON_USER_INPUT_INSERT_TITLE_MAIN = Phrase.create("ItemEditor.loreButton.userInput.insert.title.main", "Insert Lore Line", Colors.GRAY);

    /**
     * Edits the lore in two modes chosen by loreCursor. With no selection (0), Left appends a
     * line; with a line selected, Left edits it and Right removes it. In both modes, Shift+Left
     * toggles attribute display, Shift+Right inserts a line and Q moves the selection to the next
     * line.
     */
    private void LoreButton(Button button) {
        int size = item.getItem().getLore().size();
        // The reset uses greater-than, so a cursor equal to the size still selects the last line.
        // The reset happens only when this button is built, not inside the click handler.
        if (loreCursor > size) loreCursor = 0;
        button.material(XMaterial.PAPER)
                .name(Animation.wave(LORE_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore();
        // Cursor hints are listed while a line is selected. The insert hint is left out when the
        // lore has one line or the last line is selected, matching the early return in the
        // Shift+Right action.
        if (loreCursor != 0) {
            button.item().appendLore(LORE_BUTTON_LORE_CURSOR_LEFT_CLICK.get());
            button.item().appendLore(LORE_BUTTON_LORE_CURSOR_RIGHT_CLICK.get());
            button.item().appendLore(LORE_BUTTON_LORE_CURSOR_PRESS_Q.get());
            if (size != 1 && loreCursor != size) {
                button.item().appendLore(LORE_BUTTON_LORE_CURSOR_SHIFT_RIGHT_CLICK.get());
            }
            button.item().appendLore(LORE_BUTTON_LORE_SHIFT_LEFT_CLICK.get()
                    .replace("%action%",
                            item.getShowAttributes() ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY)
            );
        }
        else {
            button.item().appendLore(LORE_BUTTON_LORE_LEFT_CLICK.get());
            button.item().appendLore(LORE_BUTTON_LORE_PRESS_Q.get());
            button.item().appendLore(LORE_BUTTON_LORE_SHIFT_LEFT_CLICK.get()
                    .replace("%action%",
                            item.getShowAttributes() ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY)
            );
        }
        // The counter i starts at 1 to match loreCursor; for example, with loreCursor 2 the second
        // line gets the Selected marker.
        if (!item.getItem().getLore().isEmpty()) {
            button.item().appendLore("", "§a§l" + LORE_BUTTON_LORE_LORE.get() + "§a§l: ");

            int i = 1;
            for (String s : item.getItem().getLore()) {
                button.item().appendLore("§f" + s + (loreCursor == i ? " §f< " + LORE_BUTTON_LORE_SELECTED.get() : ""));
                i++;
            }
        }

        button.action(type -> {
            // The mode is decided from loreCursor at click time.
            if (loreCursor == 0) {
                if (type == ActionType.LEFT) {

                    new UserInput(p, plugin, LORE_BUTTON_USER_INPUT_CURSOR_TITLE_MAIN.get(), LORE_BUTTON_USER_INPUT_TITLE_SUB.get()) {
                        @Override
                        public void onClose(Player player) {
                            ItemEditor.this.reopen();
                        }

                        @Override
                        public boolean onResult(String s) {
                            // The typed text passes through Text.color before it is stored, and
                            // the new line goes to the end of the lore.
                            item.getItem().appendLore(Text.color(s));
                            item.save();
                            ItemEditor.this.reopen();
                            return true;
                        }
                    };
                }
            } else {
                if (type == ActionType.LEFT) {
                    List<String> lore = item.getItem().getLore();
                    // The cursor is copied into a local, so the line replaced is the one selected
                    // when the prompt opened, even if loreCursor changes while the prompt is open.
                    int cursor = loreCursor;
                    // loreCursor is 1-based, hence the minus one; for example, cursor 1 reads
                    // index 0.
                    String line = lore.get(loreCursor - 1);

                    try {

                        // Same clickable echo as the rename prompt: the old line is offered back
                        // in the chat box with § turned into & for copying.
                        BaseComponent[] components = TextComponent.fromLegacyText(line);

                        for (BaseComponent component : components) {
                            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new net.md_5.bungee.api.chat.hover.content.Text(TextComponent.fromLegacyText(LORE_BUTTON_USER_INPUT_COPY.get()))}));

                            component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, line.replace("§", "&")));
                        }

                        BaseComponent[] previousComponents = TextComponent.fromLegacyText(LORE_BUTTON_USER_INPUT_PREVIOUS.get() + "§7: §f");

                        ComponentBuilder builder = new ComponentBuilder();
                        builder.append(previousComponents);
                        builder.append(components);

                        p.spigot().sendMessage(builder.create());

                    } catch (Throwable e) {
                        // If building or sending the component message fails, the old line is sent
                        // as plain text instead.
                        p.sendMessage(LORE_BUTTON_USER_INPUT_PREVIOUS.get() + "§7: §f" + line);
                    }

                    new UserInput(p, plugin, LORE_BUTTON_USER_INPUT_TITLE_MAIN.get(), LORE_BUTTON_USER_INPUT_TITLE_SUB.get()) {
                        @Override
                        public void onClose(Player player) {
                            ItemEditor.this.reopen();
                        }

                        @Override
                        public boolean onResult(String s) {
                            // The list captured when the prompt opened has the entry at cursor - 1
                            // replaced and is passed back through lore(...) before saving.
                            lore.set(cursor - 1, Text.color(s));
                            item.getItem().lore(lore);
                            item.save();
                            ItemEditor.this.reopen();
                            return true;
                        }
                    };
                }
                if (type == ActionType.RIGHT) {
                    // Removal uses the current loreCursor, and the selection may then point past
                    // the end. For example, removing the last of 3 lines with cursor 3 leaves
                    // cursor 3 over 2 lines, which the next LoreButton call resets to 0.
                    List<String> removeLore = item.getItem().getLore();
                    removeLore.remove(loreCursor - 1);

                    item.getItem().lore(removeLore);
                    item.save();
                }
            }
            // Shift+Left and Shift+Right are checked outside the cursor branch, so they work
            // whether or not a line is selected.
            if (type == ActionType.SHIFT_LEFT) {
                item.setShowAttributes(!item.getShowAttributes());
                item.save();
            }
            if (type == ActionType.SHIFT_RIGHT) {
                List<String> insertLore = item.getItem().getLore();
                // Insertion is refused when the lore has a single line or the last line is
                // selected; for example, with 4 lines and cursor 4, no prompt opens.
                if (insertLore.size() == 1 || loreCursor == insertLore.size()) {
                    return;
                }

                new UserInput(p, plugin, LORE_BUTTON_USER_INPUT_INSERT_TITLE_MAIN.get(), LORE_BUTTON_USER_INPUT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player player) {
                        ItemEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        // The insert index is read from the field when the result arrives. Index
                        // loreCursor is the slot right after the selected 1-based line, so cursor
                        // 2 puts the new line third; with no selection (0), the line goes to the
                        // top.
                        insertLore.add(ItemEditor.this.loreCursor, Text.color(s));
                        item.getItem().lore(insertLore);
                        item.save();
                        ItemEditor.this.reopen();
                        return true;
                    }
                };
            }

            if (type == ActionType.Q) {
                // Q only advances the cursor; it wraps back to 0 through LoreButton's reset once
                // it passes the lore size.
                loreCursor++;
            }
        });
    }

    private static final Phrase PLACEHOLDER_BUTTON_NAME = Phrase.create("ItemEditor.placeholderButton.name", "Placeholder");
    private static final Phrase PLACEHOLDER_BUTTON_LORE_VALUE = Phrase.create("ItemEditor.placeholderButton.lore.value", "Value");
    private static final Phrase PLACEHOLDER_BUTTON_LORE_LEFT_CLICK = Phrase.create("ItemEditor.placeholderButton.lore.leftClick", "**Left Click** to %action%", Colors.GRAY, Colors.AQUA);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_RIGHT_CLICK = Phrase.create("ItemEditor.placeholderButton.lore.rightClick", "**Right Click** to %action%", Colors.GRAY, Colors.AQUA);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_MIDDLE_CLICK = Phrase.create("ItemEditor.placeholderButton.lore.middleClick", "**Middle Click** to change comparison type", Colors.GRAY, Colors.AQUA);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_COMPARE_TYPE = Phrase.create("ItemEditor.placeholderButton.lore.compareType", "Current compare type: **%type%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_CLICK_REMOVE_PLACEHOLDER = Phrase.create("ItemEditor.placeholderButton.lore.click.removePlaceholder", "**remove** placeholder", Colors.GRAY, Colors.RED);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_CLICK_ADD_PLACEHOLDER = Phrase.create("ItemEditor.placeholderButton.lore.click.addPlaceholder", "**add** placeholder", Colors.GRAY, Colors.GREEN);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_CLICK_REMOVE_VALUE = Phrase.create("ItemEditor.placeholderButton.lore.click.removeValue", "**remove** value", Colors.GRAY, Colors.RED);
    private static final Phrase PLACEHOLDER_BUTTON_LORE_CLICK_ADD_VALUE = Phrase.create("ItemEditor.placeholderButton.lore.click.addValue", "**add** value", Colors.GRAY, Colors.GREEN);

    private static final Phrase PLACEHOLDER_BUTTON_PLACEHOLDER_USER_INPUT_TITLE_MAIN = Phrase.create("ItemEditor.placeholderButton.placeholder.userInput.title.main", "Set Placeholder", Colors.AQUA);
    private static final Phrase PLACEHOLDER_BUTTON_PLACEHOLDER_USER_INPUT_TITLE_SUB = Phrase.create("ItemEditor.placeholderButton.placeholder.userInput.title.sub", "Type in a placeholder", Colors.GRAY);
    private static final Phrase PLACEHOLDER_BUTTON_VALUE_USER_INPUT_TITLE_MAIN = Phrase.create("ItemEditor.placeholderButton.value.userInput.title.main", "Set Value", Colors.AQUA);
    private static final Phrase PLACEHOLDER_BUTTON_VALUE_USER_INPUT_TITLE_SUB = Phrase.create("ItemEditor.placeholderButton.value.userInput.title.sub", "Type in a value", Colors.GRAY);

    private static final Phrase PLACEHOLDER_BUTTON_DESC1 = Phrase.create("ItemEditor.placeholderButton.lore.desc1", "Define which value the set placeholder", Colors.GRAY);
    private static final Phrase PLACEHOLDER_BUTTON_DESC2 = Phrase.create("ItemEditor.placeholderButton.lore.desc2", "needs to compare to for showing this item", Colors.GRAY);

    /**
     * Configures the condition for showing this item: a placeholder, a value to compare it against
     * and the comparison operator. The compare-type line shows "=" when no operator is stored.
     */
    private void PlaceholderButton(Button button) {
        final InterfaceItem item = this.item;
        button.material(XMaterial.BOOK)
                .name(Animation.wave(PLACEHOLDER_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(PLACEHOLDER_BUTTON_LORE_LEFT_CLICK.get()
                                .replace("%action%",
                                        item.hasPlaceholder() ? PLACEHOLDER_BUTTON_LORE_CLICK_REMOVE_PLACEHOLDER.get() : PLACEHOLDER_BUTTON_LORE_CLICK_ADD_PLACEHOLDER.get()),
                        PLACEHOLDER_BUTTON_LORE_RIGHT_CLICK.get()
                                .replace("%action%",
                                        item.hasPlaceholderEqualValue() ? PLACEHOLDER_BUTTON_LORE_CLICK_REMOVE_VALUE.get() : PLACEHOLDER_BUTTON_LORE_CLICK_ADD_VALUE.get()),
                        PLACEHOLDER_BUTTON_LORE_MIDDLE_CLICK.get(),
                        "",
                        PLACEHOLDER_BUTTON_LORE_COMPARE_TYPE.get().replace("%type%",
                                item.hasPlaceholderComparison() ? item.getPlaceholderComparison() : "="));
        if (item.hasPlaceholder()) {
            button.item().appendLore("", "§7" + PLACEHOLDER_BUTTON_NAME.get() + "§7:", "§e" + item.getPlaceholder());
        }
        // The blank separator is added only when both the placeholder section and the value
        // section are about to be listed.
        if (item.hasPlaceholder() && item.hasPlaceholderEqualValue()) {
            button.item().appendLore("");
        }
        if (item.hasPlaceholderEqualValue()) {
            // The value passes through Text.color for display only; what is stored is exactly what
            // was typed.
            button.item().appendLore("§7" + PLACEHOLDER_BUTTON_LORE_VALUE.get() + "§7:", "§f" + Text.color(item.getRequiredPlaceholderEqualValue()));
        }
        button.item().appendLore("",
                PLACEHOLDER_BUTTON_DESC1.get(),
                PLACEHOLDER_BUTTON_DESC2.get());

        // Left and Right each check whether their value is stored: they either clear it to null
        // and save, or open a prompt. The three ifs are independent, but a click matches at most
        // one of them.
        button.action(type -> {
            if (type == ActionType.LEFT) {
                if (item.hasPlaceholder()) {
                    item.setPlaceholder(null);
                    item.save();
                }
                else {
                    new UserInput(p, plugin, PLACEHOLDER_BUTTON_PLACEHOLDER_USER_INPUT_TITLE_MAIN.get(), PLACEHOLDER_BUTTON_PLACEHOLDER_USER_INPUT_TITLE_SUB.get()) {
                        @Override
                        public void onClose(Player player) {
                            ItemEditor.this.reopen();
                        }

                        @Override
                        public boolean onResult(String s) {
                            // The input gets a percent sign on whichever side lacks one:
                            // "player_level" becomes "%player_level%", while "%player_level" gains
                            // only the closing sign.
                            if (!s.endsWith("%")) {
                                s += "%";
                            }
                            if (!s.startsWith("%")) {
                                s = "%" + s;
                            }
                            item.setPlaceholder(s);
                            item.save();
                            ItemEditor.this.reopen();
                            return true;
                        }
                    };
                }
            }
            if (type == ActionType.RIGHT) {
                if (item.hasPlaceholderEqualValue()) {
                    item.setRequiredPlaceholderEqualValue(null);
                    item.save();
                }
                else {
                    new UserInput(p, plugin, PLACEHOLDER_BUTTON_VALUE_USER_INPUT_TITLE_MAIN.get(), PLACEHOLDER_BUTTON_VALUE_USER_INPUT_TITLE_SUB.get()) {
                        @Override
                        public void onClose(Player player) {
                            ItemEditor.this.reopen();
                        }

                        @Override
                        public boolean onResult(String s) {
                            // The required value is stored as typed; the comparison against the
                            // placeholder happens nowhere in this class.
                            item.setRequiredPlaceholderEqualValue(s);
                            item.save();
                            ItemEditor.this.reopen();
                            return true;
                        }
                    };
                }
            }
            // With no operator stored, the first middle click stores "=" and returns. After that,
            // each click steps = → > → < → >= → <= → = and saves.
            if (type == ActionType.MIDDLE) {
                if (!item.hasPlaceholderComparison()) {
                    item.setPlaceholderComparison("=");
                    item.save();
                    return;
                }
                // A stored value outside these five matches no case, so it stays unchanged and is
                // saved as is.
                switch (item.getPlaceholderComparison()) {
                    case "=":
                        item.setPlaceholderComparison(">");
                        break;
                    case ">":
                        item.setPlaceholderComparison("<");
                        break;
                    case "<":
                        item.setPlaceholderComparison(">=");
                        break;
                    case ">=":
                        item.setPlaceholderComparison("<=");
                        break;
                    case "<=":
                        item.setPlaceholderComparison("=");
                        break;
                }
                item.save();
            }
        });
    }

    private static final Phrase PERMISSION_BUTTON_NAME = Phrase.create("ItemEditor.permissionButton.name", "Permission");
    private static final Phrase PERMISSION_BUTTON_LORE_CLICK = Phrase.create("ItemEditor.permissionButton.lore.click", "Click to %action%", Colors.GRAY);
    private static final Phrase PERMISSION_BUTTON_LORE_CLICK_REMOVE_PERMISSION = Phrase.create("ItemEditor.permissionButton.lore.click.removePermission", "**remove** permission", Colors.GRAY, Colors.RED);
    private static final Phrase PERMISSION_BUTTON_LORE_CLICK_ADD_PERMISSION = Phrase.create("ItemEditor.permissionButton.lore.click.addPermission", "**add** permission", Colors.GRAY, Colors.GREEN);

    private static final Phrase PERMISSION_BUTTON_USER_INPUT_TITLE_MAIN = Phrase.create("ItemEditor.permissionButton.userInput.title.main", "Set Permission", Colors.AQUA);
    private static final Phrase PERMISSION_BUTTON_USER_INPUT_TITLE_SUB = Phrase.create("ItemEditor.permissionButton.userInput.title.sub", "Type in a permission", Colors.GRAY);

    /**
     * Any click type toggles: an existing permission is cleared at once; otherwise a prompt stores
     * the typed text as the permission, with no check on its format.
     */
    private void PermissionButton(Button button) {
        final InterfaceItem item = this.item;
        button.material(XMaterial.TORCH)
                .name(Animation.wave(PERMISSION_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(PERMISSION_BUTTON_LORE_CLICK.get()
                        .replace("%action%",
                                item.hasPermission() ? PERMISSION_BUTTON_LORE_CLICK_REMOVE_PERMISSION.get() : PERMISSION_BUTTON_LORE_CLICK_ADD_PERMISSION.get()));
        if (item.hasPermission()) {
            button.item().appendLore("",
                    "§7" + PERMISSION_BUTTON_NAME.get() + "§7:", "§e" + item.getPermission());
        }
        button.action(type -> {

            // Whether a permission exists is read at click time from the item, not from when the
            // lore was drawn.
            if (item.hasPermission()) {
                item.setPermission(null);
                item.save();
            }
            else {
                new UserInput(p, plugin, PERMISSION_BUTTON_USER_INPUT_TITLE_MAIN.get(), PERMISSION_BUTTON_USER_INPUT_TITLE_SUB.get()) {
                    @Override
                    public void onClose(Player player) {
                        ItemEditor.this.reopen();
                    }

                    @Override
                    public boolean onResult(String s) {
                        item.setPermission(s);
                        item.save();
                        ItemEditor.this.reopen();
                        return true;
                    }
                };
            }
        });
    }

    private static final Phrase SCRIPT_BUTTON_NAME = Phrase.create("ItemEditor.scriptButton.name", "Script");
    private static final Phrase SCRIPT_BUTTON_LORE = Phrase.create("ItemEditor.scriptButton.lore", "**Left Click** to show Script", Colors.GRAY, Colors.AQUA);
    private static final Phrase SCRIPT_BUTTON_LORE_RIGHT_CLICK = Phrase.create("ItemEditor.scriptButton.lore.rightClick", "**Right Click** to set **cooldown**", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase SCRIPT_BUTTON_LORE_CURRENT_COOLDOWN = Phrase.create("ItemEditor.scriptButton.lore.currentCooldown", "Current Cooldown:", Colors.GRAY);
    private static final Phrase SCRIPT_BUTTON_TIME_PICKER_TITLE = Phrase.create("ItemEditor.scriptButton.timePicker.title", "Selected Time:");

    private static final Phrase SCRIPT_BUTTON_COOLDOWN_BYPASS_PERMISSION = Phrase.create("ItemEditor.scriptButton.lore.cooldownBypassPermission", "Required Permission (to bypass the Cooldown):", Colors.GRAY);

    /**
     * Left click opens the script editor for the item's script, and Right sets the script's
     * cooldown through a time picker. The cooldown lore and the right-click hint appear only when
     * a script exists and has a first element. Any click on an item without a script first creates
     * one through newAssignedScript, even a click type that then does nothing.
     */
    private void ScriptButton(Button button) {
        // Empty when no script is assigned; only the lore below reads it.
        final Optional<Script> optional = item.getAssignedScript() == null ? Optional.empty() : Optional.ofNullable(item.getAssignedScript());
        // Each item has its own bypass permission node; it is shown in lowercase in the lore.
        String cooldownPermission = item.getCooldownBypassPermission();

        button.material(XMaterial.STICKY_PISTON)
                .name(Animation.wave(SCRIPT_BUTTON_NAME.get(),
                        ColorPalette.MAIN,
                        Colors.WHITE))
                .lore(SCRIPT_BUTTON_LORE.get());
        if (optional.isPresent() && optional.get().getFirstElement() != null) {
            // A cooldown of 0 is shown as the translated None word; any other value is formatted
            // through Tools.getTimeString.
            Long cooldown = optional.get().getCooldown();
            button.item().appendLore(SCRIPT_BUTTON_LORE_RIGHT_CLICK.get(),
                    "",
                    SCRIPT_BUTTON_LORE_CURRENT_COOLDOWN.get() + (cooldown == 0L ? "§c " + Words.NONE.get() : "§e " + Tools.getTimeString(cooldown)),
                    "");
            // The bypass permission line is listed only for a cooldown above zero.
            if (cooldown > 0L) {
                button.item().appendLore(SCRIPT_BUTTON_COOLDOWN_BYPASS_PERMISSION.get(), "§e" + cooldownPermission.toLowerCase());
            }
        }

        button.action(type -> {
            // The left-click branch uses this variable, while the right-click branch reads
            // item.getAssignedScript() again.
            Script script = item.getAssignedScript();
            if (script == null) {
                script = item.newAssignedScript();
            }
            if (type == ActionType.RIGHT) {
                // A script with no first element gets no cooldown picker, the same condition under
                // which the lore leaves out the right-click hint.
                if (item.getAssignedScript() != null) {
                    if (item.getAssignedScript().getFirstElement() == null) {
                        return;
                    }
                    // The chosen time is written straight onto the item's current assigned script
                    // before the editor reopens.
                    new TimePickerView(p, plugin, SCRIPT_BUTTON_TIME_PICKER_TITLE.get(), "§c" + Words.NONE.get(), true, 0L) {
                        @Override
                        public void onResult(long result) {
                            ItemEditor.this.item.getAssignedScript().setCooldown(result);
                            ItemEditor.this.reopen();
                        }
                    };
                }
            }
            if (type == ActionType.LEFT) {
                // The script resolved at the top of the handler is passed in, so the first left
                // click on an item without a script opens an editor for the newly created one.
                new ScriptEditor(p, plugin, script) {
                    @Override
                    public void onBack() {
                        ItemEditor.this.reopen();
                    }
                };
            }
        });
    }

    /**
     * Called by the back button at slot 50 for every click type.
     */
    public abstract void onBack();

    @EventHandler
    public void importClick(InventoryClickEvent e) {
        if(e.getWhoClicked().equals(p)) {
            e.setCancelled(true);

            // Only a non-air stack in the player's own inventory is imported; clicks in the
            // editor's inventory stay cancelled and change nothing.
            if (e.getClickedInventory() instanceof PlayerInventory && e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR) {
                // A clone of the current item is kept because setItem below replaces the item, and
                // every property whose flag is off is restored from this copy.
                CustomItem previousItem = this.item.getItem().clone();

                ItemStack itemStack = e.getCurrentItem();
                assert itemStack.getItemMeta() != null;
                // The boolean passed to CustomItem follows hideAttributes; when attributes stay
                // visible, enchantments are also shown explicitly.
                if (hideAttributes) this.item.setItem(new CustomItem(itemStack, true));
                else this.item.setItem(new CustomItem(itemStack, false).showEnchantments(true));

                if (overrideName) {
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    // A display name counts only if it is present, non-empty and not the literal
                    // text null. Otherwise the material name is prettified; for example,
                    // DIAMOND_SWORD becomes "Diamond Sword".
                    if (itemMeta.hasDisplayName() && !itemMeta.getDisplayName().isEmpty() && !itemMeta.getDisplayName().equals("null")) {
                        this.item.getItem().name(itemMeta.getDisplayName());
                    }
                    else {
                        this.item.getItem().name(WordUtils.capitalizeFully(itemStack.getType().name().replace("_", " ")));
                    }
                } else {
                    // With the name flag off, the old name is written back, because the new
                    // CustomItem was built from the clicked stack.
                    this.item.getItem().name(previousItem.getName());
                }
                if (overrideAmount) {
                    this.item.getItem().amount(itemStack.getAmount());
                } else {
                    this.item.getItem().amount(previousItem.getAmount());
                }
                if (overrideLore) {
                    this.item.getItem().lore(itemStack.getItemMeta().getLore());
                } else {
                    this.item.getItem().lore(previousItem.getLore());
                }
                // This one flag covers both the custom model id (only from 1.13 on, 0 when the
                // stack has none) and the damage taken from getDurability; with the flag off,
                // neither is touched.
                if (overrideCustomModelData) {
                    if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                        this.item.setModelId(itemStack.getItemMeta().hasCustomModelData() ? Objects.requireNonNull(itemStack.getItemMeta()).getCustomModelData() : 0);
                    }
                    this.item.setDamage(itemStack.getDurability());
                }
                // The stack's enchantments are added whatever the override flags are set to.
                itemStack.getItemMeta().getEnchants().forEach((enchantment, integer) -> {
                    this.item.getItem().addEnchantment(enchantment, integer);
                });

                // The item is saved once, after all imported properties have been set.
                this.item.save();
            }
        }
    }

}
