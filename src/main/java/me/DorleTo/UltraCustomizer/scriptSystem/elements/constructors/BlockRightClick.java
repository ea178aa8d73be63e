/*
 * Runs scripts when a player right-clicks one particular block chosen in the script. The element
 * takes one block argument and exposes only the clicking player. The click handler first drops
 * every interaction that is not a right click on a block and, where the server reports the hand,
 * any off-hand click. Each script's factory then reads the configured block, registers the player
 * and returns the instance only when the clicked block equals that argument.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class BlockRightClick extends Constructor {

    public BlockRightClick(UltraCustomizer instance) {
        super(instance);
    }

    private static final Phrase GET_NAME = Phrase.create("BlockRightClick.name", "Right Click on Block");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "block-click-right";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.OAK_BUTTON;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("BlockRightClick.desc1", "Will be issued if a specific");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("BlockRightClick.desc2", "Block has been right clicked");
    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_CLICKED_BLOCK = Phrase.create("BlockRightClick.clickedBlock", "Clicked Block");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{new Argument("block", GET_ARGUMENTS_CLICKED_BLOCK.get(), DataType.BLOCK, info)};
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("BlockRightClick.player", "Player");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info)};
    }

    /**
     * No priority is given, so this runs at Bukkit's default NORMAL priority, unlike the break and
     * place triggers.
     */
    @EventHandler
    public void click(PlayerInteractEvent e) {
        // Checking the action first also means getClickedBlock further down has a block to return.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        // Off-hand clicks are ignored; getHand is looked up reflectively since older servers lack it
        try {
            Method method = e.getClass().getMethod("getHand");
            if (method != null && ((Enum) method.invoke(e)).name().equals(EquipmentSlot.OFF_HAND.toString()))
                return;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {}

        super.call((info) -> {
            ScriptInstance instance = new ScriptInstance();
            // The argument is resolved against the new instance before any output is registered;
            // the cast assumes the block argument holds a Block.
            Block value = (Block) getArguments(info)[0].getValue(instance);

            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e.getPlayer();
                }
            });

            // When the blocks differ, null comes back even though the player was already
            // registered on the instance, so that registration goes unused.
            if(e.getClickedBlock().equals(value))
                return instance;
            return null;
        });
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }
}
