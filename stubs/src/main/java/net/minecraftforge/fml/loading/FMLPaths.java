// Stand-in for Forge's FMLPaths (GuardFix test host): the game folder is the system property
// "guardfix.gameDir" (default: the working directory), made absolute.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Path.of(System.getProperty("guardfix.gameDir", ".")).toAbsolutePath().normalize();
    }
}
