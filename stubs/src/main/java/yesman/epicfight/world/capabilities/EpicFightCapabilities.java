// Stand-in for Epic Fight's EpicFightCapabilities (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Patches attach lazily (ServerPlayer -> ServerPlayerPatch, LocalPlayer -> LocalPlayerPatch, any other living
 * entity -> a plain LivingEntityPatch) and live as long as their entity. Item capabilities are a map
 * Item -> CapabilityItem filled by {@link #registerItemCapability}.
 */
public final class EpicFightCapabilities {
    private static final Map<LivingEntity, LivingEntityPatch<?>> ENTITY_PATCHES = new WeakHashMap<>();
    private static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = new ConcurrentHashMap<>();

    private EpicFightCapabilities() {
    }

    public static void registerItemCapability(Item item, CapabilityItem capability) {
        ITEM_CAPABILITIES.put(item, capability);
    }

    public static Optional<CapabilityItem> getItemCapability(ItemStack stack) {
        return Optional.ofNullable(ITEM_CAPABILITIES.get(stack.m_41720_()));
    }

    public static synchronized LivingEntityPatch<?> getEntityPatch(LivingEntity entity) {
        LivingEntityPatch<?> patch = ENTITY_PATCHES.get(entity);
        if (patch == null) {
            patch = entity instanceof ServerPlayer serverPlayer ? new ServerPlayerPatch(serverPlayer)
                    : entity instanceof LocalPlayer localPlayer ? new LocalPlayerPatch(localPlayer)
                    : new LivingEntityPatch<>(entity);
            ENTITY_PATCHES.put(entity, patch);
        }
        return patch;
    }

    public static Optional<PlayerPatch<?>> getPlayerPatchAsOptional(Player player) {
        return getEntityPatch(player) instanceof PlayerPatch<?> playerpatch ? Optional.of(playerpatch) : Optional.empty();
    }

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return (ServerPlayerPatch) getEntityPatch(player);
    }

    public static Optional<ServerPlayerPatch> getServerPlayerPatchAsOptional(ServerPlayer player) {
        return Optional.of(getServerPlayerPatch(player));
    }
}
