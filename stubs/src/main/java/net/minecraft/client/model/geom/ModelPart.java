// Stand-in for Minecraft's ModelPart: only its visibility.
package net.minecraft.client.model.geom;

public class ModelPart {
    public boolean visible = true;
}
