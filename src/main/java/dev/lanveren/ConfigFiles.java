/*
 * Resolves config file paths inside a dedicated subfolder of the loader's config directory.
 * migrate moves the mod's known files from the top level of that directory into the subfolder.
 */
package dev.lanveren;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ConfigFiles {
    private ConfigFiles() {
    }

    /**
     * All of this mod's config files resolve here, so path("x.properties") gives the subfolder's
     * x.properties.
     */
    public static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("Minecolonies Armed Raiders");

    public static Path path(String filename) {
        return DIR.resolve(filename);
    }
    public static void migrate() {
        try {
            Files.createDirectories(DIR);
            String[] names = {
                    "minecolonies_armed_raiders-common.toml",
                    "minecolonies_armed_raiders-armor-presets.properties",
                    "minecolonies_armed_raiders-armor-selection.properties",
                    "minecolonies_armed_raiders-gunpacks.properties",
                    "minecolonies_armed_raiders-available-guns.txt"
            };
            for (String name : names) {
                Path old = FMLPaths.CONFIGDIR.get().resolve(name), target = path(name);
                // A file is moved only when the subfolder has no file of that name, so an existing
                // copy there is never overwritten. Any exception stops the remaining moves and is
                // only logged.
                if (Files.isRegularFile(old) && !Files.exists(target)) {
                    Files.move(old, target);
                    TaCZArmedRaiders.LOGGER.info("Migrated Armed Raiders config: {}", name);
                }
            }
        } catch (Exception e) {
            TaCZArmedRaiders.LOGGER.warn("Could not migrate old Armed Raiders configuration; files left intact", e);
        }
    }
}
