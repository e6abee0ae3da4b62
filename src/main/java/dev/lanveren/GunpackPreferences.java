/*
 * Stores the set of disabled gunpacks, loaded lazily from a properties file on first use and
 * cached for the rest of the run. Names are lowercased, so checks ignore case. Each toggle
 * rewrites the whole file with one disabled.<pack>=true entry per disabled pack. The public
 * methods are synchronized, so reads and toggles share the cached set one at a time.
 */
package dev.lanveren;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Persists which TaCZ gunpacks are disabled in a properties file.
 */
public final class GunpackPreferences {
    private static final Path PATH = ConfigFiles.path("minecolonies_armed_raiders-gunpacks.properties");
    /**
     * Null until the first call to disabledPacks loads it.
     */
    private static Set<String> disabled;

    public static synchronized boolean isEnabled(String pack) {
        return !disabledPacks().contains(pack.toLowerCase(Locale.ROOT));
    }

    public static synchronized void toggle(String pack) {
        String key = pack.toLowerCase(Locale.ROOT);
        // A failed add means the pack was already disabled, so it is removed instead; either way
        // the set is flipped.
        if (!disabledPacks().add(key)) disabled.remove(key);
        Properties properties = new Properties();
        for (String disabledPack : disabled) properties.setProperty("disabled." + disabledPack, "true");
        try {
            Files.createDirectories(PATH.getParent());
            try (OutputStream output = Files.newOutputStream(PATH)) {
                properties.store(output, "MineColonies Armed Raiders - disabled TaCZ gunpacks");
            }
        } catch (IOException exception) {
            // The in-memory change stays in effect even when saving fails.
            TaCZArmedRaiders.LOGGER.error("Could not save gunpack preferences", exception);
        }
    }

    private static synchronized Set<String> disabledPacks() {
        if (disabled != null) return disabled;
        disabled = new HashSet<>();
        Properties properties = new Properties();
        // With no file, every pack counts as enabled.
        if (!Files.exists(PATH)) return disabled;
        try (InputStream input = Files.newInputStream(PATH)) {
            properties.load(input);
            for (String key : properties.stringPropertyNames()) {
                // Keys whose value is not "true" (in any case) are ignored.
                if (key.startsWith("disabled.") && Boolean.parseBoolean(properties.getProperty(key))) {
                    disabled.add(key.substring("disabled.".length()).toLowerCase(Locale.ROOT));
                }
            }
        } catch (IOException exception) {
            // The set is cached even after a failed load, so loading is not retried.
            TaCZArmedRaiders.LOGGER.warn("Could not load gunpack preferences", exception);
        }
        return disabled;
    }

    private GunpackPreferences() {}
}
