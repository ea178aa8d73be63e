/*
 * Declares an empty VillagerTrade class with no fields or methods.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem;

public class VillagerTrade {}
