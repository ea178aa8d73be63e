/*
 * A root element that starts scripts: call finds every enabled script in every folder whose first
 * element is of this constructor's type, orders them, and runs each through its single "next"
 * connector with an instance supplied by the InstanceCreator. Per-player cooldowns are checked
 * against each script's cooldown map, and when a player is given, a script with a cooldown ends
 * the search once it runs or is refused.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class Constructor extends Element {
    /**
     * Set by every constructor call, so it refers to the Constructor built last;
     * getSingleConnector only uses it to build a connector for the given element.
     */
    private static Constructor instance;

    public static Child getSingleConnector(ElementInfo elementInfo){
        return instance.getConnectors(elementInfo)[0];
    }

    public Constructor(UltraCustomizer pl) {
        super(pl);
        this.instance = this;
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    public abstract boolean isUnlisted();

    @Override
    public Child[] getConnectors(ElementInfo elementInfo) {
        return new Child[]{new DefaultChild(elementInfo, "next")};
    }

    @Override
    public void run(ElementInfo elementInfo, ScriptInstance scriptInstance) {
        getConnectors(elementInfo)[0].run(scriptInstance);
    }
    
    private final static Phrase EXECUTE_COOLDOWN = Phrase.create("Constructor.execute.cooldown", "You have to wait **%time%** before you can execute this command again", Colors.GRAY, Colors.YELLOW);

    public boolean call(InstanceCreator creator, Comparator<Script> comparator, boolean single, Player player) {
        return call(creator, comparator, single, player, null);
    }

    /**
     * As above, but a cooldown is bypassed with the given permission instead of the command
     * script's one (null keeps that one).
     */
    public boolean call(InstanceCreator creator, Comparator<Script> comparator, boolean single, Player player, String bypassPermission) {
        // Set when a script runs through the path without a cooldown; it is the result once the
        // loop finishes.
        boolean foundOne = false;
        List<Script> scripts = new ArrayList<>();
        for(Folder folder : plugin.getFolders()) {
            for(Script script : folder.getScripts().get()) {
                if(script.isEnabled()) {
                    if (script.getFirstElement().hasElementLoaded() && script.getFirstElement().getElement().getInternalName().equals(getInternalName()))
                        scripts.add(script);
                }
            }
        }

        // Shuffling first means scripts the comparator ranks equal, or all of them when there is
        // no comparator, run in random order, since List.sort is stable.
        Collections.shuffle(scripts);
        if(comparator != null) scripts.sort(comparator);

        for(Script script : scripts){
            Constructor constructor = (Constructor) script.getFirstElement().getElement();
            ScriptInstance scriptInstance = creator.getInstance(script.getFirstElement());

            // A script the creator gives no instance for is skipped.
            if(scriptInstance == null || !script.isEnabled()) continue;

            // The cooldown is in seconds and applies only when a player is known.
            if(script.getCooldown()!= 0 && player != null) {

                Optional<Long> time;
                if(script.getCooldownMap().containsKey(player.getUniqueId()))
                    time = Optional.of(script.getCooldownMap().get(player.getUniqueId()));
                else time = Optional.empty();

                if (time.isPresent()) {
                    // Example: cooldown 10, last run at 1000 ms, now 5000 ms gives 1000 + 10000 -
                    // 5000 = 6000 ms left, so the player is refused unless holding the bypass
                    // node.
                    long timeLeft = (time.get() + script.getCooldown() * 1000) - System.currentTimeMillis();

                    // Unless given, the bypass node is built from the folder name and the script uid;
                    // it is lowercased before the check.
                    String permission = bypassPermission != null ? bypassPermission : "ultraCustomizer.cooldown." + script.getFolder().getName() + ".command." + script.getUid() +".bypass";

                    if (timeLeft > 0 && !player.hasPermission(permission.toLowerCase())) {
                        player.sendMessage(plugin.getPrefix() + EXECUTE_COOLDOWN.get().replace("%time%", Tools.getTimeString(timeLeft, TimeUnit.MILLISECONDS)));
                        return false;
                    }
                    // The stamp is replaced only if it still holds the value read above; the
                    // script then runs and no further script is tried, whatever single says.
                    script.getCooldownMap().replace(player.getUniqueId(), time.get(), System.currentTimeMillis());
                    constructor.run(script.getFirstElement(), scriptInstance);
                    return true;
                } else{
                    // A player's first run just records the time and runs the script.
                    script.getCooldownMap().put(player.getUniqueId(), System.currentTimeMillis());
                    constructor.run(script.getFirstElement(), scriptInstance);
                    return true;
                }
            }

            constructor.run(script.getFirstElement(), scriptInstance);
            foundOne = true;
            if(single) return true;
        }
        return foundOne;
    }

    public boolean call(InstanceCreator creator) {
        return call(creator, null, false, null);
    }
}
