// Stand-in for Minecraft's PathPackResources (GuardFix test host): a pack's files under a folder (or a folder
// inside a jar's file system).
package net.minecraft.server.packs;

import java.nio.file.Files;
import java.nio.file.Path;

public class PathPackResources implements AutoCloseable {
    private final String name;
    private final Path root;

    public PathPackResources(String name, Path root, boolean isBuiltin) {
        this.name = name;
        this.root = root;
    }

    /** A file of the pack (path parts below its root), or null when it does not exist. */
    public Path getRootResource(String... path) {
        Path file = root;
        for (String part : path) {
            file = file.resolve(part);
        }
        return Files.isRegularFile(file) ? file : null;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return name + " @ " + root;
    }
}
