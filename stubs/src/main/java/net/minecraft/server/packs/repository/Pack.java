// Stand-in for Minecraft's Pack (GuardFix test host): a resource/data pack with id, title, required flag and
// position; it needs a pack.mcmeta with a "pack" section.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a pack only after checking that its pack.mcmeta has a "pack" object. Unlike Minecraft,
 * this stub reads neither the description nor pack_format from that section, so it records no
 * compatibility and keeps whatever title it is given.
 */
public class Pack {
    private static final Logger LOGGER = LoggerFactory.getLogger(Pack.class);

    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
            Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.type = type;
        this.position = position;
        this.source = source;
    }

    /** readMetaAndCreate: null when pack.mcmeta is missing or unreadable. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
            PackType type, Position position, PackSource source) {
        try (PathPackResources pack = resources.open(id)) {
            Path meta = pack.getRootResource("pack.mcmeta");
            if (meta == null) {
                LOGGER.warn("Missing metadata in pack {}", id);
                return null;
            }
            try (Reader in = Files.newBufferedReader(meta)) {
                Objects.requireNonNull(new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("pack"), "pack");
            }
            return new Pack(id, title, required, resources, type, position, source);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to read metadata of pack {}", id, e);
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public Position getDefaultPosition() {
        return position;
    }

    public PathPackResources open() {
        return resources.open(id);
    }

    @Override
    public String toString() {
        return id + " (" + title + ", " + type + ", " + source + (required ? ", required" : "") + ", " + position + ")";
    }

    public enum Position {
        TOP, BOTTOM
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PathPackResources open(String id);
    }
}
