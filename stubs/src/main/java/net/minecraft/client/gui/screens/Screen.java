// Stand-in for Minecraft's Screen: widgets, and clicks, drags and typing routed to them as the
// game routes them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<AbstractWidget> children() { return List.copyOf(widgets); }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children()) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    public void onClose() { minecraft.setScreen(null); }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : children()) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                widget.onClick(mouseX, mouseY);
                return true;
            }
        }
        focused = null;
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // This stub drags the focused widget with any button, while Minecraft's Screen forwards a
        // drag only for the left button after a press on that widget.
        if (focused == null) return false;
        focused.onDrag(mouseX, mouseY);
        return true;
    }

    public boolean charTyped(char typed, int modifiers) { return focused != null && focused.charTyped(typed, modifiers); }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape always closes in this stub, while Minecraft's Screen closes only when
        // shouldCloseOnEsc returns true.
        if (key == KEY_ESCAPE) { onClose(); return true; }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }
}
