/*
 * Script element that reports whether a player stands inside a named UltraRegions region, through
 * one boolean outcoming variable. run captures the player's managed world and position at the
 * moment it executes. It registers a DataRequester that does the actual check later, when the
 * variable is read, and then immediately runs the "next" connector. The check keeps only the
 * world's regions whose selection contains the captured position, then matches the name
 * case-insensitively. It yields false when the player's world is not managed by UltraRegions.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.pluginSpecific.ultraRegions;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DefaultChild;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraRegions.UltraRegions;
import me.DorleTo.UltraRegions.selection.XYZ;
import me.DorleTo.UltraRegions.storage.ManagedWorld;

import org.bukkit.entity.Player;

public class UltraRegionsIsInsideRegion extends Element {

	public UltraRegionsIsInsideRegion(UltraCustomizer plugin) {
		super(plugin);
	}
	/**
	 * The display name is translatable, and the translated text is resolved on each getName call.
	 */
	private static final Phrase GET_NAME = Phrase.create("UltraRegionsIsInsideRegion.name", "UltraRegions Is Inside Region");

	@Override
	public String getName() {
		return GET_NAME.get();
	}

	@Override
	public String getRequiredPlugin() {
		return "UltraRegions";
	}

	@Override
	public String getInternalName() {
		return "ultraregions-is-inside-region";
	}

	@Override
	public boolean isHidingIfNotCompatible() {
		return false;
	}

	@Override
	public XMaterial getMaterial() {
		return XMaterial.GRASS_BLOCK;
	}


	private static final Phrase GET_DESCRIPTION_1 = Phrase.create("UltraRegionsIsInsideRegion.desc1", "Returns if a player is");
	private static final Phrase GET_DESCRIPTION_2 = Phrase.create("UltraRegionsIsInsideRegion.desc2", "inside a specific region");
	@Override
	public String[] getDescription() {
		return new String[]{GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()};
	}

	private static final Phrase GET_ARGUMENTS_PLAYER = Phrase.create("UltraRegionsIsInsideRegion.player", "Player");
	private static final Phrase GET_ARGUMENTS_REGION = Phrase.create("UltraRegionsIsInsideRegion.region", "Region");
	/**
	 * run reads these arguments by index, so the player must stay first and the region name
	 * second.
	 */
	@Override
	public Argument[] getArguments(ElementInfo current) {
		return new Argument[] {
				new Argument("player",GET_ARGUMENTS_PLAYER.get() , DataType.PLAYER, current),
				new Argument("region", GET_ARGUMENTS_REGION.get(), DataType.STRING, current)
			};
	}
	private static final Phrase GET_OUTCOMING_VARIABLES_IS_INSIDE_REGION = Phrase.create("UltraRegionsIsInsideRegion.isInsideRegion", "Is Inside Region");
	/**
	 * The single boolean variable sits at index 0, which is where run registers its requester.
	 */
	@Override
	public OutcomingVariable[] getOutcomingVariables(ElementInfo current) {
		return new OutcomingVariable[] {
				new OutcomingVariable("isInsideRegion", GET_OUTCOMING_VARIABLES_IS_INSIDE_REGION.get(), DataType.BOOLEAN, current)
		};
	}

	/**
	 * Only one connector exists, and run fires it unconditionally after registering the variable.
	 */
	@Override
	public Child[] getConnectors(ElementInfo current) {
		return new Child[]{
				new DefaultChild(current,"next")
		};
	}

	@Override
	public void run(ElementInfo current, ScriptInstance instance) {
		Player player = (Player) getArguments(current)[0].getValue(instance);
		String regionName = (String) getArguments(current)[1].getValue(instance);


		// The Optional is empty when the player's Bukkit world has no ManagedWorld, and the
		// requester then always answers false.
		Optional<ManagedWorld> playerWorld = UltraRegions.getAPI().getWorlds().find(player.getWorld());
		// The coordinates are copied now, so later requests test where the player stood when this
		// element ran, not where they stand when the variable is read.
		XYZ playerXYZ = new XYZ(player.getLocation().getX(),
				player.getPlayer().getLocation().getY(),
				player.getPlayer().getLocation().getZ());

		// The requester closes over the captured world and position, but calls getRegions only
		// inside request, so regions added or removed after run still affect the answer.
		getOutcomingVariables(current)[0].register(instance, new DataRequester() {
			@Override
			public Boolean request() {

				if(playerWorld.isPresent()) {
					// For example, suppose the world holds regions "Spawn" and "arena" and the
					// player is inside Spawn only. A region name of "spawn" returns true, while
					// "Arena" returns false because arena does not contain the position.
					if (Arrays.stream(playerWorld.get().getRegions())
							.filter(region -> region.getSelectionList().isInside(playerXYZ))
							.collect(Collectors.toList())
							.stream().filter(region -> region.getName().equalsIgnoreCase(regionName)).findFirst().isPresent()) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});
		// The next element runs right after registration, before any request has evaluated the
		// check.
		getConnectors(current)[0].run(instance);
	}
}
