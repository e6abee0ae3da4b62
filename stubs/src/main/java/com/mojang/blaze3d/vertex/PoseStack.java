// Stand-in for Minecraft's PoseStack: only named by render mixin signatures.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
