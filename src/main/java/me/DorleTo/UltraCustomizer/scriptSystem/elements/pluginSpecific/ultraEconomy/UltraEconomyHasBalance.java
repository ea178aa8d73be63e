/*
 * Script element that tells later elements whether a player's on-hand balance in a named
 * UltraEconomy currency is at least a given amount, as a boolean output called "hasBalance". run
 * resolves the player, currency name and amount, and looks up the account by UUID and then the
 * currency by name. When both exist, it registers a requester that makes the comparison inside
 * request(), and then runs the "next" connector. Either failed lookup logs a line and returns
 * without registering the output or running the connector.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.pluginSpecific.ultraEconomy;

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
import me.DorleTo.UltraEconomy.UltraEconomy;
import me.DorleTo.UltraEconomy.objects.Account;
import me.DorleTo.UltraEconomy.objects.Currency;

import org.bukkit.entity.Player;

public class UltraEconomyHasBalance extends Element {

    public UltraEconomyHasBalance(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "UltraEconomy Has Balance";
    }

    @Override
    public String getRequiredPlugin() {
        return "UltraEconomy";
    }

    @Override
    public String getInternalName() {
        return "ultraeco-has-balance";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GOLD_INGOT;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UltraEconomyHasBalance.desc1", "Returns if a player has");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UltraEconomyHasBalance.desc2", "enough money using a");
    private static final Phrase GET_DESCRIPTION_3 = Phrase.create("UltraEconomyHasBalance.desc3", "certain currency");
    @Override
    public String[] getDescription() {
        // The three entries are consecutive lines of one description sentence, so they are kept in
        // this order.
        return new String[]{
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get(),
                GET_DESCRIPTION_3.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UltraEconomyHasBalance.player", "Player");
    private static final Phrase GET_ARGUMENTS_CURRENCY = Phrase.create("UltraEconomyHasBalance.currency", "Currency");
    private static final Phrase GET_ARGUMENTS_AMOUNT = Phrase.create("UltraEconomyHasBalance.amount", "Amount");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        // run reads these by index (0 player, 1 currency name, 2 amount), so the order here and in
        // run must match.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, info),
                new Argument("currency", GET_ARGUMENTS_CURRENCY.get(), DataType.STRING, info),
                new Argument("amount", GET_ARGUMENTS_AMOUNT.get(), DataType.NUMBER, info),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_HAS_BALANCE = Phrase.create("UltraEconomyHasBalance.hasBalance", "Has Balance");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // The single BOOLEAN output at index 0 is the slot run fills with its comparison.
        return new OutcomingVariable[]{
                new OutcomingVariable("hasBalance", GET_OUTCOMING_VARIABLES_HAS_BALANCE.get(), DataType.BOOLEAN, info)
        };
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
        // The amount is captured as a long for the comparison made later in request().
        long amount = (long) getArguments(info)[2].getValue(instance);

        // The currency is only looked up after the account is found, so a missing account is the
        // one reported when both are absent.
        Optional<Account> account = UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId());

        if(account.isPresent()) {
            Optional<Currency> currency = UltraEconomy.getAPI().getCurrencies().name(currencyName);

            if(currency.isPresent()) {

                // The comparison runs inside request(), so it uses the on-hand value at the moment
                // the requester is asked, not the value at registration.
                getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                    @Override
                    public Boolean request() {
                        // The comparison uses >=, so having exactly the amount counts: with 50 on
                        // hand, an amount of 50 gives true and 51 gives false, while an amount of
                        // 0 gives true for any on-hand value of zero or more.
                        return account.get().getBalance(currency.get()).getOnHand() >= amount;
                    }
                });
                // Control continues only after the output is registered, so elements reached
                // through "next" can read hasBalance.
                getConnectors(info)[0].run(instance);

            }else {
                // Logs and ends this element; hasBalance is not registered and "next" is not run.
                plugin.log("Could not find a currency called '" + currencyName + "'");
            }
        } else {
            // Reached when no account matches the player's UUID; the name and UUID are both
            // logged.
            plugin.log("Could not find " + player.getName() + "'s account (" + player.getUniqueId() + ")");
        }
    }
}
