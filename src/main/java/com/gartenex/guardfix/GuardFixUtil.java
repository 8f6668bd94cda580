/*
 * Classifies what a player holds for the guard logic: a shield-and-weapon combo, a blacklisted
 * item, a digging tool, a weapon with its own block pose, or a lone main-hand shield, and also
 * damages the offhand shield. Every offhand read goes through getRawOffhandItem, and both
 * isEligibleCombo and isMainHandUsableAsWeapon check isBlacklisted first. Two per-item verdict
 * caches are shared across threads: the blacklist cache is rebuilt when the config list object
 * changes, while the tool cache is never cleared, so tool verdicts hold for the life of the
 * process.
 */
package com.gartenex.guardfix;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.item.WeaponItem;

public final class GuardFixUtil {
    private GuardFixUtil() {
    }

    /** The offhand slot read directly from the inventory's offhand list. */
    public static ItemStack getRawOffhandItem(Player player) {
        // Takes element 0 of that offhand list; every other offhand check in this class reads
        // through here.
        return player.m_150109_().f_35976_.get(0);
    }

    /**
     * Whether the item is on the {@code weaponBlacklist} config list. Verdicts are cached per
     * item and the cache is rebuilt whenever the config list instance changes.
     */
    public static boolean isBlacklisted(ItemStack itemStack) {
        List<? extends String> source = GuardFixConfig.WEAPON_BLACKLIST.get();
        // The cache is read once into a local, so the identity check and the lookup use the same
        // snapshot; if two threads race, each may build its own cache and a verdict is just
        // computed twice.
        BlacklistCache cache = blacklistCache;
        // Identity, not equals: any new list instance, even one with equal contents, discards all
        // cached verdicts.
        if (cache.source != source) {
            cache = new BlacklistCache(source);
            blacklistCache = cache;
        }
        // The lambda checks the captured list; if the registry key is null, String.valueOf turns
        // it into the text "null".
        return cache.byItem.computeIfAbsent(itemStack.m_41720_(),
                item -> source.contains(String.valueOf(ForgeRegistries.ITEMS.getKey(item))));
    }

    private record BlacklistCache(List<? extends String> source, Map<Item, Boolean> byItem) {
        BlacklistCache(List<? extends String> source) {
            this(source, new ConcurrentHashMap<>());
        }
    }

    /**
     * Starts with a null source, so the first call that gets a non-null list builds a real cache.
     */
    private static volatile BlacklistCache blacklistCache = new BlacklistCache(null);
    /**
     * matches() needs the whole path to fit, so "iron_pickaxe" matches, while "pickaxe" (no
     * underscore) and "pickaxe_head" do not.
     */
    private static final Pattern NON_COMBAT_TOOL_PATTERN = Pattern.compile(".*_(pickaxe|shovel|hoe)");
    private static final Map<Item, Boolean> NON_COMBAT_TOOL_CACHE = new ConcurrentHashMap<>();

    /** Whether the item's registry path ends in _pickaxe, _shovel or _hoe (cached per item). */
    public static boolean isNonCombatTool(ItemStack itemStack) {
        return NON_COMBAT_TOOL_CACHE.computeIfAbsent(itemStack.m_41720_(), item -> {
            String path = String.valueOf(ForgeRegistries.ITEMS.getKey(item));
            int colon = path.indexOf(':');
            if (colon >= 0) {
                path = path.substring(colon + 1);
            }
            return NON_COMBAT_TOOL_PATTERN.matcher(path).matches();
        });
    }

    /**
     * A player holding a shield in the offhand and a non-blacklisted, non-food weapon in the
     * main hand; two-handed weapons qualify only when the config allows them with a shield.
     */
    public static boolean isEligibleCombo(LivingEntityPatch<?> patch) {
        // Anything that is not a player is never eligible (the final return).
        if (patch.getOriginal() instanceof Player player) {
            ItemStack offHand = getRawOffhandItem(player);
            if (!(offHand.m_41720_() instanceof ShieldItem)) {
                return false;
            }
            ItemStack mainHand = player.m_21205_();
            if (mainHand.m_41619_()) {
                return false;
            }
            if (mainHand.m_41614_()) {
                return false;
            }
            if (isBlacklisted(mainHand)) {
                return false;
            }
            Optional<CapabilityItem> capability = EpicFightCapabilities.getItemCapability(mainHand);
            // When a capability exists, it alone decides: it must be a WeaponCapability.
            if (capability.isPresent() && !(capability.get() instanceof WeaponCapability)) {
                return false;
            }
            // With no capability, the item class decides instead.
            if (capability.isEmpty() && !(mainHand.m_41720_() instanceof WeaponItem)) {
                return false;
            }
            // An item with no capability counts as one-handed, so it passes even when two-handed
            // weapons are disallowed.
            boolean twoHanded = capability.map(cap -> cap.getStyle(patch) == CapabilityItem.Styles.TWO_HAND)
                    .orElse(false);
            return GuardFixConfig.ALLOW_TWO_HANDED_WEAPON_WITH_SHIELD.get() || !twoHanded;
        }
        return false;
    }

    /** Damages the offhand shield by {@code amount}, breaking it like vanilla would. */
    public static void damageShield(Player player, int amount) {
        ItemStack offHand = getRawOffhandItem(player);
        if (!(offHand.m_41720_() instanceof ShieldItem)) {
            return;
        }
        // These before-values feed only the debug log; the unbreaking level is logged but not
        // applied here.
        int before = offHand.m_41773_();
        int max = offHand.m_41776_();
        int unbreakingLevel = offHand.getEnchantmentLevel(Enchantments.f_44986_);
        offHand.m_41622_(amount, player, p -> p.m_21166_(EquipmentSlot.OFFHAND));
        // The slot is read again because the break callback may have emptied it; a broken shield
        // is logged with damage equal to max.
        boolean broken = getRawOffhandItem(player).m_41619_();
        int after = broken ? max : getRawOffhandItem(player).m_41773_();
        DebugLog.log("[GuardFixUtil.damageShield] {} amount={} damageValue {}->{} (max={}, unbreakingLvl={}, broken={})",
                player.m_7755_().getString(), amount, before, after, max, unbreakingLevel, broken);
    }

    public static boolean hasShieldInOffhand(Player player) {
        return getRawOffhandItem(player).m_41720_() instanceof ShieldItem;
    }

    /**
     * Whether the main-hand item is a weapon capability with its own block pose, and is
     * neither blacklisted nor a non-combat tool.
     */
    public static boolean isMainHandUsableAsWeapon(Player player) {
        ItemStack mainHand = player.m_21205_();
        if (isBlacklisted(mainHand)) {
            return false;
        }
        if (isNonCombatTool(mainHand)) {
            return false;
        }
        // A missing capability, a non-weapon capability, or one without a BLOCK mapping all give
        // false.
        boolean usable = EpicFightCapabilities.getItemCapability(mainHand)
                .filter(cap -> cap instanceof WeaponCapability)
                .filter(cap -> hasOwnBlockPose(player, cap))
                .isPresent();
        if (usable && DebugLog.enabled()) {
            // Keyed per player UUID, with the item's text as the tracked value.
            DebugLog.logIfChanged("isMainHandUsableAsWeapon:" + player.m_20148_(),
                    String.valueOf(mainHand.m_41720_()),
                    "[GuardFixUtil.isMainHandUsableAsWeapon] {} mainHand={} -> forcing guard-available true (no shield in offhand; add to weaponBlacklist if this weapon's own right-click skill stops responding)",
                    player.m_7755_().getString(), mainHand.m_41720_());
        }
        return usable;
    }

    /** Whether the capability maps the BLOCK living motion for the main hand; true without a player patch. */
    public static boolean hasOwnBlockPose(Player player, CapabilityItem capability) {
        return EpicFightCapabilities.getPlayerPatchAsOptional(player)
                .map(patch -> capability.getLivingMotionModifier(patch, InteractionHand.MAIN_HAND)
                        .containsKey(LivingMotions.BLOCK))
                .orElse(true);
    }

    public static boolean isShieldAloneInMainHand(Player player) {
        // The offhand must be fully empty; a non-shield offhand item also returns false.
        if (!getRawOffhandItem(player).m_41619_()) {
            return false;
        }
        return player.m_21205_().m_41720_() instanceof ShieldItem;
    }
}
