/*
 * Checks the mod's mixin setup, its config file and a console command on a booted host. Mixin
 * names come from guardfix.mixins.json, and each one's @Mixin annotation gives its targets. The
 * test loads every target and compares the plugin's decision with whether members merged from that
 * mixin appear. A renamed copy of GuardFixMixinPlugin is defined on a loader that hides one
 * add-on's class-path prefix at a time, and it must drop that add-on's mixins plus one of the two
 * guard mixin pairs. Other tests rewrite the config file and run the console main program with
 * redirected standard streams, restoring both afterwards.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.guardfix.mixin.GuardFixMixinPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.Main;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.util.Annotations;

class HostLoadTest {
    /**
     * The json lists short names; with this prefix they become the binary names passed to
     * ClassReader and to the plugin.
     */
    static final String PKG = "com.gartenex.guardfix.mixin.";
    /** Pairs: a class-path prefix of one add-on (part) -> the mixins that must drop without it. */
    static final String[] ADDONS = {"reascer/wom/", "PerfectBulwark|TormentEarly", "com/hm/efn/skill/guard/",
        "EFN|EfnParry|MeenLance", "com/hm/efn/skill/weapon_innate/Meen", "EFN|EfnParry|MeenLance",
        "com/hm/efn/skill/weapon_innate/Ruins", "RuinsGreat", "com/hm/efn/util/", "EfnCullable",
        "com/asanginxst/", "CompositeRestore|KeepSelective", "com/merlin204/sg/", "SuperGolem",
        "com/merlin204/avalon/", "Avalon", "net/acetheeldritchking/", "Cataclysm", "com/example/", "EfPunchy",
        "dev/ftb/", "TeamHurt|TeamInvulnerable", "net/shelmarow/", "CombatEvolution"};

    static List<String> mixins() throws Exception {
        // Read through the system class loader; the regex keeps every quoted string that starts
        // with Mixin, in file order.
        String json = new String(ClassLoader.getSystemResourceAsStream("guardfix.mixins.json").readAllBytes());
        return Pattern.compile("\"(Mixin\\w+)\"").matcher(json).results().map(r -> r.group(1)).toList();
    }

    // Each mixin the plugin accepts is applied to its target, no other (the Poise run: with the Poise pair).
    static void acceptedMixinsApplied() throws Exception {
        TestHost.boot("Alice");
        GuardFixMixinPlugin plugin = new GuardFixMixinPlugin();
        for (String mixin : mixins()) {
            ClassNode node = new ClassNode();
            new ClassReader(PKG + mixin).accept(node, 0);
            // @Mixin is class-retained, so it is read from the bytes; string targets and
            // class-valued targets are both collected.
            AnnotationNode at = Annotations.getInvisible(node, Mixin.class);
            List<String> targets = new ArrayList<>(Annotations.getValue(at, "targets", List.<String>of()));
            Annotations.getValue(at, "value", List.<Type>of()).forEach(t -> targets.add(t.getClassName()));
            for (String target : targets) {
                // A failed mixin makes its target fail to load; an applied one marks the members it merged.
                Class<?> type = Class.forName(target);
                // Only a field or method whose MixinMerged names this exact mixin counts, so
                // another mixin merged into the same target does not.
                boolean merged = Stream.concat(Stream.of(type.getDeclaredMethods()),
                        Stream.of(type.getDeclaredFields())).map(m -> m.getAnnotation(MixinMerged.class))
                        .anyMatch(a -> a != null && a.mixin().equals(PKG + mixin));
                // Applied must equal accepted both ways: a rejected mixin must leave no merged
                // member.
                assertEquals(plugin.shouldApplyMixin(target, PKG + mixin), merged, mixin + " on " + target);
            }
        }
    }

    // Without one add-on's classes the plugin drops its mixins; the Poise pair only with the Poise marker.
    static void pluginDropsAbsentAddons(boolean poise) throws Exception {
        // A renamed plugin copy (the agent refuses a second mixin-package class) on a loader lacking one add-on.
        ClassWriter renamed = new ClassWriter(0);
        // SimpleRemapper renames every reference to the plugin's internal name, so the copy refers
        // to itself as bare/Plugin.
        new ClassReader(GuardFixMixinPlugin.class.getName()).accept(new ClassRemapper(renamed,
                new SimpleRemapper(Type.getInternalName(GuardFixMixinPlugin.class), "bare/Plugin")), 0);
        byte[] bytes = renamed.toByteArray();
        // Twelve pairs: even entries are hidden prefixes, odd ones regex alternatives for the
        // mixins that must drop; the Meen and EFN guard prefixes share one list.
        for (int i = 0; i < ADDONS.length; i += 2) {
            String absent = ADDONS[i];
            // The parent is the test loader, so classes resolve as usual; only getResource is
            // filtered, returning null for any path under the hidden prefix.
            IMixinConfigPlugin plugin = (IMixinConfigPlugin) new ClassLoader(HostLoadTest.class.getClassLoader()) {
                @Override
                public URL getResource(String path) {
                    return path.startsWith(absent) ? null : super.getResource(path);
                }

                Class<?> plugin() {
                    // A null name makes defineClass take it from the bytes, bare/Plugin.
                    return defineClass(null, bytes, 0, bytes.length);
                }
            }.plugin().getDeclaredConstructor().newInstance();
            // The suffix binds only to the guard pair: without Poise it is PoiseCompat, so
            // MixinGuardStaminaFreePoiseCompat drops and the plain one stays; with Poise it is $,
            // so the plain name drops and the PoiseCompat one stays.
            Pattern dropped = Pattern.compile(ADDONS[i + 1] + "|Mixin(ControlEngineMaybeGuard|GuardStaminaFree)"
                    + (poise ? "$" : "PoiseCompat"));
            for (String mixin : mixins()) {
                // find matches anywhere in the name, so EFN covers every mixin containing it; the
                // target is passed empty, leaving only the mixin name.
                assertEquals(!dropped.matcher(mixin).find(), plugin.shouldApplyMixin("", PKG + mixin),
                        mixin + " without " + absent);
            }
        }
    }

    @Test
    void modLoadsWithEveryAcceptedMixinApplied() throws Exception {
        acceptedMixinsApplied();
    }

    @Test
    void pluginDropsMixinsOfAbsentAddonsAndPicksStandardGuardPair() throws Exception {
        pluginDropsAbsentAddons(false);
    }

    // Every key is written with its comment; a changed value is read back, an out-of-range one reset.
    @Test
    void configFileWrittenReadBackAndCorrected() throws Exception {
        TestHost.boot("Alice");
        Path file = FMLPaths.GAMEDIR.get().resolve("config/guardfix-common.toml");
        // Deleting the file makes loadConfigs write it afresh.
        Files.delete(file);
        ModLoader.loadConfigs();
        String toml = Files.readString(file);
        // Resolved from the directory above the working directory.
        String src = Files.readString(Path.of("../src/main/java/com/gartenex/guardfix/GuardFixConfig.java"));
        // Pairs each .comment("...") with the key of the next define call, lazily across lines,
        // allowing escaped quotes inside the comment.
        Matcher m = Pattern.compile("\\.comment\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"[\\s\\S]*?\\.define\\w*\\(\\s*\"(\\w+)\"")
                .matcher(src);
        int keys = 0;
        for (; m.find(); keys++) {
            // Escapes are undone and the text quoted, so the file must show it verbatim as a #
            // line, maybe followed by more # lines, right before the key.
            String comment = Pattern.quote(m.group(1).replace("\\\"", "\""));
            assertTrue(Pattern.compile("(?m)^# " + comment + "\n(#.*\n)*" + m.group(2) + " = ").matcher(toml).find(),
                    m.group(2));
        }
        // Equal counts mean each define call was matched after a comment.
        assertEquals(Pattern.compile("\\.define\\w*\\(").matcher(src).results().count(), keys);
        // The 3 is expected back as written; the 5 is expected to be corrected to 40, both in
        // memory and in the file.
        Files.writeString(file, toml.replaceFirst("shieldDamagePerBlock = \\d+", "shieldDamagePerBlock = 3")
                .replaceFirst("reconcileParCoolTicks = \\d+", "reconcileParCoolTicks = 5"));
        ModLoader.loadConfigs();
        assertEquals(3, GuardFixConfig.SHIELD_DAMAGE_PER_BLOCK.get());
        assertEquals(40, GuardFixConfig.RECONCILE_PARCOOL_TICKS.get());
        assertTrue(Files.readString(file).contains("reconcileParCoolTicks = 40"));
        // Writes the original text back and reloads, so later tests see the original values.
        Files.writeString(file, toml);
        ModLoader.loadConfigs();
    }

    // The console program runs "/guardfix teamcheck Bob" from standard input and prints the summary.
    @Test
    void consoleTeamcheckPrintsSummary() throws Exception {
        // Restored config values keep the printed config line predictable.
        TestHost.restoreConfig();
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stop line lets Main.main return so the captured output can be checked.
        System.setIn(new ByteArrayInputStream("/guardfix teamcheck Bob\nstop\n".getBytes()));
        // Autoflush puts every printed line in the buffer by the time main returns.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[] {"Alice", "Bob"});
        } finally {
            // Restored in finally, so a throwing main still leaves later tests with the real
            // streams.
            System.setIn(in);
            System.setOut(out);
        }
        // assertLinesMatch tries a line that is not equal as a regex, which is why the player line
        // escapes parentheses and matches a 36-character id.
        assertLinesMatch(List.of(
                "[guardfix teamcheck] FTB Teams: installed | Combat Evolution: installed | server PvP: enabled",
                "  config blockTeamFriendlyFire=true, blockPlayerExecutionForTeamOrNoPvp=true",
                "  hooks: ServerPlayer.hurt (arrows / other damage) = APPLIED | Epic Fight attack target filter"
                        + " = APPLIED | Combat Evolution execution gate = APPLIED",
                "  Bob: Bob \\(own player team, [-0-9a-f]{36}, 1 member\\(s\\)\\)",
                "  (run it as a player to see the pair result)"), printed.toString().lines().toList());
    }
}
