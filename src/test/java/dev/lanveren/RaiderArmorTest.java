/*
 * Checks the armour raiders put on when armed, on a dedicated-server host with every gun loaded.
 * The test first runs without the mma mod, where a mummy gets dyed leather and a shieldmaiden
 * loses her shield. It then marks mma as loaded, registers its armour items and turns on the
 * barbarian squad-leader beret, and expects the preset pieces on a barbarian and its chief plus a
 * presets file written to the config folder.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RaiderArmorTest {
    /**
     * Config folder in this test's game directory, kept so the test can read the presets file
     * written there.
     */
    static Path folder;

    @BeforeAll
    static void start() {
        folder = Host.gameDir(RaiderArmorTest.class).resolve("config/Minecolonies Armed Raiders");
        Host.start(RaiderArmorTest.class, Dist.DEDICATED_SERVER);
        Host.allGuns();
    }

    static String worn(Mob mob, EquipmentSlot slot) {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(mob.getItemBySlot(slot).getItem()));
    }

    @Test
    void armedRaidersWearTheirFactionPreset() throws Exception {
        ServerLevel level = Host.level();
        Mob mummy = Host.spawn(level, "minecolonies:mummy", 0, 0);
        Mob nordic = Host.spawn(level, "minecolonies:shieldmaiden", 3, 0);
        // Puts a shield in the shieldmaiden's off hand, which must be cleared once she is armed.
        nordic.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.register("minecraft:shield", new Item())));
        Host.tick(level, 1);
        // Without mma: leather dyed in the faction's colour.
        assertEquals("minecraft:leather_chestplate", worn(mummy, EquipmentSlot.CHEST));
        assertEquals(0xC9AC72, mummy.getItemBySlot(EquipmentSlot.CHEST).get(DataComponents.DYED_COLOR).rgb());
        assertTrue(nordic.getOffhandItem().isEmpty());

        // With mma: the barbarians' default preset RATNIK_1 maps three pieces; the chief's beret.
        ModList.get().setLoaded("mma", true);
        for (String piece : new String[] {"ratnik_1_helmet", "ratnik_1_chestplate", "ratnik_1_leggings", "vdvuniform_helmet"}) {
            // Registers the four armour items the preset and the beret name, so lookups by id find
            // them.
            Items.register("mma:" + piece, new ArmorItem());
        }
        ArmorPresetPreferences.setSquadLeaderBeret(RaiderArmor.Faction.BARBARIAN, true);
        Mob barbarian = Host.spawn(level, "minecolonies:barbarian", 6, 0);
        Mob chief = Host.spawn(level, "minecolonies:chiefbarbarian", 9, 0);
        Host.tick(level, 1);
        assertEquals("mma:ratnik_1_helmet", worn(barbarian, EquipmentSlot.HEAD));
        assertEquals("mma:ratnik_1_leggings", worn(barbarian, EquipmentSlot.LEGS));
        // Feet stay empty: a slot the preset does not map is left bare, not filled with leather.
        assertTrue(barbarian.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        // The chief's helmet is replaced by the beret, while his chestplate still comes from the
        // preset.
        assertEquals("mma:vdvuniform_helmet", worn(chief, EquipmentSlot.HEAD));
        assertEquals("mma:ratnik_1_chestplate", worn(chief, EquipmentSlot.CHEST));
        // Arming with mma writes the preset mapping to a properties file, keyed by preset name and
        // slot.
        assertTrue(Files.readString(folder.resolve("minecolonies_armed_raiders-armor-presets.properties")).contains("RATNIK_1.helmet=mma:ratnik_1_helmet"));
    }
}
