/*
 * A client screen listing every namespace that provides a TaCZ gun, sorted, six per page, each
 * with a button that toggles that pack in GunpackPreferences. The list is built once at
 * construction. Each toggle or page change calls rebuildWidgets, which runs init again so the
 * labels show the stored state for the current page. Done returns to the parent screen.
 */
package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Lets the player enable or disable installed TaCZ gunpacks, a page at a time. */
public final class GunpackSelectionScreen extends Screen {
    private final Screen parent;
    private final List<String> packs = new ArrayList<>();
    private int page;
    private static final int PAGE_SIZE = 6;

    public GunpackSelectionScreen(Screen parent) {
        super(Component.literal("Armed Raiders - Gunpack Selection"));
        this.parent = parent;
        Set<String> found = new HashSet<>();
        // Collecting namespaces in a set lists a pack with many guns only once.
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) found.add(entry.getKey().getNamespace());
        packs.addAll(found);
        // Sorting keeps each pack on the same page across rebuilds.
        packs.sort(Comparator.naturalOrder());
    }

    private boolean enabled(String pack) { return GunpackPreferences.isEnabled(pack); }
    private void toggle(String pack) { GunpackPreferences.toggle(pack); rebuildWidgets(); }

    @Override protected void init() {
        // Page 1 shows indices 6 to 11; the last page may be shorter because of the min bound.
        int start = page * PAGE_SIZE;
        for (int i = start; i < Math.min(start + PAGE_SIZE, packs.size()); i++) {
            String pack = packs.get(i);
            // Rows are 23 pixels apart starting at y 55, which leaves a 3-pixel gap between the
            // 20-pixel buttons.
            int y = 55 + (i - start) * 23;
            addRenderableWidget(Button.builder(Component.literal((enabled(pack) ? "[ON]  " : "[OFF]  ") + pack), b -> toggle(pack))
                    .bounds(width / 2 - 125, y, 250, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("< Previous"), b -> { if (page > 0) { page--; rebuildWidgets(); } }).bounds(width / 2 - 125, height - 50, 95, 20).build());
        // Advances only if the next page has entries: with 13 packs on page 1, 2 * 6 = 12 < 13, so
        // page 2 shows the last pack.
        addRenderableWidget(Button.builder(Component.literal("Next >"), b -> { if ((page + 1) * PAGE_SIZE < packs.size()) { page++; rebuildWidgets(); } }).bounds(width / 2 + 30, height - 50, 95, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 60, height - 26, 120, 20).build());
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.literal("Select gunpacks used for new raider loadouts"), width / 2, 31, 0xAAAAAA);
        // Drawn where the first row of buttons would otherwise appear.
        if (packs.isEmpty()) graphics.drawCenteredString(font, Component.literal("No installed TaCZ gunpacks detected"), width / 2, 75, 0xFFAAAA);
    }

    /**
     * Returns to the screen that opened this one, and does nothing when no client instance is set.
     */
    @Override public void onClose() { if (minecraft != null) minecraft.setScreen(parent); }
}
