/*
 * Empty interface that UltraCustomizer implements and keeps in its static api field.
 */
package me.DorleTo.UltraCustomizer;

public interface UltraCustomizerAPI {



}
