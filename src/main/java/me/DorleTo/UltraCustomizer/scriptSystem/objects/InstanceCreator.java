/*
 * Builds a ScriptInstance from the ElementInfo passed in as its first element.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

public interface InstanceCreator {

    ScriptInstance getInstance(ElementInfo firstElement);

}
