/*
 * Checks that each ServerStartedEvent rewrites the available-guns text file from TaCZ's current
 * registry. After three guns are registered, the file lists the namespaces and then each gun id
 * with its category, both sorted. After the registry is cleared and one gun is registered, a
 * second event leaves only that gun, which shows the file is replaced rather than added to.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tacz.guns.api.TimelessAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

class GunCatalogTest {
    @Test
    void eachServerStartRewritesTheCatalog() throws Exception {
        Path file = Host.gameDir(GunCatalogTest.class).resolve("config/Minecolonies Armed Raiders/minecolonies_armed_raiders-available-guns.txt");
        Host.start(GunCatalogTest.class, Dist.DEDICATED_SERVER);
        Host.gun("zeta:p90", "submachine_gun");
        Host.gun("alpha:m4", "rifle");
        Host.gun("alpha:awp", "sniper");
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        List<String> lines = Files.readAllLines(file);
        // subList(3, …) skips the first three lines; of those, only the very first line is
        // checked, on the next assertion.
        assertEquals(List.of("", "# INSTALLED GUNPACK NAMESPACES: alpha, zeta", "# AVAILABLE GUN IDs (gun_id | category):",
            "alpha:awp | sniper", "alpha:m4 | rifle", "zeta:p90 | submachine_gun"), lines.subList(3, lines.size()));
        assertEquals("# Available TaCZ guns - this file is for reference only, NOT a configuration file.", lines.get(0));

        TimelessAPI.clear();
        Host.gun("beta:ak47", "rifle");
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        // The second file has the same layout, so the namespace line, the ids heading and the only
        // gun sit at indexes 4 to 6.
        assertEquals(List.of("# INSTALLED GUNPACK NAMESPACES: beta", "# AVAILABLE GUN IDs (gun_id | category):", "beta:ak47 | rifle"),
            Files.readAllLines(file).subList(4, 7));
    }
}
