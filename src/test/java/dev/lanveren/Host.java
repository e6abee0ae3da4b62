/*
 * Shared setup for the tests in this package. gameDir empties a per-class folder and points the
 * loader at it. start sets the dist, registers TaCZ's two items once per JVM and constructs
 * TaCZArmedRaiders with a new container. The remaining helpers add guns and attachments to TaCZ's
 * registry, build a level with loaded chunks, spawn entities by id, run ticks and time a reload.
 * The prepared flag links gameDir and start, so a folder a test has already filled is not wiped.
 */
package dev.lanveren;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesRaider;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.index.GunData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.EnumSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

/** The host's part for tests: each test class runs in its own JVM with its own game folder. */
final class Host {
    private Host() {}

    /**
     * Set by gameDir; start creates a folder only while this is false. This lets ModStartTest
     * write files between gameDir and start.
     */
    private static boolean prepared;

    /** A new, empty game folder for the test class. */
    static Path gameDir(Class<?> test) {
        Path dir = Path.of("target", "game", test.getSimpleName());
        // Paths are deleted in reverse sorted order so files go before the directories that hold
        // them; a folder that does not exist yields an empty stream.
        try (Stream<Path> old = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            for (Path path : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FMLPaths.setGameDir(dir);
        prepared = true;
        // The loader keeps the relative path while callers get the absolute one.
        return dir.toAbsolutePath();
    }

    /** Constructs the mod as NeoForge does for the @Mod class. */
    static ModContainer start(Class<?> test, Dist dist) {
        if (!prepared) gameDir(test);
        FMLEnvironment.dist = dist;
        // The attachment key serves as the marker, so both TaCZ items are registered only on the
        // first start in a JVM.
        if (BuiltInRegistries.ITEM.get(ResourceLocation.parse("tacz:attachment")) == null) {
            Items.register("tacz:modern_kinetic_gun", new ModernKineticGunItem());
            Items.register("tacz:attachment", new AttachmentItem());
        }
        // Each call makes a new container and a new mod instance.
        ModContainer container = new ModContainer(TaCZArmedRaiders.MODID);
        new TaCZArmedRaiders(container);
        return container;
    }

    static void gun(String id, String type) {
        TimelessAPI.registerGun(ResourceLocation.parse(id), new CommonGunIndex(type,
            new GunData(600, 30, EnumSet.of(AttachmentType.SCOPE, AttachmentType.MUZZLE, AttachmentType.GRIP, AttachmentType.LASER))));
    }

    static void attachment(String id, AttachmentType type) {
        TimelessAPI.registerAttachment(ResourceLocation.parse(id), new CommonAttachmentIndex(type));
    }

    /** A gun of every role in two gunpacks. */
    static void allGuns() {
        gun("tacz:ump45", "smg");
        gun("tacz:ak47", "rifle");
        gun("ironworks:m110", "rifle");
        gun("ironworks:awp", "sniper");
    }

    static ServerLevel level() {
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        // Chunks -20 to 20 span blocks -320 to 335 on both axes, which covers targets placed up to
        // 110 blocks out.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) level.getChunkSource().setLoaded(x, z, true);
        return level;
    }

    @SuppressWarnings("unchecked")
    static <T extends Entity> T spawn(ServerLevel level, String id, double x, double z) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id));
        if (type == null) {
            type = id.equals("minecolonies:citizen") ? EntityType.register(id, AbstractEntityCitizen::new)
                : id.equals("minecolonies:mercenary") ? EntityType.<Mob>register(id, Mob::new)
                : EntityType.register(id, AbstractEntityMinecoloniesRaider::new);
        }
        T entity = (T) type.create(level);
        entity.setPos(x, 64, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Empties the held gun, then returns the ticks from the reload's start to the refilled magazine. */
    static long reloadTime(ServerLevel level, Mob shooter) {
        ItemStack stack = shooter.getMainHandItem();
        IGun gun = (IGun) stack.getItem();
        gun.setCurrentAmmoCount(stack, 0);
        gun.setBulletInBarrel(stack, false);
        // -1 marks that no reload has been seen yet.
        long reloadStarted = -1;
        for (int i = 0; i < 150; i++) {
            level.tick();
            // The reload start is the first tick after which the operator's reload count is above
            // zero.
            if (reloadStarted < 0 && IGunOperator.fromLivingEntity(shooter).getReloadCount() > 0) reloadStarted = level.getGameTime();
            // The elapsed ticks are returned once the magazine holds at least 29 rounds. If the
            // start or the refill is not seen within 150 ticks, the method returns -1.
            if (reloadStarted >= 0 && gun.getCurrentAmmoCount(stack) >= 29) return level.getGameTime() - reloadStarted;
        }
        return -1;
    }
}
