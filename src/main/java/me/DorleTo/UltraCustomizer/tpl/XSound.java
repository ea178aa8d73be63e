/*
 * An enum that declares no constants and no members.
 */
package me.DorleTo.UltraCustomizer.tpl;

public enum XSound {
    ;
}
