/*
 * Finds human skin textures in the minecolonies resource namespace and assigns one to each raider
 * by UUID. The scanned list and the resource manager it came from are cached in static fields, and
 * a different manager object triggers a new scan. The scan filters paths by keywords, checks each
 * image's size, and returns citizen-named textures first and then male/female-named ones, each
 * group sorted by id.
 */
package dev.lanveren;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/** Scans resources for citizen and worker skin textures usable on raiders. */
public final class CitizenRaiderTextures {
    private CitizenRaiderTextures() {
    }

    /**
     * Cached scan result. It is empty until the first forRaider call.
     */
    private static List<ResourceLocation> skins = List.of();
    /**
     * The manager the cache was built from, compared by reference identity only.
     */
    private static Object resourceManagerIdentity;

    /**
     * Scans the client's resources again only when the resource manager is another object, and
     * picks a skin from the raider's UUID so the same raider always gets the same one. Returns null
     * when no skin was found.
     */
    public static synchronized ResourceLocation forRaider(Entity raider) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        if (manager != resourceManagerIdentity) {
            skins = discover(manager.listResources("textures", CitizenRaiderTextures::isMinecoloniesPng));
            resourceManagerIdentity = manager;
        }
        // floorMod keeps the index non-negative for negative hash codes. For example, a hash of -7
        // with 3 skins gives index 2.
        return skins.isEmpty() ? null : skins.get(Math.floorMod(raider.getUUID().hashCode(), skins.size()));
    }
    private static List<ResourceLocation> discover(Map<ResourceLocation, Resource> resources) {
        List<ResourceLocation> citizenTextures = new ArrayList<>();
        List<ResourceLocation> workerTextures = new ArrayList<>();
        int candidateCount = 0, rejectedDimensionCount = 0;
        for (var entry : resources.entrySet()) {
            ResourceLocation id = entry.getKey();
            String path = id.getPath().toLowerCase(Locale.ROOT);
            // Skip raider and monster textures.
            if (path.contains("raider") || path.contains("barbarian") || path.contains("pirate")
                    || path.contains("mummy") || path.contains("amazon") || path.contains("egypt")
                    || path.contains("norse") || path.contains("zombie")
                    || path.contains("skeleton") || path.contains("monster")) continue;
            // A path counts as named if it mentions citizen or settler, lies in the default entity
            // folder, or lies in any skins folder. Textures that match only by a male or female
            // file name go to the worker list.
            boolean named = path.contains("citizen") || path.contains("settler")
                    || path.contains("textures/entity/default/") || path.contains("/skins/");
            // Matches file names ending in male or female followed only by digits, underscores or
            // hyphens, such as female3.png or male_2.png.
            boolean maleFemale = path.matches(".*(?:male|female)[0-9_\\-]*\\.png$");
            if (!named && !maleFemale) continue;
            candidateCount++;
            // Each candidate is decoded only to read its size. The stream and the image both close
            // when the block ends.
            try (InputStream stream = entry.getValue().open(); NativeImage image = NativeImage.read(stream)) {
                int w = image.getWidth(), h = image.getHeight();
                // Accept 64x64, legacy 64x32 and 128px humanoid layouts.
                boolean compatible = (w == 64 && (h == 64 || h == 32)) || (w == 128 && (h == 64 || h == 128));
                if (compatible) (named ? citizenTextures : workerTextures).add(id); else rejectedDimensionCount++;
            } catch (Exception ignored) {
                // Unreadable images are not eligible skins.
            }
        }
        // Sorting by full id gives an order independent of map iteration, so a UUID maps to the
        // same skin on every scan of the same resources.
        Comparator<ResourceLocation> stable = Comparator.comparing(ResourceLocation::toString);
        citizenTextures.sort(stable); workerTextures.sort(stable);
        TaCZArmedRaiders.LOGGER.info("Citizen skin scan: {} named candidates, {} incompatible atlases, {} citizen textures, {} worker textures", candidateCount, rejectedDimensionCount, citizenTextures.size(), workerTextures.size());
        List<ResourceLocation> all = new ArrayList<>(citizenTextures);
        all.addAll(workerTextures);
        // The returned list is unmodifiable.
        return List.copyOf(all);
    }

    private static boolean isMinecoloniesPng(ResourceLocation id) {
        return "minecolonies".equals(id.getNamespace()) && id.getPath().endsWith(".png");
    }
}
