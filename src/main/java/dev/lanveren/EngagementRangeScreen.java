/*
 * Shows four sliders bound to the SMG, rifle, DMR and sniper range config values, mapping slider
 * position 0..1 onto 10..160 blocks. Moving a slider writes the rounded value and saves the config
 * spec, but only when the value changed.
 */
package dev.lanveren;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class EngagementRangeScreen extends Screen {
    private final Screen parent;
    private static final int MIN = 10;
    private static final int MAX = 160;
    /**
     * values and NAMES are parallel arrays, so index i of each describes the same weapon class.
     */
    private final ModConfigSpec.IntValue[] values = {RaidersConfig.SMG.range(), RaidersConfig.RIFLE.range(), RaidersConfig.DMR.range(), RaidersConfig.SNIPER.range()};
    private static final String[] NAMES = {"SMG", "Rifle", "DMR", "Sniper"};
    public EngagementRangeScreen(Screen parent) {
        super(Component.literal("Maximum Engagement Range"));
        this.parent = parent;
    }
    @Override
    protected void init() {
        int left = this.width / 2 - 135;
        for (int i = 0; i < this.values.length; i++) {
            var config = this.values[i]; String name = NAMES[i];
            // Converts the stored range to a slider position, so 85 gives (85-10)/150 = 0.5.
            double initial = (config.get() - MIN) / (double) (MAX - MIN);
            this.addRenderableWidget(new AbstractSliderButton(left, this.height / 2 - 68 + i * 31, 270, 20, Component.empty(), initial) {
                { this.updateMessage(); }
                @Override protected void updateMessage() { this.setMessage(Component.literal(name + ": " + range() + " blocks")); }
                // Rounds to whole blocks, so a position of 0.5 gives 10 + 75 = 85.
                private int range() { return MIN + (int) Math.round(this.value * (MAX - MIN)); }
                // Skipping unchanged values avoids a config save on every drag step that leaves
                // the rounded range the same.
                @Override protected void applyValue() { int newValue = this.range(); if (config.get() != newValue) { config.set(newValue); RaidersConfig.SPEC.save(); } }
            });
        }
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose()).bounds(this.width / 2 - 60, this.height / 2 + 72, 120, 20).build());
    }
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 100, 0xFFFFFF);
    }
    @Override
    public void onClose() {
        if (this.minecraft != null) this.minecraft.setScreen(this.parent);
    }
}
