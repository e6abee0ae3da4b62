/*
 * Follows a MineColonies mercenary that arms itself from TaCZ's registry. It stays empty-handed
 * while no gun exists, then takes the registered gun with attachments and leather armour. It holds
 * fire at a raider 110 blocks away and shoots one at 40 blocks, facing it. It also holds fire
 * while a citizen stands one block off the line of fire. The second test shows that a citizen two
 * blocks off that line does not stop the shots. Each test clears TaCZ's registry first because the
 * class shares one JVM.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MercenaryTest {
    @BeforeAll
    static void start() {
        Host.start(MercenaryTest.class, Dist.DEDICATED_SERVER);
    }

    static int shots(Mob mob) { return IGunOperator.fromLivingEntity(mob).getShotCount(); }

    @Test
    void mercenariesArmThemselvesAndFightRaidersInRange() {
        TimelessAPI.clear();
        ServerLevel level = Host.level();
        Mob mercenary = Host.spawn(level, "minecolonies:mercenary", 0.5, 0.5);
        Host.tick(level, 5);
        assertTrue(mercenary.getMainHandItem().isEmpty());
        Host.gun("tacz:m110", "rifle");
        Host.attachment("tacz:scope_acog", AttachmentType.SCOPE);
        Host.attachment("tacz:muzzle_brake", AttachmentType.MUZZLE);
        Host.attachment("tacz:grip_vertical", AttachmentType.GRIP);
        // A single tick after registration is enough for the mercenary to take the gun.
        Host.tick(level, 1);
        // Only a DMR is loaded, so the mercenary takes it, scoped and with every slot filled.
        ItemStack stack = mercenary.getMainHandItem();
        IGun gun = (IGun) stack.getItem();
        assertEquals("tacz:m110", gun.getGunId(stack).toString());
        // 30 is the magazine size every Host.gun registers.
        assertEquals(30, gun.getCurrentAmmoCount(stack));
        for (AttachmentType slot : new AttachmentType[] {AttachmentType.SCOPE, AttachmentType.MUZZLE, AttachmentType.GRIP}) {
            assertFalse(gun.getAttachment(RegistryAccess.EMPTY, stack, slot).isEmpty(), slot.name());
        }
        assertEquals("minecraft:leather_chestplate", BuiltInRegistries.ITEM.getKey(mercenary.getItemBySlot(EquipmentSlot.CHEST).getItem()).toString());

        Mob far = Host.spawn(level, "minecolonies:barbarian", 110.5, 0.5);
        Host.tick(level, 40);
        assertEquals(0, shots(mercenary));
        far.kill();
        Host.spawn(level, "minecolonies:barbarian", 40.5, 0.5);
        Host.tick(level, 40);
        assertTrue(shots(mercenary) > 0);
        // A yaw of -90 degrees, within 10 degrees, faces the +x direction where the raider stands.
        assertEquals(-90.0, IGunOperator.fromLivingEntity(mercenary).getLastYaw(), 10.0);

        // A citizen 1 block off the line blocks the shot.
        Mob citizen = Host.spawn(level, "minecolonies:citizen", 20.5, 1.5);
        // The first 45 ticks are not counted, so the shots held from that point are compared
        // across the next 60 ticks.
        Host.tick(level, 45);
        int held = shots(mercenary);
        Host.tick(level, 60);
        assertEquals(held, shots(mercenary));
        citizen.kill();
        Host.tick(level, 40);
        assertTrue(shots(mercenary) > held);

        // For this gun the reload, from start to a refilled magazine, takes 50 ticks.
        assertEquals(50, Host.reloadTime(level, mercenary));
    }

    @Test
    void aCitizenBesideTheCorridorDoesNotBlock() {
        TimelessAPI.clear();
        Host.gun("tacz:ak47", "rifle");
        ServerLevel level = Host.level();
        Mob mercenary = Host.spawn(level, "minecolonies:mercenary", 0.5, 0.5);
        // At z 2.5 this citizen is two blocks off the line from z 0.5, against one block for the
        // blocking citizen in the first test.
        Host.spawn(level, "minecolonies:citizen", 20.5, 2.5);
        Host.spawn(level, "minecolonies:barbarian", 40.5, 0.5);
        Host.tick(level, 60);
        assertTrue(shots(mercenary) > 0);
    }
}
