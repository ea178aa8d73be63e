/*
 * Contract for supplying the active logger factory plus a string naming that factory's class.
 */
package me.DorleTo.UltraCustomizer.dependencies.slf4j.spi;

import me.DorleTo.UltraCustomizer.dependencies.slf4j.ILoggerFactory;

public interface LoggerFactoryBinder {

    ILoggerFactory getLoggerFactory();
    String getLoggerFactoryClassStr();
    
}
