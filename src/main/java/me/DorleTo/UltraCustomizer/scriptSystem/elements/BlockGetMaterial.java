/*
 * Script element that reads a block argument, converts it to an XMaterial and exposes it as the
 * "material" output, then runs its single "next" connector. Unlike the argument elements, its
 * description has no blank separator line.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.block.Block;

public class BlockGetMaterial extends Element {

    public BlockGetMaterial(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("BlockGetMaterial.name", "Get Material of Block");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Must remain unique, because registration deduplicates elements by internal name.
        return "block-get-material";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return true;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.SPONGE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("BlockGetMaterial.desc1", "Will retrieve the Material");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("BlockGetMaterial.desc2", "of a specific Block");

    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get() , GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_BLOCK = Phrase.create("BlockGetMaterial.block", "Block");

    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // The block argument sits at index 0, which run relies on.
        return new Argument[]{
                new Argument("block", GET_ARGUMENTS_BLOCK.get(), DataType.BLOCK, elementInfo
        )};
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_MATERIAL = Phrase.create("BlockGetMaterial.material", "Material");

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("material", GET_OUTCOMING_VARIABLES_MATERIAL.get(), DataType.MATERIAL, elementInfo)
        };
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        // The argument value is cast to a Bukkit Block, so the BLOCK data type must supply a Block
        // here; the conversion happens once per run.
        XMaterial material = XMaterial.fromBlock((Block) getArguments(elementInfo)[0].getValue(scriptInstance));

        // Registered before "next" so the following elements can request the material; each
        // request returns the value computed above.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return material;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
