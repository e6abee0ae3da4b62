/*
 * Tests the two entry points the gunner mixins call for MineColonies guards holding TaCZ guns.
 * GunnerRangeOverride.attackRange maps the held gun to an attack range or null.
 * GunnerBurstFire.request opens an engagement that the tick handler fires as bursts while requests
 * keep coming. Guards are citizens spawned at the origin with a loaded gun. Guns for the smg,
 * rifle, sniper, dmr and pistol categories are registered once for the whole class.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The gunner AI is not here; the host calls what the two gunner mixins call. */
class GunnerTest {
    @BeforeAll
    static void start() {
        Host.start(GunnerTest.class, Dist.DEDICATED_SERVER);
        Host.allGuns();
        Host.gun("tacz:glock", "pistol");
        Host.gun("tacz:mk12_spr", "sniper");
        Host.gun("tacz:sks", "dmr");
    }

    static AbstractEntityCitizen guard(ServerLevel level, String gunId) {
        AbstractEntityCitizen guard = Host.spawn(level, "minecolonies:citizen", 0.5, 0.5);
        // Every guard holds the same TaCZ gun item; only the gun id written onto the stack
        // differs.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("tacz:modern_kinetic_gun")));
        IGun gun = (IGun) stack.getItem();
        gun.setGunId(stack, ResourceLocation.parse(gunId));
        gun.setCurrentAmmoCount(stack, 30);
        // A full magazine of 30 plus a round already chambered, so firing can start without a
        // reload.
        gun.setBulletInBarrel(stack, true);
        guard.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return guard;
    }

    @Test
    void rangesFollowTheGunnersRole() {
        ServerLevel level = Host.level();
        // The rifle category gives 75 for ak47 but 100 for m110, and the sniper category gives 100
        // for mk12_spr but 125 for awp. Pistols and unregistered ids return null.
        assertEquals(30, GunnerRangeOverride.attackRange(guard(level, "tacz:ump45")));
        assertEquals(75, GunnerRangeOverride.attackRange(guard(level, "tacz:ak47")));
        assertEquals(100, GunnerRangeOverride.attackRange(guard(level, "ironworks:m110")));
        assertEquals(100, GunnerRangeOverride.attackRange(guard(level, "tacz:mk12_spr")));
        assertEquals(100, GunnerRangeOverride.attackRange(guard(level, "tacz:sks")));
        assertEquals(125, GunnerRangeOverride.attackRange(guard(level, "ironworks:awp")));
        assertNull(GunnerRangeOverride.attackRange(guard(level, "tacz:glock")));
        assertNull(GunnerRangeOverride.attackRange(guard(level, "tacz:unknown")));
    }

    @Test
    void requestsStartBurstsThatTheTickHandlerFires() {
        ServerLevel level = Host.level();
        AbstractEntityCitizen pistol = guard(level, "tacz:glock");
        AbstractEntityCitizen guard = guard(level, "tacz:ak47");
        LivingEntity raider = Host.spawn(level, "minecolonies:barbarian", 40.5, 0.5);
        // The pistol guard is refused. Later its pitch is still 0, showing it was never aimed.
        assertFalse(GunnerBurstFire.request(pistol, raider));
        assertTrue(GunnerBurstFire.request(guard(level, "tacz:ump45"), raider));
        assertTrue(GunnerBurstFire.request(guard, raider));
        List<Long> shotTicks = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            int before = IGunOperator.fromLivingEntity(guard).getShotCount();
            level.tick();
            if (IGunOperator.fromLivingEntity(guard).getShotCount() > before) shotTicks.add(level.getGameTime());
            // Requests are renewed at i = 0, 20, 40 and 60, so the engagement stays open for all
            // 80 ticks.
            if (i % 20 == 0) GunnerBurstFire.request(guard, raider);
        }
        // Rifle bursts: 2 to 4 shots 2 ticks apart, then a pause of 18 to 35 ticks.
        assertTrue(shotTicks.size() >= 3, shotTicks.toString());
        for (int i = 1; i < shotTicks.size(); i++) {
            long gap = shotTicks.get(i) - shotTicks.get(i - 1);
            // Shots at ticks 10, 12 and 14 followed by one at 40 would give gaps of 2, 2 and 26,
            // all accepted.
            assertTrue(gap == 2 || (gap >= 18 && gap <= 35), shotTicks.toString());
        }
        assertEquals(0.0f, pistol.getXRot());

        // A target out of range only lowers the gun.
        raider.setPos(90.5, 64, 0.5);
        int shots = IGunOperator.fromLivingEntity(guard).getShotCount();
        GunnerBurstFire.request(guard, raider);
        Host.tick(level, 40);
        assertEquals(shots, IGunOperator.fromLivingEntity(guard).getShotCount());
        assertFalse(IGunOperator.fromLivingEntity(guard).isAiming());

        // Eighty ticks after the last request the engagement is over.
        Host.tick(level, 41);
        raider.setPos(40.5, 64, 0.5);
        Host.tick(level, 40);
        assertEquals(shots, IGunOperator.fromLivingEntity(guard).getShotCount());
    }
}
