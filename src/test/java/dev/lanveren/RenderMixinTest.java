/*
 * Checks the texture choices of the rendering mixins by reaching each handler through reflection
 * on an anonymous subclass and handing it a CallbackInfoReturnable that carries the original
 * location. Citizen skins are picked from PNGs written under a folder of the game directory and
 * loaded through a resource manager set on Minecraft, so the test controls which textures exist. A
 * last test compares the mixin config file with the compiled classes in the mixin package and
 * checks that the citizen-skin mixins are listed before the legacy ones.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesMonster;

import dev.lanveren.mixin.AllFactionBarbarianTextureMixin;
import dev.lanveren.mixin.BarbarianCitizenSkinMixin;
import dev.lanveren.mixin.ChiefCitizenSkinMixin;
import dev.lanveren.mixin.RendererArcherPirateLegacySkinMixin;
import dev.lanveren.mixin.RendererChiefPirateLegacySkinMixin;
import dev.lanveren.mixin.RendererPirateLegacySkinMixin;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mixins are not applied here; their handlers are called on instances of the mixin classes. */
class RenderMixinTest {
    /**
     * Resource root in this test class's game directory; png writes textures under it.
     */
    static Path root;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        root = Host.gameDir(RenderMixinTest.class).resolve("resources");
        // No Host.start is called here; only a level is needed to spawn entities.
        level = Host.level();
    }

    /**
     * Writes an empty ARGB PNG of the given size under assets/minecolonies, creating folders;
     * 64x64 and 64x32 are accepted as citizen skins, 32x32 is not.
     */
    static void png(String path, int width, int height) throws Exception {
        Path file = root.resolve("assets/minecolonies/" + path);
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    /**
     * Runs every two-parameter method of the mixin class with the entity and a fresh cancellable
     * callback whose return value starts as original, and returns the callback so callers read the
     * chosen location or whether it was cancelled.
     */
    static CallbackInfoReturnable<ResourceLocation> call(Object mixin, AbstractEntityMinecoloniesMonster entity, ResourceLocation original) throws Exception {
        CallbackInfoReturnable<ResourceLocation> result = new CallbackInfoReturnable<>("getTextureLocation", true, original);
        // getSuperclass is needed because the instance is an anonymous subclass with no handlers
        // of its own.
        for (Method method : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (method.getParameterCount() == 2) {
                // Handlers may be private, so access checks are switched off before invoking.
                method.setAccessible(true);
                method.invoke(mixin, entity, result);
            }
        }
        return result;
    }

    @Test
    void citizenSkinsAreChosenFromCompatibleMinecoloniesPngs() throws Exception {
        // Only citizen1 and female3 qualify: small_citizen is 32x32, barbarian1 lies under raiders
        // and notes.txt is no PNG.
        png("textures/entity/citizen/default/citizen1.png", 64, 64);
        png("textures/entity/female3.png", 64, 32);
        png("textures/entity/citizen/small_citizen.png", 32, 32);
        png("textures/entity/raiders/barbarian1.png", 64, 64);
        Files.writeString(root.resolve("assets/minecolonies/textures/entity/citizen/notes.txt"), "not a png");
        Minecraft.getInstance().setResourceManager(new ResourceManager(List.of(root)));
        // The two eligible skins, in the order the choice indexes them.
        List<ResourceLocation> skins = List.of(ResourceLocation.parse("minecolonies:textures/entity/citizen/default/citizen1.png"),
            ResourceLocation.parse("minecolonies:textures/entity/female3.png"));
        Set<ResourceLocation> chosen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            AbstractEntityMinecoloniesMonster raider = Host.spawn(level, "minecolonies:barbarian", i, 0);
            ResourceLocation skin = CitizenRaiderTextures.forRaider(raider);
            // Named citizen skins come first in the list the UUID picks from.
            assertEquals(skins.get(Math.floorMod(raider.getUUID().hashCode(), 2)), skin);
            // A second call gives the same skin, so the choice depends only on the UUID.
            assertEquals(skin, CitizenRaiderTextures.forRaider(raider));
            // The barbarian mixin handler returns that same location through the callback.
            assertEquals(skin, call(new BarbarianCitizenSkinMixin() {}, raider, null).getReturnValue());
            chosen.add(skin);
        }
        // Across 40 UUIDs both skins are expected to appear.
        assertEquals(Set.copyOf(skins), chosen);

        Files.createDirectories(root.resolve("empty"));
        // An empty resource root leaves no candidates.
        Minecraft.getInstance().setResourceManager(new ResourceManager(List.of(root.resolve("empty"))));
        AbstractEntityMinecoloniesMonster chief = Host.spawn(level, "minecolonies:chiefbarbarian", 0, 5);
        assertNull(CitizenRaiderTextures.forRaider(chief));
        CallbackInfoReturnable<ResourceLocation> none = call(new ChiefCitizenSkinMixin() {}, chief, null);
        // With no skin the chief's handler neither cancels nor sets a value, so the original
        // return stands.
        assertFalse(none.isCancelled());
        assertNull(none.getReturnValue());
    }

    @Test
    void everyFactionGetsTheConvertedBarbarianTextures() throws Exception {
        String body = "minecolonies_armed_raiders:textures/entity/barbarian1_converted.png";
        String chief = "minecolonies_armed_raiders:textures/entity/barbarianchief1_converted.png";
        // Chief-type raiders of every faction map to the converted chief texture, the rest,
        // archers included, to the converted body texture.
        String[][] cases = {{"minecolonies:amazonchief", chief}, {"minecolonies:pharao", chief}, {"minecolonies:norsemenchief", chief},
            {"minecolonies:camppharao", chief}, {"minecolonies:mummy", body}, {"minecolonies:camparchermummy", body}, {"minecolonies:archerpirate", body}};
        for (String[] entry : cases) {
            AbstractEntityMinecoloniesMonster raider = Host.spawn(level, entry[0], 0, 0);
            assertEquals(entry[1], call(new AllFactionBarbarianTextureMixin() {}, raider, null).getReturnValue().toString());
        }
        // The handlers get a null entity, so they decide by location alone: minecolonies raider
        // pirate textures move to this mod's pirates folder with the same file name, others come
        // back unchanged.
        for (Object mixin : new Object[] {new RendererPirateLegacySkinMixin() {}, new RendererArcherPirateLegacySkinMixin() {}, new RendererChiefPirateLegacySkinMixin() {}}) {
            assertEquals("minecolonies_armed_raiders:textures/entity/pirates/pirate3.png",
                call(mixin, null, ResourceLocation.parse("minecolonies:textures/entity/raiders/pirate3.png")).getReturnValue().toString());
            for (String other : new String[] {"minecolonies:textures/entity/raiders/barbarian1.png", "othermod:textures/entity/raiders/pirate3.png"}) {
                assertEquals(other, call(mixin, null, ResourceLocation.parse(other)).getReturnValue().toString());
            }
        }
    }

    @Test
    void theMixinConfigListsEveryMixinClass() throws Exception {
        String config = new String(RenderMixinTest.class.getResourceAsStream("/minecolonies_armed_raiders.mixins.json").readAllBytes());
        Set<String> listed = new TreeSet<>();
        // Collects every quoted name ending in Mixin or Accessor from the JSON.
        var matcher = java.util.regex.Pattern.compile("\"([A-Za-z]+(?:Mixin|Accessor))\"").matcher(config);
        while (matcher.find()) listed.add(matcher.group(1));
        Set<String> classes = new TreeSet<>();
        // Lists compiled classes in the mixin package folder; names with $ are nested or anonymous
        // and skipped, and 6 is the length of ".class".
        try (Stream<Path> files = Files.list(Path.of(AllFactionBarbarianTextureMixin.class.getResource(".").toURI()))) {
            files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".class") && !name.contains("$"))
                .forEach(name -> classes.add(name.substring(0, name.length() - 6)));
        }
        assertEquals(classes, listed);
        assertTrue(config.indexOf("BarbarianCitizenSkinMixin") < config.indexOf("BarbarianLegacySkinMixin"));
        assertTrue(config.indexOf("ChiefCitizenSkinMixin") < config.indexOf("ChiefLegacySkinMixin"));
    }
}
