// Stand-in for EF x Punchy compat's EpicFightBridge (GuardFix test host): the add-on's rule, plainly: in
// Epic Fight mode, swinging with an item in the main hand counts as a block-mining miss (no attack animation).
package com.example.efpunchycompat.compat;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

public final class EpicFightBridge {
    private EpicFightBridge() {
    }

    public static boolean isBlockMiningMissShakeScenario(LocalPlayerPatch patch) {
        return patch != null && patch.isEpicFightMode() && !patch.getOriginal().m_21205_().m_41619_();
    }
}
