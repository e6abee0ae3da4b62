/*
 * Stores each faction's chosen armor preset and squad-leader beret flag in a properties file in
 * the mod config folder. Every getter and setter reloads the file from disk, and every setter
 * writes the whole property set back, so nothing is cached in memory. The public methods are
 * synchronized on the class, so one setter's read-modify-write cannot interleave with another
 * call. When the selection file does not exist, load seeds the BARBARIAN preset from the
 * armorPreset line of the common TOML.
 */
package dev.lanveren;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Persistent per-faction armor preset and squad-leader beret selection.
 */
public final class ArmorPresetPreferences {
    private ArmorPresetPreferences() {}
    private static final Path FILE = ConfigFiles.path("minecolonies_armed_raiders-armor-selection.properties");

    /**
     * Gives the fallback preset for each faction when no valid stored value exists. The switch
     * must name every Faction constant.
     */
    private static RaiderArmor.Preset defaultPreset(RaiderArmor.Faction faction) {
        return switch (faction) {
            case BARBARIAN -> RaiderArmor.Preset.RATNIK_1; case NORDIC -> RaiderArmor.Preset.RUSSIAN_WINTER;
            case MUMMY -> RaiderArmor.Preset.RUSSIAN_DESERT; case PIRATE -> RaiderArmor.Preset.TROPENTARN;
            case AMAZON -> RaiderArmor.Preset.M90; };
    }

    public static synchronized RaiderArmor.Preset get(RaiderArmor.Faction faction) {
        Properties properties = load(); String raw = properties.getProperty("preset." + faction.name());
        // For BARBARIAN only, a plain 'selected' key is read when the per-faction key is absent,
        // and RATNIK_1 is used when that key is missing too.
        if (raw == null && faction == RaiderArmor.Faction.BARBARIAN) raw = properties.getProperty("selected", "RATNIK_1");
        if (raw == null) return defaultPreset(faction);
        try {
            // Surrounding whitespace is trimmed first. A name that is not a Preset constant throws
            // IllegalArgumentException, and the faction default is returned instead.
            return RaiderArmor.Preset.valueOf(raw.trim());
        } catch (IllegalArgumentException e) {
            return defaultPreset(faction);
        }
    }

    public static synchronized void set(RaiderArmor.Faction faction, RaiderArmor.Preset preset) {
        Properties properties = load(); properties.setProperty("preset." + faction.name(), preset.name()); save(properties);
    }

    public static synchronized boolean squadLeaderBeret(RaiderArmor.Faction faction) {
        Properties properties = load(); String raw = properties.getProperty("beret." + faction.name());
        // BARBARIAN also accepts the teamLeaderVdvBeret key. Any value other than a
        // case-insensitive 'true' reads as false, as does a missing key.
        if (raw == null && faction == RaiderArmor.Faction.BARBARIAN) raw = properties.getProperty("teamLeaderVdvBeret", "false");
        return Boolean.parseBoolean(raw == null ? "false" : raw);
    }

    public static synchronized void setSquadLeaderBeret(RaiderArmor.Faction faction, boolean value) {
        Properties properties = load(); properties.setProperty("beret." + faction.name(), Boolean.toString(value)); save(properties);
    }

    private static Properties load() {
        Properties properties = new Properties(); try {
            if (Files.isRegularFile(FILE)) { try (InputStream in = Files.newInputStream(FILE)) { properties.load(in); } }
            else {
                // Without a selection file, take the BARBARIAN preset from the common config's armorPreset entry.
                Path old = FILE.getParent().resolve("minecolonies_armed_raiders-common.toml");
                // Only the first line that starts with armorPreset and contains '=' is used, with
                // its quotes stripped: armorPreset = "M90" yields M90. The loop stops at that line
                // even when the value is not a Preset name, and in that case nothing is set.
                if (Files.isRegularFile(old)) for (String line : Files.readAllLines(old)) {
                    String t = line.trim();
                    if (t.startsWith("armorPreset") && t.contains("=")) {
                        String value = t.substring(t.indexOf('=') + 1).replace("\"", "").trim();
                        try {
                            RaiderArmor.Preset.valueOf(value);
                            properties.setProperty("preset.BARBARIAN", value);
                        } catch (IllegalArgumentException ignored) {
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On any read failure, whatever was loaded so far is returned, possibly nothing, so
            // callers fall back to the defaults.
            TaCZArmedRaiders.LOGGER.warn("Cannot read armor selection", e);
        }
        return properties;
    }

    private static void save(Properties properties) {
        try {
            // The config folder is created before writing. A failed save is only logged, so that
            // choice is gone on the next load.
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                properties.store(out, "MineColonies Armed Raiders - faction armor and squad leader berets");
            }
        } catch (Exception e) {
            TaCZArmedRaiders.LOGGER.warn("Cannot save armor preferences", e);
        }
    }
}
