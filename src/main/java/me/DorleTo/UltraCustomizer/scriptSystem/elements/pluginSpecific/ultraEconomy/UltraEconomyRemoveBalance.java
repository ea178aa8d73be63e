/*
 * Script element that takes an amount from a player's on-hand balance in one UltraEconomy
 * currency, chosen by name. run resolves the player, currency name and amount by index, and looks
 * up the account by UUID and then the currency by name. When both exist, it calls removeHand and
 * then runs the "next" connector. A failed lookup logs a line and returns without changing the
 * balance or running the connector. It declares no outputs and has the same structure as the add
 * element, apart from the balance call.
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

public class UltraEconomyRemoveBalance extends Element {

    public UltraEconomyRemoveBalance(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "UltraEconomy Remove from Balance";
    }

    @Override
    public String getRequiredPlugin() {
        return "UltraEconomy";
    }

    @Override
    public String getInternalName() {
        return "ultraeco-remove-balance";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GOLD_INGOT;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UltraEconomyRemoveBalance.desc1", "Remove from a player's balance");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UltraEconomyRemoveBalance.desc2", "using a certain currency");
    @Override
    public String[] getDescription() {
        // The two entries are separate lines of the element's description, taken from their Phrase
        // fields on each call.
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UltraEconomyRemoveBalance.player", "Player");
    private static final Phrase GET_ARGUMENTS_CURRENCY = Phrase.create("UltraEconomyRemoveBalance.currency", "Currency");
    private static final Phrase GET_ARGUMENTS_AMOUNT = Phrase.create("UltraEconomyRemoveBalance.amount", "Amount");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        // run reads these by index (0 player, 1 currency name, 2 amount), so reordering here also
        // needs the reads in run to change.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, info),
                new Argument("currency", GET_ARGUMENTS_CURRENCY.get(), DataType.STRING, info),
                new Argument("amount", GET_ARGUMENTS_AMOUNT.get(), DataType.NUMBER, info),
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // An empty array: this element only changes a balance and passes no values on.
        return new OutcomingVariable[0];
    }

    @Override
    public Child[] getConnectors(ElementInfo info) {
        return new Child[]{
                new DefaultChild(info, "next")
        };
    }

    @Override
    public void run(ElementInfo info, ScriptInstance instance) {
        Player player = (Player) getArguments(info)[0].getValue(instance);
        String currencyName = (String) getArguments(info)[1].getValue(instance);
        // This long is what removeHand receives; an amount of 0 still takes the success path and
        // runs the connector.
        long amount = (long) getArguments(info)[2].getValue(instance);

        // The account is checked before the currency, so when both are missing only the account
        // failure is logged.
        Optional<Account> account = UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId());

        if(account.isPresent()) {
            Optional<Currency> currency = UltraEconomy.getAPI().getCurrencies().name(currencyName);

            if(currency.isPresent()) {

                // No check against the current balance is made here before removeHand is called;
                // the connector runs right after, so later elements see the reduced balance.
                account.get().getBalance(currency.get()).removeHand(amount);
                getConnectors(info)[0].run(instance);

            }else {
                // Logs and stops this element; the balance is untouched and "next" is not run.
                plugin.log("Could not find a currency called '" + currencyName + "'");
            }
        } else {
            // Reached when no account matches the player's UUID; the name and UUID are both
            // logged.
            plugin.log("Could not find " + player.getName() + "'s account (" + player.getUniqueId() + ")");
        }
    }
}
