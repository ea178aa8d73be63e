/*
 * Takes a given number of items of one material out of a player's inventory, spread over as many
 * stacks as needed, and reports whether it did. run first checks that the full amount is present,
 * then walks the slots and shrinks or clears matching stacks until the amount is used up. When the
 * inventory holds less than the amount nothing is removed, so removal is all or none. The outcome
 * is registered as the boolean "result" before control passes to the single "next" connector.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import com.google.common.base.Preconditions;

import java.util.Optional;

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

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRemoveMaterial extends Element {

    public PlayerRemoveMaterial(UltraCustomizer plugin) {
        super(plugin);
    }

    private static final Phrase GET_NAME = Phrase.create("PlayerRemoveMaterial.name", "Remove Material from Player");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "player-remove-material";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.FLINT_AND_STEEL;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("PlayerRemoveMaterial.desc1", "Removes a specific amount of materials");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("PlayerRemoveMaterial.desc2", "from the players inventory");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("PlayerRemoveMaterial.player", "Player");
    private static final Phrase GET_ARGUMENTS_ITEM = Phrase.create("PlayerRemoveMaterial.item", "Material");
    private static final Phrase GET_ARGUMENTS_AMOUNT = Phrase.create("PlayerRemoveMaterial.amount", "Amount");
    /**
     * run reads index 0 as the Player, 1 as the XMaterial and 2 as the amount, so the order here
     * must stay in step with it.
     */
    @Override
    public Argument[] getArguments(ElementInfo elementInfo) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, elementInfo),
                new Argument("material", GET_ARGUMENTS_ITEM.get(), DataType.MATERIAL, elementInfo),
                new Argument("amount", GET_ARGUMENTS_AMOUNT.get(), DataType.NUMBER, elementInfo)
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_REMOVAL = Phrase.create("PlayerRemoveMaterial.removal", "Removal Success");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo elementInfo) {
        return new OutcomingVariable[]{
                new OutcomingVariable("result", GET_OUTCOMING_VARIABLES_REMOVAL.get(), DataType.BOOLEAN, elementInfo)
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
        Player p = (Player) getArguments(elementInfo)[0].getValue(scriptInstance);
        XMaterial material = (XMaterial) getArguments(elementInfo)[1].getValue(scriptInstance);
        // Narrowed from Long to int, so a NUMBER outside the int range wraps.
        int amount = (int) ((long) getArguments(elementInfo)[2].getValue(scriptInstance));

        // True only when the amount is positive, the material exists on this server and the
        // inventory holds at least amount of it summed across all stacks.
        boolean success = amount > 0 && material.getBukkitMaterial().isPresent() && p.getInventory().contains(material.getBukkitMaterial().get(), amount);

        if (success){
            // These are Guava checks that throw at once if their condition fails. With success
            // already true, all three hold.
            Preconditions.checkNotNull(p.getInventory());
            Preconditions.checkNotNull(material.getBukkitMaterial());
            // An amount of 0 or less never gets here, as success is then false.
            Preconditions.checkArgument(amount > 0);

            // Slots are walked from 0 upward, so lower slots are drained first.
            int i = 0;
            while(i < p.getInventory().getSize()) {
                ItemStack itemStack = p.getInventory().getItem(i);
                if (itemStack != null && itemStack.getType() == material.getBukkitMaterial().get()) {
                    // Stops once earlier stacks have covered the amount exactly.
                    if (amount <= 0) break;

                    // Example: amount 70 with 64 in slot 0 and 10 in slot 3. In slot 0, 70 is not
                    // below 64, so the stack is cleared and amount drops to 6. In slot 3, 6 is
                    // below 10, so the stack is set to 4 and the loop ends.
                    if (amount < itemStack.getAmount()) {
                        itemStack.setAmount(itemStack.getAmount() - amount);
                        break;
                    } else {
                        // A stack holding exactly the remaining amount falls here and is cleared,
                        // which leaves amount at 0.
                        p.getInventory().clear(i);
                        amount -= itemStack.getAmount();
                    }
                }

                i++;
            }
        }

        // Registered on both paths, so a following element can branch on false when too few items
        // were held.
        getOutcomingVariables(elementInfo)[0].register(scriptInstance, new DataRequester() {
            @Override
            public Object request() {
                return success;
            }
        });

        getConnectors(elementInfo)[0].run(scriptInstance);
    }
}
