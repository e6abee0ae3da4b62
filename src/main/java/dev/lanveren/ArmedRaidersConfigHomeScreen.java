/*
 * Shows the mod's configuration menu, in which five stacked buttons each open a sub-screen and
 * Done returns to the screen that opened this one. Each sub-screen gets this instance as its
 * parent, so its own close action comes back here and forms a back-navigation chain.
 */
package dev.lanveren;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public final class ArmedRaidersConfigHomeScreen extends Screen {
    private final Screen parent;

    /**
     * The ModContainer argument is not used. The constructor shape matches the config-screen
     * factory, which passes the container and the previous screen.
     */
    public ArmedRaidersConfigHomeScreen(ModContainer ignored, Screen parent) {
        super(Component.literal("MineColonies Armed Raiders"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centres a 270 px column. The block from the first button to the bottom of Done spans 152
        // px, and top is clamped to at least 37 so the block stays below the title at y=18. For
        // example, a height of 240 gives (240-175)/2 = 32, which is raised to 37.
        int left = this.width / 2 - 135, top = Math.max(37, (this.height - 175) / 2);
        this.addRenderableWidget(Button.builder(Component.literal("Raider Spawning & Equipment"),
                b -> {
                    // Navigation only happens when the client reference is set. Otherwise the
                    // click does nothing.
                    if (this.minecraft != null) this.minecraft.setScreen(new RaiderSpawningScreen(this));
                }).bounds(left, top, 270, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Blacklisted Guns"),
                b -> {
                    if (this.minecraft != null) this.minecraft.setScreen(new WeaponSelectionScreen(this));
                }).bounds(left, top + 25, 270, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Maximum Engagement Range"),
                b -> {
                    if (this.minecraft != null) this.minecraft.setScreen(new EngagementRangeScreen(this));
                }).bounds(left, top + 50, 270, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Installed Gunpacks - ON / OFF"),
                b -> {
                    if (this.minecraft != null) this.minecraft.setScreen(new GunpackSelectionScreen(this));
                }).bounds(left, top + 75, 270, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Faction Armor Presets"),
                b -> {
                    if (this.minecraft != null) this.minecraft.setScreen(new ArmorFactionSelectionScreen(this));
                }).bounds(left, top + 100, 270, 20).build());

        // Done sits 32 px below the last menu button, which leaves a visible gap between it and
        // the sub-screen entries.
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(this.width / 2 - 60, top + 132, 120, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 18, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Returns to whichever screen was passed in as parent when this menu was built.
        if (this.minecraft != null) this.minecraft.setScreen(this.parent);
    }
}
