package me.DorleTo.UltraCustomizer.base.legacy;

/**
 * The skin of a player, named by the player's name. The server looks the skin up itself when a
 * head with this owner is shown, so making one needs no network access.
 */
public class SkinTexture {

    private static final String MOJANG_PROFILE_API = "https://api.mojang.com/users/profiles/minecraft/";

    private final String playerName;

    private SkinTexture(String playerName) {
        this.playerName = playerName;
    }

    public static SkinTexture fromMojangAPI(String playerName) {
        return new SkinTexture(playerName);
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * The Mojang API address this skin is looked up at; one per player name.
     */
    public String getUrl() {
        return MOJANG_PROFILE_API + playerName;
    }
}
