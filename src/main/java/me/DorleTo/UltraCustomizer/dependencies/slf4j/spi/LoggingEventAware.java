/*
 * Contract for receiving a fully built logging event to be logged.
 */
package me.DorleTo.UltraCustomizer.dependencies.slf4j.spi;

import me.DorleTo.UltraCustomizer.dependencies.slf4j.event.LoggingEvent;

public interface LoggingEventAware {

    void log(LoggingEvent event);

}
