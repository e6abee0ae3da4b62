/*
 * Writes a config file before the host starts, then checks that values are read, out-of-range ones
 * clamped, missing ones defaulted and the file rewritten with comments. A later explicit save must
 * write a changed value.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

class RaidersConfigTest {
    @Test
    void fileValuesAreReadClampedAndSavedBack() throws Exception {
        Path file = Host.gameDir(RaidersConfigTest.class).resolve("config/Minecolonies Armed Raiders/minecolonies_armed_raiders-common.toml");
        Files.createDirectories(file.getParent());
        // 99 snipers exceeds the limit and is read as 64; SMG range 5 is below its floor and
        // becomes 10.
        Files.writeString(file, """
            [raiders]
            normalSmgWeight = 7
            maxLoadedSnipersPerDimension = 99
            [gunSelection]
            blockedGuns = ["tacz:ak47"]
            [engagementRange]
            smg = 5
            """);

        Host.start(RaidersConfigTest.class, Dist.DEDICATED_SERVER);

        assertEquals(7, RaidersConfig.NORMAL_SMG.get());
        assertEquals(64, RaidersConfig.MAX_SNIPERS_PER_DIMENSION.get());
        assertEquals(10, RaidersConfig.SMG.range().get());
        assertEquals(List.of("tacz:ak47"), RaidersConfig.GLOBAL_BLOCKED_GUNS.get());
        // Absent from the file, so rifle weight keeps its default 120.
        assertEquals(120, RaidersConfig.NORMAL_RIFLE.get());
        String written = Files.readString(file);
        assertTrue(written.contains("maxLoadedSnipersPerDimension = 64"), written);
        // The rewrite adds each option's description as a # line above it.
        assertTrue(written.contains("#Exact TaCZ gun IDs never issued to new raiders."), written);
        assertTrue(written.contains("#When enabled, MineColonies barbarian raiders (including camp variants) drop no items on death."
            + " Mercenaries are unaffected.\n\tdisableRaiderDrops = false"), written);

        RaidersConfig.ARCHER_SNIPER.set(3);
        // save() is what puts the new weight into the file.
        RaidersConfig.SPEC.save();
        assertTrue(Files.readString(file).contains("archerSniperWeight = 3"));
    }
}
