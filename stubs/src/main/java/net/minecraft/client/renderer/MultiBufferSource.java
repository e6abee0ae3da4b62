// Stand-in for Minecraft's MultiBufferSource: only named by render mixin signatures.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
