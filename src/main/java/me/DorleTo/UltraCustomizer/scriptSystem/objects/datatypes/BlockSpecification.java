/*
 * Describes the block data type for scripts: a player picks a block by clicking, the block is
 * shown as its coordinates and world, and it is stored as text and looked up again in a loaded
 * world. The Block itself is passed through getAsValue unchanged. serialize and deserialize work
 * as a pair, so the text layout written by one must match the parsing in the other.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.misc.Callback;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers.BlockPicker;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockSpecification extends DataTypeSpecification {

    private static final Phrase GET_PHRASE = Phrase.create("BlockSpecification.title", "Pick Block");
    @Override
    public String getCreatePhrase() {
        return GET_PHRASE.get();
    }

    private static final Phrase GET_DESCRIPTION1 = Phrase.create("BlockSpecification.desc1", "You will be able to select the");
    private static final Phrase GET_DESCRIPTION2 = Phrase.create("BlockSpecification.desc2", "block by left clicking on it");
    @Override
    public String[] getCreateDescription() {
        return new String[] {GET_DESCRIPTION1.get(), GET_DESCRIPTION2.get()};
    }

    private static final Phrase GET_DISPLAY = Phrase.create("BlockSpecification.location", "Block at");
    @Override
    public String getDisplay(Object param, OutcomingVariable[] otherVariables) {
        Block block = (Block) param;
        // Example: a block at 10, 64, -5 in world "world" renders the display phrase followed
        // directly by "X:10 Y:64 Z:-5 W:world", with no space after the phrase.
        return GET_DISPLAY.get() + "X:" + block.getX() + " Y:" + block.getY() + " Z:" + block.getZ() +
                " W:" + block.getWorld().getName();
    }

    @Override
    public Object getAsValue(Object param, ScriptInstance instance, OutcomingVariable[] otherVariables) {
        return param;
    }

    @Override
    public String serialize(Object value) {
        Block b = (Block) value;
        // Produces world:x:y:z, for example "world:10:64:-5", which is the layout deserialize
        // expects.
        String bString = b.getWorld().getName();
        bString += ":" + b.getX();
        bString += ":" + b.getY();
        bString += ":" + b.getZ();

        return bString;
    }

    @Override
    public Object deserialize(String rawValue, Folder folder) {
        String[] bString = rawValue.split(":");
        String worldName = bString[0];
        // parseInt throws NumberFormatException on a non-numeric part, and text with fewer than
        // four parts throws ArrayIndexOutOfBoundsException.
        int x = Integer.parseInt(bString[1]);
        int y = Integer.parseInt(bString[2]);
        int z = Integer.parseInt(bString[3]);

        World w = Bukkit.getWorld(worldName);
        // When the saved world is not loaded, the first loaded world is used instead, so the same
        // coordinates may resolve in a different world.
        if(w == null) w = Bukkit.getWorlds().get(0);

        return w.getBlockAt(x, y,z);
    }

    @Override
    public void open(Player player, UltraCustomizer instance, String placeholder, String info, OutcomingVariable[] _variables, Folder folder, Callback<Object> callback) {
        // The picker receives the callback directly and reports the chosen block through it.
        new BlockPicker(player, instance, placeholder, callback);
    }
}
