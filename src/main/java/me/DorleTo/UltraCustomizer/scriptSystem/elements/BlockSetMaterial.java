/*
 * Provides a script element that changes the type of a block at run time, taking a block and a
 * material as arguments and producing no output values. When run, it reads both arguments from the
 * script instance by position. It applies the material only when it maps to a placeable block type
 * on the running server, and otherwise clears the block to air. Control then always passes on to
 * the single "next" connector.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import java.util.Optional;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockSetMaterial extends Element {

    public BlockSetMaterial(UltraCustomizer plugin) {super(plugin);}

    private static final Phrase GET_NAME = Phrase.create("BlockSetMaterial.name", "Set Material of Block");
    @Override
    public String getName() {return GET_NAME.get();}

    public String getInternalName() {return "block-set-material";}

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {return XMaterial.SPONGE;}


    private static final Phrase GET_DESCRIPTION = Phrase.create("BlockSetMaterial.desc", "Change the Material of a Block");
    @Override
    public String[] getDescription() {
        return new String[] {GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_BLOCK = Phrase.create("BlockSetMaterial.block", "Block");
    private static final Phrase GET_ARGUMENTS_MATERIAL = Phrase.create("BlockSetMaterial.material", "New Material");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[] {
                new Argument("block", GET_ARGUMENTS_BLOCK.get(), DataType.BLOCK, elementInfo),
                new Argument("material", GET_ARGUMENTS_MATERIAL.get(), DataType.MATERIAL, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[] {
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[] {
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // Arguments are read by index, so the order in getArguments matters: index 0 is the block
        // and index 1 the material.
        Block block = (Block) getArguments(elementInfo)[0].getValue(scriptInstance);
        XMaterial material = (XMaterial) getArguments(elementInfo)[1].getValue(scriptInstance);
        // With no material set, the block is left unchanged, but the script still continues below.
        if (material != null) {
            Optional<Material> bukkitMaterial = material.getBukkitMaterial();
            // The material must both exist as a Bukkit Material on this server and be a block
            // type. For example, an item-only material such as a sword fails isBlock, so the block
            // turns into air instead.
            if (bukkitMaterial.isPresent() && bukkitMaterial.get().isBlock()) {
                material.setMaterialOf(block);
            } else {
                block.setType(Material.AIR);
            }
        }
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
