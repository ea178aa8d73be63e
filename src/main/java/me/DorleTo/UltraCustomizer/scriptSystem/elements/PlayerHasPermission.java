/*
 * Branches a script on whether a player holds a permission node given as text. Its getters
 * describe the element for the editor with two inputs, a player and a permission string, and two
 * connectors, yes and no. run evaluates the check and always continues through one of the two
 * connectors, using the no branch when there is no player. It registers no output variables.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;

public class PlayerHasPermission extends Element {

	public PlayerHasPermission(UltraCustomizer plugin) {
		super(plugin);
	}

	@Override
	public String getName() {
		return "Has Permission";
	}

	@Override
	public String getInternalName() {
		return "player-has-permission";
	}

	@Override
	public boolean isHidingIfNotCompatible() {
		return true;
	}

	@Override
	public XMaterial getMaterial() {
		return XMaterial.REDSTONE_TORCH;
	}

	@Override
	public String[] getDescription() {
		return new String[] { "Runs one of two actions depending", "if a player has a certain permission" };
	}

	@Override
	public Argument[] getArguments(ElementInfo ei) {
		return new Argument[] {
				new Argument("player", "Player", DataType.PLAYER, ei),
				new Argument("permission", "Permission", DataType.STRING, ei) };
	}

	@Override
	public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
		return new OutcomingVariable[] { };
	}

	@Override
	public Child[] getConnectors(ElementInfo ei) {
		// run takes index 0 when the permission check passes and index 1 otherwise, so reordering
		// these children swaps the branches.
		return new Child[] {
				new Child(ei, "yes") {
					
					@Override
					public String getName() {
						return "Does have the Permission";
					}

					@Override
					public String[] getDescription() {
						return new String[] { "Will be executed if a player", "has the permission"};
					}

					@Override
					public XMaterial getIcon() {
						return XMaterial.LIME_STAINED_GLASS_PANE;
					}},
				new Child(ei, "no") {
					@Override
					public String getName() {
						return "Does not have the Permission";
					}

					@Override
					public String[] getDescription() {
						return new String[] { "Will be executed if a player", "does not have the permission"};
					}

					@Override
					public XMaterial getIcon() {
						return XMaterial.RED_STAINED_GLASS_PANE;
					}} };
	}

	@Override
	public void run(ElementInfo ei, ScriptInstance si) {
		// Argument 0 is the player and argument 1 the permission string, as ordered in
		// getArguments. getArguments builds a new array on every call, so only the positions tie
		// the two together. A missing player has no permission.
		Player player = (Player) getArguments(ei)[0].getValue(si);
		// The && short-circuits, so the permission argument is only read when a player is present.
		if(player != null && player.hasPermission((String) getArguments(ei)[1].getValue(si))) {
			getConnectors(ei)[0].run(si);
		}else {
			// Reached both for a missing player and for a player lacking the node, so the no
			// branch cannot tell these cases apart.
			getConnectors(ei)[1].run(si);
		}
	}
	
}
