/*
 * Contract for supplying the marker factory in use plus a string naming its class.
 */
package me.DorleTo.UltraCustomizer.dependencies.slf4j.spi;

import me.DorleTo.UltraCustomizer.dependencies.slf4j.IMarkerFactory;

public interface MarkerFactoryBinder {

    IMarkerFactory getMarkerFactory();
    String getMarkerFactoryClassStr();
    
}
