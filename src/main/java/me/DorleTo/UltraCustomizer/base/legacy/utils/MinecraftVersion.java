package me.DorleTo.UltraCustomizer.base.legacy.utils;

import org.bukkit.Bukkit;

/**
 * Server versions by their CraftBukkit revision, oldest first, so that later constants are newer
 * versions. Each constant holds the first Minecraft release it covers.
 */
public enum MinecraftVersion {
    V1_8_R1("1.8"),
    V1_8_R2("1.8.3"),
    V1_8_R3("1.8.4"),
    V1_9_R1("1.9"),
    V1_9_R2("1.9.4"),
    V1_10_R1("1.10"),
    V1_11_R1("1.11"),
    V1_12_R1("1.12"),
    V1_13_R1("1.13"),
    V1_13_R2("1.13.1"),
    V1_14_R1("1.14"),
    V1_15_R1("1.15"),
    V1_16_R1("1.16"),
    V1_16_R2("1.16.2"),
    V1_16_R3("1.16.4"),
    V1_17_R1("1.17"),
    V1_18_R1("1.18"),
    V1_18_R2("1.18.2"),
    V1_19_R1("1.19"),
    V1_19_R2("1.19.3"),
    V1_19_R3("1.19.4"),
    V1_20_R1("1.20"),
    V1_20_R2("1.20.2"),
    V1_20_R3("1.20.3"),
    V1_20_R4("1.20.5"),
    V1_21_R1("1.21");

    private final int[] firstRelease;

    MinecraftVersion(String firstRelease) {
        this.firstRelease = parse(firstRelease);
    }

    /**
     * The version of the running server, read from its Bukkit version such as
     * "1.18.2-R0.1-SNAPSHOT" (which gives V1_18_R2).
     */
    public static MinecraftVersion getServersVersion() {
        int[] release = parse(Bukkit.getBukkitVersion().split("-")[0]);
        MinecraftVersion found = values()[0];
        for (MinecraftVersion version : values()) {
            if (compare(version.firstRelease, release) <= 0) found = version;
        }
        return found;
    }

    public boolean isAboveOrEqual(MinecraftVersion other) {
        return ordinal() >= other.ordinal();
    }

    public boolean isBelow(MinecraftVersion other) {
        return ordinal() < other.ordinal();
    }

    private static int[] parse(String release) {
        String[] parts = release.split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < numbers.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }
}
