/*
 * Accepts one value of type V through set.
 */
package me.DorleTo.UltraCustomizer.base.misc;

public interface Setter<V> {

    void set(V value);

}
