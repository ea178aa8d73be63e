// Stand-in for ProtocolLib (com.comphenix.protocol.reflect.EquivalentConverter): only the members this project calls.
package com.comphenix.protocol.reflect;

/** Converts between the value a packet field holds (specific) and its wrapper (generic). */
public interface EquivalentConverter<T> {

    T getGeneric(Object specific);

    Object getSpecific(T generic);
}
