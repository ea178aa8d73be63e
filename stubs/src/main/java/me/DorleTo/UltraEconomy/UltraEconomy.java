// Stand-in for the UltraEconomy plug-in API (me.DorleTo.UltraEconomy.UltraEconomy): only the members this project calls.
package me.DorleTo.UltraEconomy;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraEconomy.objects.Account;
import me.DorleTo.UltraEconomy.objects.Currency;

/** Accounts and currencies in memory. */
public class UltraEconomy {

    private static final Api API = new Api();

    public static Api getAPI() {
        return API;
    }

    public static class Api {

        private final Accounts accounts = new Accounts();
        private final Currencies currencies = new Currencies();

        public Accounts getAccounts() {
            return accounts;
        }

        public Currencies getCurrencies() {
            return currencies;
        }
    }

    public static class Accounts {

        private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();

        /** Every player has an account; it is made, with no money, when first asked for. */
        public Optional<Account> uuid(UUID uuid) {
            return Optional.of(accounts.computeIfAbsent(uuid, key -> new Account()));
        }
    }

    public static class Currencies {

        private final Map<String, Currency> currencies = new ConcurrentHashMap<>();

        /** The currency with exactly this name, if one was created. */
        public Optional<Currency> name(String name) {
            return Optional.ofNullable(currencies.get(name));
        }

        /** Stand-in only: creates a currency (tests and the stand-in server use it); an existing one is returned as it is. */
        public Currency create(String name) {
            return currencies.computeIfAbsent(name, key -> new Currency());
        }
    }
}
