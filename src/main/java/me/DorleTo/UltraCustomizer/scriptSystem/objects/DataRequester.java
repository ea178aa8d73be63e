/*
 * Supplies a value on demand through request, which each subclass implements and which returns an
 * untyped Object.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

public abstract class DataRequester {

    public abstract Object request();

}
