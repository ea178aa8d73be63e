/*
 * Hands out one shared no-op logger for every requested name; the name is ignored and logging
 * through it produces no output.
 */
package me.DorleTo.UltraCustomizer.dependencies.slf4j.nop;

import me.DorleTo.UltraCustomizer.dependencies.slf4j.ILoggerFactory;
import me.DorleTo.UltraCustomizer.dependencies.slf4j.Logger;

public class NOPLoggerFactory implements ILoggerFactory {

    public NOPLoggerFactory() {
        // nothing to do
    }

    @Override
    public Logger getLogger(String name) {
        return me.DorleTo.UltraCustomizer.dependencies.slf4j.helpers.NOPLogger.NOP_LOGGER;
    }

}
