/*
 * Script element that reads a player's on-hand balance in a named UltraEconomy currency and offers
 * it to later elements as a number output called "balance". run resolves the player and currency
 * name, and looks up the account by UUID and then the currency by name. When both exist, it
 * registers a requester whose request() reads getOnHand for that pair, and then runs the "next"
 * connector. If either lookup fails, a line is logged, nothing is registered and the connector is
 * not run. Unlike the description and argument labels, getName returns a fixed string rather than
 * a Phrase.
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

public class UltraEconomyGetBalance extends Element {

    public UltraEconomyGetBalance(UltraCustomizer plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "UltraEconomy Get Balance";
    }

    @Override
    public String getRequiredPlugin() {
        return "UltraEconomy";
    }

    @Override
    public String getInternalName() {
        return "ultraeco-get-balance";
    }

    @Override
    public boolean isHidingIfNotCompatible() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.GOLD_INGOT;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UltraEconomyGetBalance.desc1", "Get a player's balance");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UltraEconomyGetBalance.desc2", "using a certain currency");
    @Override
    public String[] getDescription() {
        // The two entries are separate lines of the element's description, taken from their Phrase
        // fields on each call.
        return new String[] {
                GET_DESCRIPTION_1.get(),
                GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UltraEconomyGetBalance.player", "Player");
    private static final Phrase GET_ARGUMENTS_CURRENCY = Phrase.create("UltraEconomyGetBalance.currency", "Currency");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        // Index 0 must stay the player and index 1 the currency name, since run reads them by
        // those positions.
        return new Argument[]{
                new Argument("player", GET_ARGUMENTS_PLAYER.get(), DataType.PLAYER, info),
                new Argument("currency", GET_ARGUMENTS_CURRENCY.get(), DataType.STRING, info),
        };
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_BALANCE = Phrase.create("UltraEconomyGetBalance.balance", "Balance");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        // The only output is at index 0, which is where run registers the balance requester; its
        // NUMBER type is what later elements receive.
        return new OutcomingVariable[]{
                new OutcomingVariable("balance", GET_OUTCOMING_VARIABLES_BALANCE.get(), DataType.NUMBER, info)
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

        // The account is looked up first; the currency is only resolved once an account exists.
        Optional<Account> account = UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId());

        if(account.isPresent()) {
            Optional<Currency> currency = UltraEconomy.getAPI().getCurrencies().name(currencyName);

            if(currency.isPresent()) {

                // Only the lookups happen now; getOnHand is called inside request(), so the
                // balance is read whenever the requester is asked, not at registration.
                getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                    @Override
                    public Object request() {
                        // The two get() calls cannot throw here: both Optionals were checked
                        // present before registration, and as effectively final locals they cannot
                        // change afterwards.
                        return account.get().getBalance(currency.get()).getOnHand();
                    }
                });
                // Runs only after the requester is registered, so elements reached through "next"
                // can read the balance.
                getConnectors(info)[0].run(instance);

            }else {
                // Logs and stops this element; the output is never registered and "next" is not
                // run.
                plugin.log("Could not find a currency called '" + currencyName + "'");
            }
        } else {
            // Reached when no account matches the player's UUID; the name and UUID are both
            // logged.
            plugin.log("Could not find " + player.getName() + "'s account (" + player.getUniqueId() + ")");
        }
    }
}
