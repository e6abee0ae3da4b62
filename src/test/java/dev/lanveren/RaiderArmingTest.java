/*
 * Drives raider arming end to end on a dedicated-server host: each test registers TaCZ guns and
 * attachments, spawns MineColonies raiders, ticks the level, then reads back the held gun, its
 * ammo and attachments, the goal list and the role string in the mob's persistent data. BeforeAll
 * writes the gun-pack properties file before the host starts, so the pack switch is present from
 * the start. BeforeEach empties the gun registry and resets the enabled flag and the global block
 * list. Several tests change weight settings and rely on extra ticks for retries to happen.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaiderArmingTest {
    /**
     * Key of the role string in a raider's persistent data; the tests compare it with SMG, RIFLE,
     * DMR and SNIPER.
     */
    static final String ROLE = "lanveren_role_v3";
    ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        Path folder = Host.gameDir(RaiderArmingTest.class).resolve("config/Minecolonies Armed Raiders");
        Files.createDirectories(folder);
        // Marks the pack offpack as disabled; blockedGunsAndDisabledPacksAreNeverIssued relies on
        // this to keep offpack:m4 out.
        Files.writeString(folder.resolve("minecolonies_armed_raiders-gunpacks.properties"), "disabled.offpack=true\n");
        Host.start(RaiderArmingTest.class, Dist.DEDICATED_SERVER);
    }

    @BeforeEach
    void reset() {
        // Empties the registered guns, so each test loads only the guns it names; without this a
        // gun from an earlier test could be issued.
        TimelessAPI.clear();
        RaidersConfig.ENABLED.set(true);
        RaidersConfig.GLOBAL_BLOCKED_GUNS.set(List.of());
        level = Host.level();
    }

    /**
     * Returns the TaCZ gun id of the main-hand item, or "none" when the hand holds no gun, an
     * empty hand included.
     */
    static String gunId(Mob mob) {
        ItemStack stack = mob.getMainHandItem();
        return stack.getItem() instanceof IGun gun ? String.valueOf(gun.getGunId(stack)) : "none";
    }

    @Test
    void raidersOfEachKindGetAGunOfAnAllowedRoleReadyToFire() {
        Host.allGuns();
        Host.attachment("tacz:scope_acog", AttachmentType.SCOPE);
        Host.attachment("tacz:scope_sniper_8x", AttachmentType.SCOPE);
        Host.attachment("tacz:laser_peq", AttachmentType.LASER);
        Mob barbarian = Host.spawn(level, "minecolonies:barbarian", 0, 0);
        Mob archer = Host.spawn(level, "minecolonies:archerpirate", 3, 0);
        Mob chief = Host.spawn(level, "minecolonies:camp_norsemenchief", 6, 0);
        // One tick is enough: every raider is expected armed after it.
        Host.tick(level, 1);

        assertTrue(Set.of("SMG", "RIFLE").contains(barbarian.getPersistentData().getString(ROLE)));
        assertTrue(Set.of("RIFLE", "DMR", "SNIPER").contains(archer.getPersistentData().getString(ROLE)));
        assertTrue(Set.of("RIFLE", "DMR").contains(chief.getPersistentData().getString(ROLE)));
        for (Mob mob : List.of(barbarian, archer, chief)) {
            ItemStack stack = mob.getMainHandItem();
            IGun gun = (IGun) stack.getItem();
            // Each gun must hold a full 30-round magazine and a chambered round, so the raider can
            // fire at once.
            assertEquals(30, gun.getCurrentAmmoCount(stack));
            assertTrue(gun.hasBulletInBarrel(stack));
            // No laser is ever fitted, although tacz:laser_peq is registered.
            assertTrue(gun.getAttachment(RegistryAccess.EMPTY, stack, AttachmentType.LASER).isEmpty());
            assertEquals(1, mob.goalSelector.getAvailableGoals().size());
            String role = mob.getPersistentData().getString(ROLE);
            // A DMR always gets a medium scope and a sniper a long one.
            ItemStack scope = gun.getAttachment(RegistryAccess.EMPTY, stack, AttachmentType.SCOPE);
            if (role.equals("DMR")) assertEquals("tacz:scope_acog", String.valueOf(((IAttachment) scope.getItem()).getAttachmentId(scope)));
            if (role.equals("SNIPER")) assertEquals("tacz:scope_sniper_8x", String.valueOf(((IAttachment) scope.getItem()).getAttachmentId(scope)));
        }
        // ironworks:m110 is a rifle by type but a DMR by name, so a rifleman never gets it.
        assertEquals(barbarian.getPersistentData().getString(ROLE).equals("SMG") ? "tacz:ump45" : "tacz:ak47", gunId(barbarian));
    }

    @Test
    void withoutGunsARaiderWaitsTwentyTicksAndIsArmedOnceGunsAreThere() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0, 0);
        Host.tick(level, 1);
        // The checked flag stays false while no gun exists, which leaves the raider due for
        // another try.
        assertFalse(raider.getPersistentData().getBoolean("lanveren_checked_v3"));
        Host.gun("tacz:ak47", "rifle");
        // With no guns at spawn the next try comes 20 ticks after the first: 19 more ticks leave
        // it unarmed and the 20th arms it with the only gun.
        Host.tick(level, 19);
        assertEquals("none", gunId(raider));
        Host.tick(level, 1);
        assertEquals("tacz:ak47", gunId(raider));
    }

    @Test
    void withNoEligibleRoleTheRetryWaitsAHundredTicks() {
        // Only a sniper is loaded, and a normal raider has no sniper weight.
        Host.gun("tacz:awp", "sniper");
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0, 0);
        Host.tick(level, 1);
        Host.gun("tacz:ak47", "rifle");
        // The first check at tick 1 finds only a sniper gun, which a normal raider cannot use, so
        // the next try is 100 ticks later: after 1 + 99 ticks still none, one more tick and the
        // rifle is issued.
        Host.tick(level, 99);
        assertEquals("none", gunId(raider));
        Host.tick(level, 1);
        assertEquals("tacz:ak47", gunId(raider));
    }

    @Test
    void blockedGunsAndDisabledPacksAreNeverIssued() {
        Host.gun("tacz:ak47", "rifle");
        Host.gun("tacz:hk416", "rifle");
        Host.gun("offpack:m4", "rifle");
        // The blocked id is written in upper case, so matching must ignore case for ak47 to be
        // kept out.
        RaidersConfig.GLOBAL_BLOCKED_GUNS.set(List.of("TACZ:AK47"));
        // With ak47 blocked and offpack disabled, hk416 is the only gun left, so all twelve
        // raiders must hold it.
        for (int i = 0; i < 12; i++) Host.spawn(level, "minecolonies:barbarian", i, 0);
        Host.tick(level, 1);
        for (var entity : level.getAllEntities()) assertEquals("tacz:hk416", gunId((Mob) entity));
    }

    @Test
    void theRoleFilterSortsDmrNamesAndSmgTypes() {
        // A rifle-typed gun with a DMR name is never a rifle; spelled-out SMG types count as SMGs.
        Host.gun("tacz:svd", "rifle");
        Host.gun("tacz:mp5", "Sub-Machine Gun");
        // With SMG weight 0 a normal raider may only be a rifleman, and svd is no rifle by name,
        // so this raider stays unarmed.
        RaidersConfig.NORMAL_SMG.set(0);
        Mob rifleman = Host.spawn(level, "minecolonies:barbarian", 0, 0);
        Host.tick(level, 1);
        assertEquals("none", gunId(rifleman));
        RaidersConfig.NORMAL_SMG.set(50);
        RaidersConfig.NORMAL_RIFLE.set(0);
        RaidersConfig.NORMAL_DMR.set(10);
        for (int i = 1; i < 10; i++) Host.spawn(level, "minecolonies:barbarian", i, 0);
        // 101 ticks also cover the 100-tick retry of the first raider, so all ten are checked
        // under the new weights.
        Host.tick(level, 101);
        for (var entity : level.getAllEntities()) {
            Mob mob = (Mob) entity;
            String role = mob.getPersistentData().getString(ROLE);
            assertEquals(role.equals("DMR") ? "tacz:svd" : "tacz:mp5", gunId(mob), role);
        }
        // Restores rifle weight 120 and DMR weight 0 for later tests, since reset() does not touch
        // the weights.
        RaidersConfig.NORMAL_RIFLE.set(120);
        RaidersConfig.NORMAL_DMR.set(0);
    }

    @Test
    void disabledModLeavesRaidersUnarmed() {
        Host.allGuns();
        RaidersConfig.ENABLED.set(false);
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0, 0);
        // With the mod switched off, 30 ticks pass the 20-tick retry and the raider still holds
        // nothing.
        Host.tick(level, 30);
        assertEquals("none", gunId(raider));
    }
}
