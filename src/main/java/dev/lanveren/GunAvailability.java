/*
 * Decides whether a gun id may be used, and writes a reference list of installed guns when the
 * server starts. isAllowedGlobally combines the gunpack on/off preference with the configured
 * allow and block lists. onServerStarted is an instance method, so it runs only once an instance
 * is registered as an event listener.
 */
package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class GunAvailability {

    /**
     * A gun passes only if its namespace is enabled, it is in the allow list or that list is
     * empty, and it is not in the block list. Matching compares whole ids and ignores case, and a
     * gun on both lists is rejected.
     */
    public static boolean isAllowedGlobally(ResourceLocation id) {
        String exact = id.toString();
        List<? extends String> allowed = RaidersConfig.GLOBAL_ALLOWED_GUNS.get();
        List<? extends String> blocked = RaidersConfig.GLOBAL_BLOCKED_GUNS.get();
        return GunpackPreferences.isEnabled(id.getNamespace())
                && (allowed.isEmpty() || allowed.stream().anyMatch(entry -> entry.equalsIgnoreCase(exact)))
                && blocked.stream().noneMatch(entry -> entry.equalsIgnoreCase(exact));
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        try {
            List<String> lines = new ArrayList<>();
            lines.add("# Available TaCZ guns - this file is for reference only, NOT a configuration file.");
            lines.add("# Use exact namespaced IDs in [gunSelection].blockedGuns when excluding guns");
            lines.add("# Gunpack is the namespace (left of ':'), category is the TaCZ index type.");
            List<Map.Entry<ResourceLocation, CommonGunIndex>> entries = new ArrayList<>();
            // Copies the index entries into a list so they can be sorted by id.
            for (var entry : TimelessAPI.getAllCommonGunIndex()) {
                entries.add(entry);
            }
            entries.sort(Comparator.comparing(entry -> entry.getKey().toString()));
            TreeSet<String> packs = new TreeSet<>();
            // The TreeSet drops duplicate namespaces and keeps them in alphabetical order.
            for (var entry : entries) packs.add(entry.getKey().getNamespace());
            lines.add("");
            lines.add("# INSTALLED GUNPACK NAMESPACES: " + String.join(", ", packs));
            lines.add("# AVAILABLE GUN IDs (gun_id | category):");
            for (var entry : entries) {
                // Each gun line pairs the full namespaced id with its index type, separated by ' |
                // '.
                lines.add(entry.getKey() + " | " + entry.getValue().getType());
            }
            Path output = ConfigFiles.path("minecolonies_armed_raiders-available-guns.txt");
            Files.createDirectories(output.getParent());
            // The file is rewritten on each server start with the current catalog.
            Files.write(output, lines, StandardCharsets.UTF_8);
            TaCZArmedRaiders.LOGGER.info("Exported {} available TaCZ guns across {} packs to {}",
                    entries.size(), packs.size(), output);
        } catch (Exception exception) {
            // Failures only log a warning, so server startup continues.
            TaCZArmedRaiders.LOGGER.warn("Could not export TaCZ gun catalog", exception);
        }
    }
}
