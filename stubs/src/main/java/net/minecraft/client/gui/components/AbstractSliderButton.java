// Stand-in for Minecraft's AbstractSliderButton: a click or drag sets the value from the mouse's
// x position across the slider.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    @Override public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }
    @Override public void onDrag(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (width - 8)));
        if (old != value) applyValue();
        updateMessage();
    }
}
