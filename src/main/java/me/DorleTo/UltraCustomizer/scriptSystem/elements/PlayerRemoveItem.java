/*
 * Takes a number of matching items out of a player's inventory, but only when the player holds at
 * least that many. run reads the player, item and amount by position, removes the items if enough
 * are present, publishes a boolean result, then continues through its single next connector. When
 * the player or item is missing it returns early, registering no result and not continuing.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRemoveItem extends Element {

	public PlayerRemoveItem(UltraCustomizer plugin) {
		super(plugin);
	}

	@Override
	public String getName() {
		return "Remove Item from Player";
	}

	@Override
	public String getInternalName() {
		return "player-remove-item";
	}

	@Override
	public boolean isHidingIfNotCompatible() {
		return false;
	}

	@Override
	public XMaterial getMaterial() {
		return XMaterial.FLINT_AND_STEEL;
	}

	@Override
	public String[] getDescription() {
		return new String[] { "Removes a specific amount of items", "from the players inventory" };
	}

	@Override
	public Argument[] getArguments(ElementInfo ei) {
		// Order fixes run's indexes: 0 player, 1 item, 2 amount.
		return new Argument[] { 
				new Argument("player", "Player", DataType.PLAYER, ei),
				new Argument("item", "Item", DataType.ITEM, ei),
				new Argument("amount", "Amount", DataType.NUMBER, ei) };
	}

	@Override
	public OutcomingVariable[] getOutcomingVariables(ElementInfo ei) {
		return new OutcomingVariable[] {
				new OutcomingVariable("result", "Removal Success", DataType.BOOLEAN, ei)
		};
	}

	@Override
	public Child[] getConnectors(ElementInfo ei) {
		return new Child[] { new DefaultChild(ei, "next") };
	}

	@Override
	public void run(ElementInfo ei, ScriptInstance si) {
		Player p = (Player) getArguments(ei)[0].getValue(si);
		ItemStack item = (ItemStack) getArguments(ei)[1].getValue(si);
		// The amount is unboxed as a long and narrowed to int before the null checks, so it is
		// read even when the element then does nothing.
		int amount = (int) (long) getArguments(ei)[2].getValue(si);
		
		if(p != null && item != null) {	
			// work on a copy so the stored argument item keeps its amount
			item = item.clone();
			// containsAtLeast ignores the item's own amount and totals similar stacks across
			// slots; two stacks of 10 satisfy an amount of 15.
			boolean hasEnough = p.getInventory().containsAtLeast(item, amount);
			
			if(hasEnough) {
				// Setting the clone's amount to the requested count makes removeItem take that
				// many, across as many stacks as needed.
				item.setAmount(amount);
				p.getInventory().removeItem(item);
			}
			
			// hasEnough is never reassigned, so the anonymous requester can capture it; the result
			// is false exactly when nothing was removed.
			getOutcomingVariables(ei)[0].register(si, new DataRequester() {
				
				@Override
				public Object request() {
					return hasEnough;
				}
			});
			
			getConnectors(ei)[0].run(si);
		}else
			return;
	}
	
}
