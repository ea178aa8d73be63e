/*
 * A one-method callback that receives a single value of type O.
 */
package me.DorleTo.UltraCustomizer.tpl;

public interface Callback<O> {

    public void run(O value);
}
