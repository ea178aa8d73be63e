// Stand-in for the UltraEconomy plug-in API (me.DorleTo.UltraEconomy.objects.Account): only the members this project calls.
package me.DorleTo.UltraEconomy.objects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One player's account: a balance per currency. */
public class Account {

    private final Map<Currency, Balance> balances = new ConcurrentHashMap<>();

    /** The balance in this currency, starting at 0. */
    public Balance getBalance(Currency currency) {
        return balances.computeIfAbsent(currency, key -> new Balance());
    }

    public static class Balance {

        private long onHand;

        public synchronized long getOnHand() {
            return onHand;
        }

        public synchronized void addHand(long amount) {
            onHand += amount;
        }

        public synchronized void removeHand(long amount) {
            onHand -= amount;
        }

        public synchronized void setHand(long amount) {
            onHand = amount;
        }
    }
}
