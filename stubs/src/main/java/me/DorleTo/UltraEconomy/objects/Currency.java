// Stand-in for the UltraEconomy plug-in API (me.DorleTo.UltraEconomy.objects.Currency): only the members this project calls.
package me.DorleTo.UltraEconomy.objects;

/** A currency; made by UltraEconomy.getAPI().getCurrencies().create(name). */
public class Currency {
}
