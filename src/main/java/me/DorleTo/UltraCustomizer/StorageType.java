/*
 * Chooses between the local file store and MySQL.
 */
package me.DorleTo.UltraCustomizer;

public enum StorageType {

    LOCAL, MYSQL;

}
