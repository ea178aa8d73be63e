// Stand-in for ProtocolLib (com.comphenix.protocol.events.ListenerPriority): only the members this project calls.
package com.comphenix.protocol.events;

/** Listeners run in this order. */
public enum ListenerPriority {
    NORMAL,
    MONITOR
}
