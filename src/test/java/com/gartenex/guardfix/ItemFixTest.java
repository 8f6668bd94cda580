/*
 * Checks four item-level fixes: attack attribute overrides, extra creative tab entries, stack size
 * overrides, and a built-in client resource pack offered only when a named mod is loaded. Each
 * test boots a fresh host through TestHost.boot, which puts back config that an earlier test
 * changed. It then sets config lists with TestHost.set and reads the effect back from players,
 * tabs, items or pack repositories. The log helper captures System.err around the code under test,
 * so a test can count how often each malformed entry was reported.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ItemFixTest {
    /** A weapon with its own main-hand attack modifiers (+3 damage, -2 speed), as a sword has. */
    private static final Item CLAW = ForgeRegistries.ITEMS.register("t8:claw", new Item(new Item.Properties()) {
        @Override
        public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
            // Other slots get an empty map, so the claw only carries modifiers in the main hand;
            // its ids are random, so the fixed ids asserted later can only come from the override.
            return slot != EquipmentSlot.MAINHAND ? Map.of() : Map.of(
                    Attributes.f_22281_, List.of(new AttributeModifier(UUID.randomUUID(), "Weapon modifier", 3, AttributeModifier.Operation.ADDITION)),
                    Attributes.f_22283_, List.of(new AttributeModifier(UUID.randomUUID(), "Weapon modifier", -2, AttributeModifier.Operation.ADDITION)));
        }
    });

    /** What the game log (System.err) got while r ran. */
    private static String log(Runnable r) {
        // The old stream is kept and restored in finally, so an assertion failing inside r cannot
        // leave later output going to a dead buffer.
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer before toString reads it.
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    private static int count(String log, String entry) {
        // Pattern.quote is needed because entries contain '|', which a regex would treat as
        // alternation; limit -1 keeps trailing empty pieces, so "a 'x' b 'x'" splits into 3 pieces
        // and counts 2.
        return log.split(Pattern.quote("'" + entry + "'"), -1).length - 1;
    }

    @Test
    void itemAttackAttributesSetMainHandDamageAndSpeed() {
        ServerPlayer p = TestHost.boot("Alice").getPlayerByName("Alice");
        // The first entry has a non-numeric damage field and the second has no fields; only the
        // third is valid.
        TestHost.set(GuardFixConfig.ITEM_ATTACK_ATTRIBUTES, List.of("t8:claw|x|1", "t8:broken", "t8:claw|7|1.6"));
        ItemStack claw = new ItemStack(CLAW);
        p.setItemSlot(EquipmentSlot.MAINHAND, claw);
        // Both bad-entry warnings must fall inside this window, so they are reported while
        // attributes are read rather than when the list is set.
        String log = log(() -> {
            // With the base values 1 and 4 seen below, stacking the claw's own +3 and -2 would
            // give 4 and 2; the expected 7 and 1.6 are the configured totals.
            assertEquals(7.0, p.getAttributeValue(Attributes.f_22281_), 1e-9);
            assertEquals(1.6, p.getAttributeValue(Attributes.f_22283_), 1e-9);
        });
        // Each bad entry is counted once even though two attributes were read.
        assertEquals(1, count(log, "t8:broken"));
        assertEquals(1, count(log, "t8:claw|x|1"));
        Map<Attribute, List<AttributeModifier>> m = claw.getAttributeModifiers(EquipmentSlot.MAINHAND);
        assertEquals(UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF"), m.get(Attributes.f_22281_).get(0).getId());
        assertEquals(UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3"), m.get(Attributes.f_22283_).get(0).getId());
        // Off hand and an unlisted item in the main hand: base values.
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TestHost.SWORD));
        p.setItemSlot(EquipmentSlot.OFFHAND, claw);
        // The claw in the off hand and an unlisted sword in the main hand leave damage and speed
        // at base.
        assertEquals(1.0, p.getAttributeValue(Attributes.f_22281_), 1e-9);
        assertEquals(4.0, p.getAttributeValue(Attributes.f_22283_), 1e-9);
    }

    @Test
    void creativeTabAdditionsFillOnlyTheNamedTab() {
        TestHost.boot("Alice");
        CreativeModeTab tab = CreativeModeTab.register("t8:armas");
        // The bad entries are a tab with no item, an unregistered item and an upper-case id.
        List<String> bad = List.of("t8:armas", "t8:armas|t8:missing", "T8:Bad|t8:claw");
        TestHost.set(GuardFixConfig.EXTRA_CREATIVE_TAB_ITEMS, List.of(bad.get(0), bad.get(1), bad.get(2), "t8:armas|t8:claw"));
        String log = log(() -> {
            // Building twice checks that the claw is not added a second time and that no warning
            // is repeated.
            ModLoader.buildCreativeModeTabs();
            ModLoader.buildCreativeModeTabs();
        });
        assertEquals(List.of(CLAW), tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
        CreativeModeTab.all().values().stream().filter(t -> t != tab)
                .forEach(t -> assertTrue(t.getDisplayItems().stream().noneMatch(s -> s.m_41720_() == CLAW)));
        bad.forEach(e -> assertEquals(1, count(log, e), e));
    }

    @Test
    void itemStackSizeOverridesApplyAtCommonSetup() {
        TestHost.boot("Alice");
        Item pile = ForgeRegistries.ITEMS.register("t8:pile", new Item(new Item.Properties().stacksTo(0)));
        Item keep = ForgeRegistries.ITEMS.register("t8:keep", new Item(new Item.Properties()));
        // "0" and "100" are rejected, the third has no size and the fourth is not a number;
        // "t8:gone" is unregistered and must be skipped without a log line.
        List<String> entries = List.of("t8:keep|0", "t8:keep|100", "t8:keep", "t8:keep|x", "t8:pile|16", "t8:gone|5");
        TestHost.set(GuardFixConfig.ITEM_MAX_STACK_SIZE_OVERRIDES, entries);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        String log = log(() -> {
            // Both the event and its enqueued work run before the sizes are read.
            ModLoader.postModEvent(setup);
            setup.runEnqueuedWork();
        });
        // pile was built with stacksTo(0) and ends at 16; keep has only bad entries, so it stays
        // at 64.
        assertEquals(16, pile.m_41459_());
        assertEquals(64, keep.m_41459_());
        entries.subList(0, 4).forEach(e -> assertEquals(1, count(log, e), e));
        assertFalse(log.contains("t8:gone"));
    }

    @Test
    void builtinPackListedForClientOnlyWithGarrasMod() throws Exception {
        TestHost.boot("Alice");
        PackRepository client = Minecraft.m_91087_().getResourcePackRepository();
        // Posts finders for both pack types and reloads both repositories, so the later assertions
        // cover client and server data alike.
        Runnable findPacks = () -> {
            ModLoader.postModEvent(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, client::addSource));
            ModLoader.postModEvent(new AddPackFindersEvent(PackType.SERVER_DATA, ModLoader.DATA_PACKS::addSource));
            client.reload();
            ModLoader.DATA_PACKS.reload();
        };
        findPacks.run();
        // Without the named mod loaded, no pack is offered.
        assertNull(client.getPack("guardfix_garras_display_fix"));
        ModList.get().markLoaded("w_o_w_armors_and_weapons");
        findPacks.run();
        Pack pack = client.getPack("guardfix_garras_display_fix");
        assertEquals("Guard Fix - garras display fix", pack.getTitle().getString());
        assertTrue(pack.isRequired());
        assertEquals(Pack.Position.TOP, pack.getDefaultPosition());
        Path model = pack.open().getRootResource("assets", "w_o_w_armors_and_weapons", "models", "item", "garras.json");
        // The model must resolve inside guardfix's own mod file.
        assertTrue(model.startsWith(ModList.get().getModFileById("guardfix").getFile().root()));
        assertTrue(Files.readString(model).contains("\"minecraft:item/handheld\""));
        // The pack goes to client resources only; no data pack id starts with "guardfix".
        assertTrue(ModLoader.DATA_PACKS.getAvailablePacks().stream().noneMatch(x -> x.getId().startsWith("guardfix")));
    }
}
