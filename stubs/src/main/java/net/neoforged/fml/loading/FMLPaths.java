// Stand-in for FML's FMLPaths: folders under the game folder that the host sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir;
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    public Path get() {
        if (gameDir == null) throw new IllegalStateException("The host has not set the game folder");
        return gameDir.resolve(relative);
    }
}
