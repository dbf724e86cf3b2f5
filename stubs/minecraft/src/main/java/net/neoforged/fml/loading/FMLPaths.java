// Stand-in for NeoForge's game paths: the game dir is the working directory unless the client
// stand-in is given another, and the config dir is its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relativePath;

    FMLPaths(String relativePath) {
        this.relativePath = relativePath;
    }

    public Path get() {
        return gameDir.resolve(relativePath);
    }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
