package com.gartenex.guardfix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** Test scaffolding: boots the stand-in host with the mod, sets config values for one test, builds the weapon + shield scene. */
final class TestHost {
    private static final Map<ForgeConfigSpec.ConfigValue<?>, Object> CHANGED = new HashMap<>();

    static final Item SWORD = ForgeRegistries.ITEMS.register("minecraft:iron_sword", new Item(new Item.Properties().stacksTo(1).durability(250)));
    static final Item SHIELD = ForgeRegistries.ITEMS.register("minecraft:shield", new ShieldItem(new Item.Properties().stacksTo(1).durability(336)));

    static {
        EpicFightCapabilities.registerItemCapability(SWORD, new WeaponCapability(CapabilityItem.Styles.ONE_HAND));
        // Each test JVM starts from the default config, whatever an earlier run left in the file.
        try {
            Files.deleteIfExists(FMLPaths.GAMEDIR.get().resolve("config/guardfix-common.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestHost() {
    }

    /** A fresh server with these players (the first is also the client's player); config values changed by the last test are put back. */
    static MinecraftServer boot(String... players) {
        restoreConfig();
        return Main.boot(players);
    }

    /** Sets a config value until the next boot. */
    static <T> void set(ForgeConfigSpec.ConfigValue<T> value, T newValue) {
        CHANGED.putIfAbsent(value, value.get());
        value.set(newValue);
    }

    @SuppressWarnings("unchecked")
    static void restoreConfig() {
        CHANGED.forEach((value, old) -> ((ForgeConfigSpec.ConfigValue<Object>) value).set(old));
        CHANGED.clear();
    }

    /** The eligible combo: a one-handed sword in the main hand and a shield in the offhand. */
    static void swordAndShield(ServerPlayer player) {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(SWORD));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(SHIELD));
    }

    /** The client's player patch. */
    static LocalPlayerPatch localPatch() {
        return (LocalPlayerPatch) EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_);
    }

    /** Boots Alice with sword + shield and a new guard skill in the GUARD slot of her server and client patches, ticks once; her server patch. */
    static ServerPlayerPatch guardScene(Supplier<? extends Skill> guard) {
        ServerPlayer player = boot("Alice").getPlayers().get(0);
        swordAndShield(player);
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        patch.getSkill(SkillSlots.GUARD).setSkill(guard.get());
        localPatch().getSkill(SkillSlots.GUARD).setSkill(guard.get());
        Main.tick(1);
        return patch;
    }
}
