// Stand-in for Minecraft's AbstractWidget: a box with a message that takes clicks, drags and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y;
    protected final int width, height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }

    /**
     * This stub has no active or visible check, while Minecraft's isMouseOver is false for a
     * hidden or inactive widget.
     */
    public boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    public void onClick(double mouseX, double mouseY) {}
    public void onDrag(double mouseX, double mouseY) {}
    public boolean charTyped(char typed, int modifiers) { return false; }
    public boolean keyPressed(int key, int scanCode, int modifiers) { return false; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(null, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
