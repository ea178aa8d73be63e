/*
 * Checks whether a player's inventory holds at least a given number of one material and continues
 * the script down a yes or a no branch. The getters describe the element, its three inputs and its
 * two connectors for the editor. run reads the inputs and picks a connector by array position, so
 * the orders in getArguments and getConnectors must match the indexes used in run.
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

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerHasMaterial extends Element {

	public PlayerHasMaterial(UltraCustomizer plugin) {
		super(plugin);
	}

	@Override
	public String getName() {
		return "Player Has Material(s)";
	}

	@Override
	public String getInternalName() {
		return "player-has-materials";
	}

	@Override
	public boolean isHidingIfNotCompatible() {
		return false;
	}

	@Override
	public XMaterial getMaterial() {
		return XMaterial.CRAFTING_TABLE;
	}

	@Override
	public String[] getDescription() {
		return new String[] { "Detects if a player has a certain amount of a material." };
	}

	@Override
	public Argument[] getArguments(ElementInfo ei) {
		// Order fixes the indexes run reads: 0 player, 1 amount, 2 material.
		return new Argument[] {
				new Argument("player", "Player", DataType.PLAYER, ei),
				new Argument("amount", "Amount", DataType.NUMBER, ei),
				new Argument("material", "Material", DataType.MATERIAL, ei) };
	}

	@Override
	public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
		return new OutcomingVariable[] { };
	}

	@Override
	public Child[] getConnectors(ElementInfo ei) {
		// Index 0 is the yes branch and index 1 the no branch; run relies on this order.
		return new Child[] {
				new Child(ei, "yes") {
					
					@Override
					public String getName() {
						return "Has the Material(s)";
					}

					@Override
					public String[] getDescription() {
						return new String[] { "Will be executed if the player", "has the specified amount of material(s)" };
					}

					@Override
					public XMaterial getIcon() {
						return XMaterial.LIME_STAINED_GLASS_PANE;
					}},
				new Child(ei, "no") {
					
					@Override
					public String getName() {
						return "Doesn't have the Material(s)";
					}

					@Override
					public String[] getDescription() {
						return new String[] { "Will be executed if the player", "doesn't have the specified amount of material(s)" };
					}

					@Override
					public XMaterial getIcon() {
						return XMaterial.RED_STAINED_GLASS_PANE;
					}} };
	}

	@Override
	public void run(ElementInfo ei, ScriptInstance si) {
		Player p =  (Player) getArguments(ei)[0].getValue(si);
		
		// With no player neither connector runs, so the script does not continue past this
		// element.
		if(p != null) {
			// The number arrives as a boxed long and is narrowed to int; a value above the int
			// range wraps, for example 4294967297 becomes 1.
			int amount = (int) (long) getArguments(ei)[1].getValue(si);
			Material mat = ((XMaterial) getArguments(ei)[2].getValue(si)).parseMaterial();

			// Bukkit's contains(Material, int) adds up matching stacks, so 40 dirt split as 32 and
			// 8 passes a check for 40.
			if(p.getInventory().contains(mat, amount)) {
				getConnectors(ei)[0].run(si);
			}else {
				getConnectors(ei)[1].run(si);
			}
		}
	}
	
}
