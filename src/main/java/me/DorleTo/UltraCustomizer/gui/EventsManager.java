/*
 * Unregisters all of a plugin's listeners for one Bukkit event, which is named by a string. The
 * string is matched against thirteen event class names. A match calls that event's static handler
 * list and raises the result flag. It returns true only when the name matched; an unrecognised
 * name changes nothing and returns false.
 */
package me.DorleTo.UltraCustomizer.gui;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

public class EventsManager {

	/**
	 * This is instance state rather than a local, so it keeps the last call's outcome until the
	 * next call resets it.
	 */
	private boolean eventReturn;

	/**
	 * Matching uses exact, case-sensitive equals. "PlayerMoveEvent" matches, but "playermoveevent"
	 * or "PlayerMove" returns false. A null name throws NullPointerException at the first
	 * comparison. HandlerList.unregister(Plugin) drops every listener that this plugin registered
	 * for the matched event.
	 */
	public boolean Events(String eventName, Plugin plugin) {
		// Each call reports only its own unregistration.
		eventReturn = false;

		// These are separate ifs, not else-if, so every comparison runs on each call. Because all
		// thirteen names differ, at most one branch can fire.
		if (eventName.equals("BlockBreakEvent")) {
			BlockBreakEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockBurnEvent")) {
			BlockBurnEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockCanBuildEvent")) {
			BlockCanBuildEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockDamageEvent")) {
			BlockDamageEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockDispenseEvent")) {
			BlockDispenseEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockFadeEvent")) {
			BlockFadeEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockFormEvent")) {
			BlockFormEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("BlockFromToEvent")) {
			BlockFromToEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("AsyncPlayerChatEvent")) {
			AsyncPlayerChatEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("AsyncPlayerPreLoginEvent")) {
			AsyncPlayerPreLoginEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("PlayerAnimationEvent")) {
			PlayerAnimationEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("PlayerMoveEvent")) {
			PlayerMoveEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		if (eventName.equals("PlayerCommandPreprocessEvent")) {
			PlayerCommandPreprocessEvent.getHandlerList().unregister(plugin);
			eventReturn = true;
		}

		// True means only that the name was recognised; it does not mean that the plugin had any
		// listener to remove.
		return eventReturn;
	}

}
