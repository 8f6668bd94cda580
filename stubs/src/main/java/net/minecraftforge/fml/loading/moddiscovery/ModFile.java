// Stand-in for Forge's ModFile (GuardFix test host): a mod's class-path entry, a folder or a jar (opened as a
// zip file system).
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModFile {
    private final Path location;
    private FileSystem jar;

    public ModFile(Path location) {
        this.location = location;
    }

    /** The path of a resource inside this mod file (it need not exist). */
    public Path findResource(String... path) {
        Path found = root();
        for (String part : path) {
            found = found.resolve(part);
        }
        return found;
    }

    /** Host: the top of the mod file's contents. */
    public synchronized Path root() {
        if (Files.isDirectory(location)) {
            return location;
        }
        try {
            if (jar == null) {
                jar = FileSystems.newFileSystem(location);
            }
            return jar.getPath("/");
        } catch (IOException e) {
            throw new UncheckedIOException("Could not open mod file " + location, e);
        }
    }
}
