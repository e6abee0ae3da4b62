/*
 * Drives the config GUI the way a player would and checks what gets stored. Each test begins on a
 * new home screen made by the registered IConfigScreenFactory, with MOD_LIST as its parent. The
 * helpers always act on Minecraft's current screen: they find widgets by label prefix, click them,
 * retype edit boxes and render to read drawn text. That means after a click opens a sub-screen,
 * the next helper call works on that sub-screen. Results are checked through RaidersConfig,
 * GunpackPreferences and ArmorPresetPreferences, and through the files saved in the config folder.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.TimelessAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Opens the screens from the registered factory, as the mod list's config button does, and uses them. */
class ConfigScreensTest {
    static ModContainer container;
    static Path folder;
    /**
     * An empty anonymous screen that acts as the mod list, so a test can assert that Done on the
     * home screen returns to exactly this instance.
     */
    static final Screen MOD_LIST = new Screen(Component.literal("Mods")) {};
    Screen home;

    @BeforeAll
    static void start() {
        // gameDir runs before start, which sets Host's prepared flag, so start keeps this freshly
        // emptied folder instead of making its own.
        folder = Host.gameDir(ConfigScreensTest.class).resolve("config/Minecolonies Armed Raiders");
        container = Host.start(ConfigScreensTest.class, Dist.CLIENT);
    }

    @BeforeEach
    void openHome() {
        // MOD_LIST is made current and passed as the parent, so each test starts on a new home
        // screen whatever screen an earlier test left open.
        Minecraft.getInstance().setScreen(MOD_LIST);
        home = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, MOD_LIST);
        Minecraft.getInstance().setScreen(home);
    }

    static Screen screen() { return Minecraft.getInstance().screen; }
    static List<String> labels() { return screen().children().stream().map(w -> w.getMessage().getString()).toList(); }

    /**
     * Matching by prefix allows labels that carry a current value, such as "SMG: 30 blocks". The
     * first match in child order wins, and a miss fails with the list of all labels.
     */
    static AbstractWidget widget(String prefix) {
        return screen().children().stream().filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst()
            .orElseThrow(() -> new AssertionError(prefix + " not in " + labels()));
    }

    /**
     * The click lands one pixel inside the widget's top-left corner, with button 0, the left mouse
     * button.
     */
    static void click(AbstractWidget widget) { screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0); }
    static void click(String prefix) { click(widget(prefix)); }
    static List<EditBox> fields() { return screen().children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList(); }

    static void retype(EditBox box, String text) {
        click(box);
        // Backspace is pressed until the box is empty, capped at 2100 presses so a box that never
        // empties cannot hang the test. Characters are then typed one at a time, so the box's own
        // filtering applies to each.
        for (int i = 0; i < 2100 && !box.getValue().isEmpty(); i++) screen().keyPressed(EditBox.KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    static List<String> drawn() {
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, 0, 0, 0);
        return graphics.drawnText();
    }

    /**
     * This is the TOML file that RaidersConfig values are written to.
     */
    static String saved() throws Exception { return Files.readString(folder.resolve("minecolonies_armed_raiders-common.toml")); }

    @Test
    void homeOpensEverySubScreenAndReturns() {
        // Each row gives the home button prefix, the expected sub-screen title and the button that
        // leads back home. Only the spawning and blacklist pages use "Save & Done"; the others
        // have "Done".
        String[][] pages = {{"Raider Spawning", "Raider Spawning & Equipment", "Save & Done"}, {"Blacklisted Guns", "Blacklisted Guns", "Save & Done"},
            {"Maximum Engagement", "Maximum Engagement Range", "Done"}, {"Installed Gunpacks", "Armed Raiders - Gunpack Selection", "Done"},
            {"Faction Armor", "Faction Armor Presets", "Done"}};
        for (String[] page : pages) {
            click(page[0]);
            assertEquals(page[1], screen().getTitle().getString());
            click(page[2]);
            assertSame(home, screen());
        }
        click("Done");
        assertSame(MOD_LIST, screen());
    }

    @Test
    void spawningNumbersAreClampedAndSavedAndDropsToggle() throws Exception {
        click("Raider Spawning");
        // These are the five fields of the first spawning page before any edit.
        assertEquals(List.of("50", "120", "0", "50", "100"), fields().stream().map(EditBox::getValue).toList());
        // 99999 is stored as 10000, the upper clamp, and the emptied second field keeps its value
        // of 120. In the third field the box refuses the letter in "7a", leaving 7.
        retype(fields().get(0), "99999");
        retype(fields().get(1), "");
        retype(fields().get(2), "7a");
        assertEquals("7", fields().get(2).getValue());
        // Leaving the page with Next applies and saves its fields, which the following assertions
        // read back from RaidersConfig and the file.
        click("Next");
        assertEquals(10000, RaidersConfig.NORMAL_SMG.get());
        assertEquals(120, RaidersConfig.NORMAL_RIFLE.get());
        assertEquals(7, RaidersConfig.NORMAL_DMR.get());
        assertTrue(saved().contains("normalSmgWeight = 10000"));
        assertEquals(4, fields().size());
        // On the second page, 100 in the fourth field is stored as 64 once Previous leaves the
        // page.
        retype(fields().get(3), "100");
        click("< Previous");
        assertEquals(64, RaidersConfig.MAX_SNIPERS_PER_DIMENSION.get());
        retype(fields().get(4), "42");
        click("Save & Done");
        assertEquals(42, RaidersConfig.ARCHER_DMR.get());

        click("Raider Spawning");
        click("Next");
        click("Next");
        // The third page has only toggles. A toggle click applies and saves at once, with no Save
        // & Done.
        assertTrue(fields().isEmpty());
        click("Disable Raider Drops: OFF");
        assertTrue(RaidersConfig.DISABLE_RAIDER_DROPS.get());
        assertTrue(labels().contains("Disable Raider Drops: ON"));
        assertTrue(saved().contains("disableRaiderDrops = true"));
    }

    @Test
    void blacklistIsSavedAsAList() throws Exception {
        click("Blacklisted Guns");
        // Entries are split at commas, trimmed, and empty ones dropped, so "a:b, ,c:d," saves as
        // two ids; reopening the page shows them joined with ", ".
        retype(fields().get(0), "a:b, ,c:d,");
        click("Save & Done");
        assertEquals(List.of("a:b", "c:d"), RaidersConfig.GLOBAL_BLOCKED_GUNS.get());
        assertTrue(saved().contains("blockedGuns = [\"a:b\", \"c:d\"]"), saved());
        click("Blacklisted Guns");
        assertEquals("a:b, c:d", fields().get(0).getValue());
    }

    @Test
    void slidersSaveWholeBlockRanges() throws Exception {
        click("Maximum Engagement");
        AbstractWidget smg = widget("SMG: 30 blocks");
        // A click at the slider's left edge sets the SMG range to its minimum of 10 blocks.
        screen().mouseClicked(smg.getX() + 1, smg.getY() + 1, 0);
        assertEquals(10, RaidersConfig.SMG.range().get());
        assertEquals("SMG: 10 blocks", smg.getMessage().getString());
        // Dragging to the middle of the track (inset 4 pixels each side) gives halfway along 10 to
        // 160: 10 + 0.5 × 150 = 85 blocks, stored as a whole number.
        screen().mouseDragged(smg.getX() + 4 + (smg.getWidth() - 8) / 2.0, smg.getY() + 1, 0, 1, 0);
        assertEquals(85, RaidersConfig.SMG.range().get());
        assertEquals("SMG: 85 blocks", smg.getMessage().getString());
        assertTrue(saved().contains("smg = 85"));
        AbstractSliderButton sniper = (AbstractSliderButton) widget("Sniper");
        // A click at the far right edge sets the sniper range to its maximum, 160.
        screen().mouseClicked(sniper.getX() + sniper.getWidth() - 1, sniper.getY() + 1, 0);
        assertEquals(160, RaidersConfig.SNIPER.range().get());
    }

    @Test
    void gunpacksAreListedOncePagedAndToggled() throws Exception {
        // Clears TaCZ's registry so the gunpack screen has no namespaces and shows its empty
        // message.
        TimelessAPI.clear();
        click("Installed Gunpacks");
        assertTrue(drawn().contains("No installed TaCZ gunpacks detected"));
        click("Done");
        // Eight namespaces are registered in reverse order with two guns each. The screen lists
        // each namespace once, sorted, six to a page.
        for (String pack : new String[] {"h", "g", "f", "e", "d", "c", "b", "a"}) {
            Host.gun(pack + ":rifle", "rifle");
            Host.gun(pack + ":smg", "submachine_gun");
        }
        click("Installed Gunpacks");
        assertEquals(List.of("[ON]  a", "[ON]  b", "[ON]  c", "[ON]  d", "[ON]  e", "[ON]  f"), labels().subList(0, 6));
        click("[ON]  c");
        assertTrue(labels().contains("[OFF]  c"));
        assertFalse(GunpackPreferences.isEnabled("c"));
        // A toggle is written to the gunpacks properties file immediately, as disabled.c=true.
        assertTrue(Files.readString(folder.resolve("minecolonies_armed_raiders-gunpacks.properties")).contains("disabled.c=true"));
        click("Next");
        click("Next");
        // Eight packs at six per page make two pages. The second Next leaves the last page
        // showing, which holds g and h plus the navigation buttons.
        assertEquals(List.of("[ON]  g", "[ON]  h", "< Previous", "Next >", "Done"), labels());
    }

    @Test
    void factionPresetsArePagedSelectedAndSaved() throws Exception {
        click("Faction Armor");
        assertEquals(List.of("Barbarians", "Nordic", "Mummies", "Pirates", "Amazons", "Done"), labels());
        click("Pirates");
        assertEquals("VANILLA GREEN", labels().get(0));
        click("Done");
        // Marking mma as loaded and registering its helmet items under these prefixes adds the
        // matching presets to the faction's list.
        ModList.get().setLoaded("mma", true);
        for (String prefix : new String[] {"m_05uniform", "m_90uniform", "german_bundeswehr_tropentarn_uniform", "vz_95uniform", "gorka_4armor", "ratnik_1"}) {
            Items.register("mma:" + prefix + "_helmet", new ArmorItem());
        }
        click("Pirates");
        // One preset is already marked selected before any click.
        assertEquals(List.of("VANILLA GREEN", "M05", "M90", "[SELECTED] TROPENTARN", "VZ95"), labels().subList(0, 5));
        click("M90");
        assertEquals("[SELECTED] M90", labels().get(2));
        // A selection is saved at once to the armor selection file as preset.FACTION=NAME.
        assertTrue(Files.readString(folder.resolve("minecolonies_armed_raiders-armor-selection.properties")).contains("preset.PIRATE=M90"));
        click("Next");
        // VANILLA GREEN plus six mma presets split five to a page, so the last two appear on the
        // second page.
        assertEquals(List.of("GORKA4", "RATNIK 1"), labels().subList(0, 2));
        click("Squad leader wears beret: OFF");
        assertTrue(labels().contains("Squad leader wears beret: ON"));
        assertTrue(ArmorPresetPreferences.squadLeaderBeret(RaiderArmor.Faction.PIRATE));
        // Resets the loaded flag so mma does not stay loaded for the other tests in this JVM.
        ModList.get().setLoaded("mma", false);
    }
}
