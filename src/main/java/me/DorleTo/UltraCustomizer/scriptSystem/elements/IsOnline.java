/*
 * Branches a script on whether a player, named by a text argument, is currently online. run reads
 * the name from the script instance, asks Bukkit for the matching offline-player record and checks
 * isOnline. It then runs the first connector when the player is online and the second when not.
 * run and getConnectors share the convention that index 0 is the true branch and index 1 the false
 * one. No variables are produced.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.Bukkit;

public class IsOnline extends Element {

    public IsOnline(UltraCustomizer main) {
        super(main);
    }

    private static final Phrase GET_NAME = Phrase.create("IsOnline.name", "Player Online");

    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        // Fixed identifier, separate from the translated display name.
        return "Player-online";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.PLAYER_HEAD;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("IsOnline.desc", "Checks if the player is online");

    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER_NAME = Phrase.create("IsOnline.playerName", "Player Name");

    @Override
    public Argument[] getArguments(ElementInfo info) {
        // The single STRING argument sits at index 0, where run reads it as the player name.
        return new Argument[]{
                new Argument("name", GET_ARGUMENTS_PLAYER_NAME.get(), DataType.STRING, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // Nothing is passed on to later elements; the result shows only in which connector runs.
        return new OutcomingVariable[0];
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    private static final Phrase GET_CONNECTORS_NAME_TRUE = Phrase.create("IsOnline.true", "True");
    private static final Phrase GET_CONNECTORS_NAME_TRUE_DESC = Phrase.create("IsOnline.true.desc", "Will be executed if player is online");
    private static final Phrase GET_CONNECTORS_NAME_FALSE = Phrase.create("IsOnline.false", "False");
    private static final Phrase GET_CONNECTORS_NAME_FALSE_DESC = Phrase.create("IsOnline.false.desc", "Will be executed if player isn't online");

    @Override
    public Child[] getConnectors(ElementInfo info) {
        // The array is rebuilt on each call. Keep the "true" child first and the "false" child
        // second, since run picks by position.
        return new Child[]{
                new Child(info, "true") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_TRUE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_TRUE_DESC.get()
                        };
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.LIME_STAINED_GLASS_PANE;
                    }
                },
                new Child(info, "false") {
                    @Override
                    public String getName() {
                        return GET_CONNECTORS_NAME_FALSE.get();
                    }

                    @Override
                    public String[] getDescription() {
                        return new String[]{
                                GET_CONNECTORS_NAME_FALSE_DESC.get()
                        };
                    }

                    @Override
                    public XMaterial getIcon() {
                        return XMaterial.RED_STAINED_GLASS_PANE;
                    }
                }
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        // A value that is not a String throws ClassCastException at this cast.
        String name = (String) getArguments(info)[0].getValue(instance);

        // Bukkit.getOfflinePlayer returns a player record for the name even if that player has
        // never joined. isOnline then reports whether the player is connected right now, so an
        // unknown name gives false rather than an error.
        boolean online = Bukkit.getOfflinePlayer(name).isOnline();

        // Online selects index 0 (True) and offline selects index 1 (False). For example, a name
        // of a player who has logged out runs the False child.
        getConnectors(info)[online ? 0 : 1].run(instance);
    }
}
