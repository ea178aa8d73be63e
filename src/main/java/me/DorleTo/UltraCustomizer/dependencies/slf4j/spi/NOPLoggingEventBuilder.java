/*
 * Fluent event builder that drops everything. Each add or set method ignores its input and returns
 * the shared instance, and each log overload returns without doing anything, so a whole chain of
 * builder calls ends with no output.
 */
package me.DorleTo.UltraCustomizer.dependencies.slf4j.spi;

import java.util.function.Supplier;

import me.DorleTo.UltraCustomizer.dependencies.slf4j.Marker;

/**
 * An empty implementation of the {@link LoggingEventBuilder} interface.
 * 
 */
public class NOPLoggingEventBuilder implements LoggingEventBuilder {

    /**
     * Shared instance returned by singleton() and by every builder method, so a chain of calls
     * never creates new builders.
     */
    final static NOPLoggingEventBuilder SINGLETON = new NOPLoggingEventBuilder();

    public NOPLoggingEventBuilder() {
    }

    public static LoggingEventBuilder singleton() {
        return SINGLETON;
    }

    @Override
    public LoggingEventBuilder addMarker(Marker marker) {
        return singleton();
    }

    @Override
    public LoggingEventBuilder addArgument(Object p) {
        return singleton();
    }

    @Override
    public LoggingEventBuilder addArgument(Supplier<Object> objectSupplier) {
        return singleton();
    }

    @Override
    public LoggingEventBuilder addKeyValue(String key, Object value) {
        return singleton();
    }

    @Override
    public LoggingEventBuilder addKeyValue(String key, Supplier<Object> valueSupplier) {
        return singleton();
    }

    @Override
    public LoggingEventBuilder setCause(Throwable cause) {
        return singleton();
    }

    @Override
    public void log(String message) {
    }

    @Override
    public void log(Supplier<String> messageSupplier) {
    }

    @Override
    public void log(String message, Object arg0) {
    }

    @Override
    public void log(String message, Object arg0, Object arg1) {
    }

    @Override
    public void log(String message, Object... args) {
    }
}
