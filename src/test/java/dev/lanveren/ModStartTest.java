/*
 * Checks what constructing the mod does on a dedicated server. Properties files left directly in
 * config are moved into the "Minecolonies Armed Raiders" folder, unless the folder already holds a
 * copy; in that case both files stay unchanged. The common TOML is written with its defaults, no
 * config screen factory is registered, and a ServerStartedEvent handler writes the gun catalog.
 * The files are written before Host.start because construction is the step that moves them.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void constructionMovesOldFilesRegistersTheConfigAndTheHandlers() throws Exception {
        // Calling gameDir first sets the prepared flag, so start does not wipe the files written
        // next.
        Path config = Host.gameDir(ModStartTest.class).resolve("config");
        Path folder = config.resolve("Minecolonies Armed Raiders");
        Files.createDirectories(folder);
        Files.writeString(config.resolve("minecolonies_armed_raiders-gunpacks.properties"), "disabled.old=true\n");
        // An existing copy in the folder is never overwritten; the old one stays.
        Files.writeString(config.resolve("minecolonies_armed_raiders-armor-selection.properties"), "preset.NORDIC=M05\n");
        Files.writeString(folder.resolve("minecolonies_armed_raiders-armor-selection.properties"), "preset.NORDIC=M90\n");

        ModContainer container = Host.start(ModStartTest.class, Dist.DEDICATED_SERVER);

        // The gunpacks file had no copy in the folder, so it was moved: the old path is gone and
        // the contents arrive unchanged.
        assertFalse(Files.exists(config.resolve("minecolonies_armed_raiders-gunpacks.properties")));
        assertEquals("disabled.old=true\n", Files.readString(folder.resolve("minecolonies_armed_raiders-gunpacks.properties")));
        assertEquals("preset.NORDIC=M90\n", Files.readString(folder.resolve("minecolonies_armed_raiders-armor-selection.properties")));
        assertTrue(Files.exists(config.resolve("minecolonies_armed_raiders-armor-selection.properties")));
        // 120 is the rifle weight's default, the same value the spawning screen shows before
        // editing.
        assertTrue(Files.readString(folder.resolve("minecolonies_armed_raiders-common.toml")).contains("normalRifleWeight = 120"));
        // A dedicated server registers no config screen.
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isEmpty());

        Host.gun("tacz:ak47", "rifle");
        // The gun is registered before the event, so the catalog written at server start includes
        // it.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        assertTrue(Files.readString(folder.resolve("minecolonies_armed_raiders-available-guns.txt")).contains("tacz:ak47 | rifle"));
    }
}
