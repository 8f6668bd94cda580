/*
 * Checks team fixes built on FTB Teams parties and Combat Evolution executions, and the /guardfix
 * teamcheck and eventaudit commands. scene() boots three players and puts Alice and Bob in one
 * party, leaving Carol alone. Tests flip config flags with TestHost.set and check that teammates
 * are shielded only while a flag is on. The after-each hook puts the config back, so a changed
 * flag does not outlive its test even if the next code never boots.
 */
package com.gartenex.guardfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.FMLPaths;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class TeamTest {
    private MinecraftServer server;
    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerPlayer carol;
    private Team party;

    @AfterEach
    void putConfigBack() {
        TestHost.restoreConfig();
    }

    /** Alice and Bob in one FTB party, Carol on her own. */
    private void scene() {
        server = TestHost.boot("Alice", "Bob", "Carol");
        alice = server.getPlayerByName("Alice");
        bob = server.getPlayerByName("Bob");
        carol = server.getPlayerByName("Carol");
        party = FTBTeamsAPI.api().getManager().createParty("red", alice, bob);
    }

    /**
     * Combat Evolution's gate takes both entities and their Epic Fight patches.
     */
    private static boolean canExecute(LivingEntity executor, LivingEntity target) {
        return ExecutionHandler.canExecute(executor, EpicFightCapabilities.getEntityPatch(executor),
                target, EpicFightCapabilities.getEntityPatch(target));
    }

    // Teammates' melee, arrows and Epic Fight attacks do not hurt; other teams' do; the flag off lets teammates hit.
    @Test
    void teammatesCannotHurtEachOther() {
        scene();
        ServerPlayerPatch bobPatch = EpicFightCapabilities.getServerPlayerPatch(bob);
        // Bob's melee and arrow both return false from hurt, and Alice keeps full health.
        assertFalse(alice.hurt(new DamageSource("player", bob), 2F));
        assertFalse(alice.hurt(new DamageSource("arrow", bob), 2F));
        assertEquals(20F, alice.getHealth());
        // Epic Fight's own attack filter treats a teammate as invulnerable but not Carol.
        assertTrue(bobPatch.isTargetInvulnerable(alice));
        assertFalse(bobPatch.isTargetInvulnerable(carol));
        assertTrue(alice.hurt(new DamageSource("player", carol), 2F));
        assertTrue(carol.hurt(new DamageSource("arrow", bob), 2F));
        TestHost.set(GuardFixConfig.BLOCK_TEAM_FRIENDLY_FIRE, false);
        assertTrue(alice.hurt(new DamageSource("player", bob), 2F));
        assertFalse(bobPatch.isTargetInvulnerable(alice));
        // Carol's hit and then Bob's hit after the flag went off each took 2, so 20 - 2 - 2 = 16.
        assertEquals(16F, alice.getHealth());
    }

    // Executions between teammates, or between players while PvP is off, are refused; mobs are untouched.
    @Test
    void executionRefusedBetweenTeammatesOrWithoutPvp() {
        scene();
        LivingEntity mob = new LivingEntity(server.overworld());
        assertFalse(canExecute(alice, bob));
        assertTrue(canExecute(alice, carol));
        // On the client the FTB client manager decides (its known players' team ids).
        LocalPlayer clientAlice = Minecraft.m_91087_().f_91074_;
        // The client-side check on a freshly built player for Bob must also refuse.
        assertFalse(canExecute(clientAlice, new Player(clientAlice.m_9236_(), bob.m_36316_())));
        server.setPvpAllowed(false);
        // With PvP off, even players on different teams cannot execute each other.
        assertFalse(canExecute(alice, carol));
        // A mob on either side is untouched by the PvP rule.
        assertTrue(canExecute(alice, mob));
        assertTrue(canExecute(mob, carol));
        TestHost.set(GuardFixConfig.BLOCK_PLAYER_EXECUTION, false);
        // With the flag off, both the no-PvP refusal and the teammate refusal are lifted.
        assertTrue(canExecute(alice, carol));
        assertTrue(canExecute(alice, bob));
    }

    // /guardfix teamcheck as a player and at the console; an unknown name gets the dispatcher's error.
    @Test
    void teamcheckReportsSetupAndPair() {
        scene();
        // Output lines are joined so each expected line can be searched within the whole reply.
        String out = String.join("\n", server.runCommand(alice.createCommandSourceStack(), "/guardfix teamcheck Bob"));
        for (String line : List.of("FTB Teams: installed | Combat Evolution: installed | server PvP: enabled",
                "config blockTeamFriendlyFire=true, blockPlayerExecutionForTeamOrNoPvp=true",
                "hooks: ServerPlayer.hurt (arrows / other damage) = APPLIED | Epic Fight attack target filter = APPLIED"
                        + " | Combat Evolution execution gate = APPLIED",
                "you (Alice): red (party, " + party.getTeamId() + ", 2 member(s))",
                "you -> Bob: attacks refused (friendly fire block) = true | execution refused = true")) {
            assertTrue(out.contains(line), line + " in " + out);
        }
        out = String.join("\n", server.runCommand(server.createCommandSourceStack(), "/guardfix teamcheck Carol"));
        // At the console there is no "you" line, only the named player's team and a hint to run
        // the command as a player.
        assertTrue(out.contains("Carol: Carol (own player team, "), out);
        assertTrue(out.contains("(run it as a player to see the pair result)"), out);
        assertFalse(out.contains("you ("), out);
        assertEquals(List.of("No player was found"), server.runCommand(alice.createCommandSourceStack(), "/guardfix teamcheck Nobody"));
    }

    // /guardfix eventaudit lists the clips whose timed events fall before the clip start at that speed.
    @Test
    void eventauditListsClipsLosingEvents() throws Exception {
        MinecraftServer srv = TestHost.boot("Alice");
        // The lossy clip has a transition of 0.2 and an event at 0.02; the clean one has 0.15 and
        // events at 0 and 0.02.
        clip("t6:audit_lossy", 0.2F, 0.02F);
        clip("t6:audit_clean", 0.15F, 0F, 0.02F);
        var source = srv.createCommandSourceStack();
        var file = FMLPaths.GAMEDIR.get().resolve("guardfix-eventaudit.txt");
        srv.runCommand(source, "/guardfix eventaudit");
        String report = Files.readString(file);
        // With no argument the audit runs at speed 3.0, and only the lossy clip is listed, with
        // 0.100 and its event time 0.020.
        assertTrue(report.startsWith("guardfix eventaudit at play speed 3.0"), report);
        assertTrue(report.contains("\nt6:audit_lossy | 0.100 | 0.020\n"), report);
        assertFalse(report.contains("t6:audit_clean"), report);
        // At speed 1 neither test clip is listed.
        srv.runCommand(source, "/guardfix eventaudit 1");
        assertFalse(Files.readString(file).contains("t6:audit"));
        for (String bad : List.of("0", "-2")) {
            List<String> out = srv.runCommand(source, "/guardfix eventaudit " + bad);
            assertTrue(out.get(0).contains("speed must be a positive number"), out.toString());
        }
        // Speeds 0 and -2 are refused without rewriting the file, which still holds the speed-1
        // report.
        assertTrue(Files.readString(file).startsWith("guardfix eventaudit at play speed 1.0"));
    }

    /** A registered clip with timed events at these times (s). */
    private static void clip(String id, float transitionTime, float... times) {
        List<AnimationEvent<?, ?>> events = new ArrayList<>();
        for (float t : times) {
            // Each time becomes a timed event with a no-op body, so only its time matters.
            events.add(new AnimationEvent.InTimeEvent(t, (p, a, params) -> { }));
        }
        AnimationManager.register(new ResourceLocation(id),
                new StaticAnimation(transitionTime, 1F, 1F, false).addProperty(StaticAnimationProperty.TICK_EVENTS, events));
    }
}
