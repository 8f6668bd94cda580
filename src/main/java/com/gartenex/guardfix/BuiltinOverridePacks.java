/*
 * Builds client resource packs from folders inside this mod's own jar and offers them during pack
 * discovery. onAddPackFinders filters the event and checks for the target mod, then register turns
 * a jar folder into a Pack and hands it to the event as a repository source; any failure is only
 * logged.
 */
package com.gartenex.guardfix;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Resource packs builtin que o Guard Fix distribui no próprio jar (em packs/&lt;nome&gt;/).
 *
 * São registrados como packs de cliente, sempre ativos e no topo da lista.
 * Cada pack só é registrado quando o mod-alvo que ele conserta está instalado.
 */
public final class BuiltinOverridePacks {
    private static final Logger LOGGER = LogUtils.getLogger();

    private BuiltinOverridePacks() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Server data pack discovery raises the same event, so this check keeps these packs to
        // client resources.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        if (ModList.get().isLoaded("w_o_w_armors_and_weapons")) {
            register(event, "garras_display_fix",
                    "Guard Fix - garras display fix");
        }
    }

    private static void register(AddPackFindersEvent event, String folder, String title) {
        try {
            // Resolves packs/<folder> in this mod's jar; with folder garras_display_fix the pack
            // id becomes guardfix_garras_display_fix.
            Path root = ModList.get().getModFileById("guardfix").getFile().findResource("packs/" + folder);
            Pack pack = Pack.m_245429_(
                    "guardfix_" + folder,
                    Component.m_237113_(title),
                    true,
                    id -> new PathPackResources(id, root, false),
                    PackType.CLIENT_RESOURCES,
                    Pack.Position.TOP,
                    PackSource.f_10528_);
            // A null pack is logged instead of added, so the event never receives a null source.
            if (pack != null) {
                event.addRepositorySource(consumer -> consumer.accept(pack));
            } else {
                LOGGER.error("guardfix: could not build built-in resource pack {}", folder);
            }
        } catch (RuntimeException e) {
            // Catching here keeps a broken or absent pack folder from stopping pack discovery;
            // only this pack is skipped.
            LOGGER.error("guardfix: could not register built-in resource pack {}", folder, e);
        }
    }
}
