/*
 * Supplies a value of type V whenever get is called.
 */
package me.DorleTo.UltraCustomizer.base.misc;

public interface Getter<V> {

    V get();

}
