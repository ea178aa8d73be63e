/*
 * Single-method callback that receives one value of type O.
 */
package me.DorleTo.UltraCustomizer.base.misc;

public interface Callback<O> {

    void run(O value);

}
