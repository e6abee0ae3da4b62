/*
 * Client screen that edits the gun blocklist as one comma-separated text field. Opening fills the
 * field from RaidersConfig.GLOBAL_BLOCKED_GUNS, and closing parses it back, saves the spec and
 * returns to the parent screen.
 */
package dev.lanveren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WeaponSelectionScreen extends Screen {
    /**
     * Screen shown again when this one closes.
     */
    private final Screen parent;
    private EditBox input;
    public WeaponSelectionScreen(Screen parent) { super(Component.literal("Blacklisted Guns")); this.parent = parent; }
    @Override protected void init() {
        input = new EditBox(font, width / 2 - 135, height / 2 - 10, 270, 20, Component.literal("Blacklisted Guns"));
        // The box holds at least 2048 characters, and more when the saved list is longer, so
        // the whole list is shown and saved.
        String joined = String.join(", ", RaidersConfig.GLOBAL_BLOCKED_GUNS.get());
        input.setMaxLength(Math.max(2048, joined.length())); input.setValue(joined);
        addRenderableWidget(input);
        // The button only calls onClose, so the button and the Escape key share one save path.
        addRenderableWidget(Button.builder(Component.literal("Save & Done"), b -> onClose())
            .bounds(width / 2 - 65, height / 2 + 34, 130, 20).build());
    }
    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        // The labels are drawn after super.render so they appear over the background.
        super.render(g, mx, my, partial);
        g.drawCenteredString(font, title, width / 2, height / 2 - 75, 0xFFFFFF);
        g.drawString(font, "Blacklisted Guns (comma-separated registry IDs)", width / 2 - 135, height / 2 - 27, 0xFFFFFF);
        g.drawCenteredString(font, "Example: pack_name:gun_id", width / 2, height / 2 + 16, 0xAAAAAA);
    }
    // Closing the screen always saves the edited list.
    @Override public void onClose() {
        List<String> values = new ArrayList<>();
        // Example: "a:gun, , b:gun " splits into three parts, trimming drops the blank one, and
        // [a:gun, b:gun] is saved; duplicates are kept.
        for (String part : input.getValue().split(",")) {
            String id = part.trim(); if (!id.isEmpty()) values.add(id);
        }
        RaidersConfig.GLOBAL_BLOCKED_GUNS.set(values); RaidersConfig.SPEC.save();
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
