/*
 * Script element that sets a player's balance in a named UltraEconomy currency to a given amount.
 * run reads its three arguments by position: player, currency name, then amount. It looks up the
 * player's account by UUID and the currency by name. Only when both exist does it write the amount
 * and continue through the single "next" connector. Otherwise it logs which lookup failed and runs
 * no connector, so nothing chained after this element executes.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.pluginSpecific.ultraEconomy;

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
import me.DorleTo.UltraEconomy.UltraEconomy;
import me.DorleTo.UltraEconomy.objects.Account;
import me.DorleTo.UltraEconomy.objects.Currency;

import org.bukkit.entity.Player;

@SuppressWarnings("WeakerAccess")
public class UltraEconomySetBalance extends Element {

    public UltraEconomySetBalance(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "UltraEconomy Set Balance";
    }

    @Override
    public String getRequiredPlugin() {
        return "UltraEconomy";
    }

    @Override
    public String getInternalName() {
        return "ultraeco-set-balance";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GOLD_INGOT;
    }


    /**
     * The two description phrases are returned as separate lines, in this order.
     */
    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UltraEconomySetBalance.desc1", "Set a player's balance");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UltraEconomySetBalance.desc2", "using a certain currency");
    @Override
    public String[] getDescription() {
        return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UltraEconomySetBalance.player", "Player");
    private static final Phrase GET_ARGUMENTS_CURRENCY = Phrase.create("UltraEconomySetBalance.currency", "Currency");
    private static final Phrase GET_ARGUMENTS_AMOUNT = Phrase.create("UltraEconomySetBalance.amount", "Amount");
    /**
     * The array order is part of the contract, because run reads the player at index 0, the
     * currency at 1 and the amount at 2.
     */
    @Override
    public Argument[] getArguments(ElementInfo current) {
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, current),
                new Argument("currency", GET_ARGUMENTS_CURRENCY.get(), DataType.STRING, current),
                new Argument("amount", GET_ARGUMENTS_AMOUNT.get(), DataType.NUMBER, current)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo current) {
        // The element exposes no outcoming variables, so later elements can read nothing from it.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo current) {
        // Index 0 is the only connector, and run invokes it only after a successful write.
        return new Child[]{
                new DefaultChild(current, "next")
        };
    }

    @Override
    public void run(ElementInfo current, ScriptInstance instance) {
        Player player = (Player) getArguments(current)[0].getValue(instance);
        String currencyName = ((String) getArguments(current)[1].getValue(instance));
        // The Object value is cast straight to long, so at runtime it must be a Long for the
        // unboxing to succeed.
        long amount = (long) getArguments(current)[2].getValue(instance);

        // The Optional is empty when UltraEconomy holds no account for this UUID, and that case is
        // handled by the outer else.
        Optional<Account> accountOptional = UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId());

        if(accountOptional.isPresent()){
            // The currency is resolved only after the account exists, so a missing account is
            // reported even when the currency name is also wrong.
            Optional<Currency> currencyOptional = UltraEconomy.getAPI().getCurrencies().name(currencyName);

            if(currencyOptional.isPresent()){
                // The amount is written to this currency's balance through setHand, and the next
                // element runs only after that call returns.
                accountOptional.get().getBalance(currencyOptional.get()).setHand(amount);
                getConnectors(current)[0].run(instance);
            } else {
                // On either failure path the message goes to the plugin log and the connector is
                // skipped, which ends this branch of the script.
                plugin.log("Could not find a currency called '" + currencyName + "'");
            }
        } else {
            plugin.log("Could not find " + player.getName() + "'s account (" + player.getUniqueId() +")");
        }
    }
}
