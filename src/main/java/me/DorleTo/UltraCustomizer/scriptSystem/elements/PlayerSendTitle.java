/*
 * Shows a title and subtitle to a player, with fade-in, stay and fade-out times given in seconds.
 * run reads six arguments by position and clamps negative times to zero. It then converts the
 * times to ticks and sends both lines with color codes translated through Text.color. When the
 * player is missing, none of the other arguments are read and nothing is sent.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.reflection.titleAndActionbar.Title;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.entity.Player;

public class PlayerSendTitle extends Element {

    public PlayerSendTitle(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerSendTitle.name", "Send Player Title");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-send-title";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.OAK_SIGN;
    }

    private static final Phrase GET_DESCRIPTION = Phrase.create("PlayerSendTitle.desc", "Send a specific title to a player");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerSendTitle.player", "Player");
    private static final Phrase GET_ARGUMENTS_TITLE = Phrase.create("PlayerSendTitle.title", "Title");
    private static final Phrase GET_ARGUMENTS_SUB_TITLE = Phrase.create("PlayerSendTitle.subTitle", "Sub Title");
    private static final Phrase GET_ARGUMENTS_FADE_IN = Phrase.create("PlayerSendTitle.fadeIn", "Fade In");
    private static final Phrase GET_ARGUMENTS_STAY = Phrase.create("PlayerSendTitle.stay", "Stay");
    private static final Phrase GET_ARGUMENTS_FADE_OUT = Phrase.create("PlayerSendTitle.fadeOut", "Fade Out");
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        // run reads these by index 0 to 5, so the three NUMBER entries must stay in the order fade
        // in, stay, fade out to match the Title.sendFullTitle call.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("title", GET_ARGUMENTS_TITLE.get(), DataType.STRING, elementInfo),
                new Argument("subtitle", GET_ARGUMENTS_SUB_TITLE.get(), DataType.STRING, elementInfo),
                new Argument("fadeIn", GET_ARGUMENTS_FADE_IN.get(), DataType.NUMBER, elementInfo),
                new Argument("stay", GET_ARGUMENTS_STAY.get(), DataType.NUMBER, elementInfo),
                new Argument("fadeOut", GET_ARGUMENTS_FADE_OUT.get(), DataType.NUMBER, elementInfo)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        // No variables are given to later elements.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{
                new DefaultChild(elementInfo, "next")
        };
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        Player p = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        // Only a present player causes the remaining five arguments to be evaluated and cast.
        if(p != null){
            String title = (String) getArguments(elementInfo)[1].getValue(scriptInstance);
            String subTitle = (String) getArguments(elementInfo)[2].getValue(scriptInstance);
            // Each NUMBER is unboxed as a Long and narrowed to int, so it wraps if it lies outside
            // the int range.
            int fadeIn = (int) ((long) getArguments(elementInfo)[3].getValue(scriptInstance));
            int stay = (int) ((long) getArguments(elementInfo)[4].getValue(scriptInstance));
            int fadeOut = (int) ((long) getArguments(elementInfo)[5].getValue(scriptInstance));

            // Negative times are sent as 0 rather than as a negative duration. Example: fadeIn 1,
            // stay 3 and fadeOut -2 give 20, 60 and 0 ticks, at 20 ticks per second.
            if(fadeIn < 0) fadeIn = 0;
            if(stay < 0) stay = 0;
            if(fadeOut < 0) fadeOut = 0;

            // seconds to ticks
            Title.sendFullTitle(p, fadeIn * 20, stay * 20, fadeOut * 20,
                    Text.color(title), Text.color(subTitle));
        }
        // This sits outside the null check, so the script continues whether or not a title was
        // sent.
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
