/*
 * Defines the script element at the root of a function: one STRING argument, "name", and no
 * outgoing variables. Static helpers create and rename function roots through the most recently
 * constructed instance, writing the name as the static value of that argument. Renaming also saves
 * the element's folder against the parent script.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

/**
 * Root of a function script, whose name is stored as the script's argument. It listens to no
 * event; the element is unlisted, so its info is built by createNewInfo.
 */
public class Function extends Constructor {

    /**
     * Assigned by the constructor. The static helpers below need a Function to have been
     * constructed first.
     */
    private static Function singleton;

    /**
     * Each construction overwrites the static reference, so the helpers always use the latest
     * instance.
     */
    public Function(UltraCustomizer plugin) {
        super(plugin);
        singleton = this;
    }

    private static final Phrase GET_NAME = Phrase.create("Function.name", "Function");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "function";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.COMMAND_BLOCK_MINECART;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("Function.desc", "Runs the elements of a function");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_NAME = Phrase.create("Function.functionName", "Name");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{new Argument("name", GET_ARGUMENTS_NAME.get(), DataType.STRING, info)};
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[0];
    }

    /**
     * Builds a fresh argument array bound to info and reads the first argument's stored value,
     * cast to String.
     */
    public String getFunctionName(ElementInfo info) {
        return (String) getArguments(info)[0].getStaticValue();
    }

    public static ElementInfo createNewInfo(String name, ElementInfo workingScript, Folder folder) {
        ElementInfo info = new ElementInfo(singleton, workingScript, folder);
        // getArguments is called with null only to get the argument that serves as the key for the
        // stored name.
        info.setStaticValue(singleton.getArguments(null)[0], name);

        return info;
    }

    public static void RedefineFunctionName(String name, ElementInfo info, Script parent) {
        // Changes only the stored value of the name argument; the save through the folder is what
        // keeps the new name.
        info.setStaticValue(singleton.getArguments(null)[0], name);
        info.getFolder().save(parent);
    }

    @Override
    public boolean isUnlisted() {
        return true;
    }
}
