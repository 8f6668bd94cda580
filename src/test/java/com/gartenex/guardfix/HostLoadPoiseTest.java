package com.gartenex.guardfix;

import org.junit.jupiter.api.Test;

// Runs in the "poise" surefire execution, with BK's Poise and Stance's marker class on the class path.
class HostLoadPoiseTest {
    @Test
    void poiseVariantsPickedAndApplied() throws Exception {
        HostLoadTest.acceptedMixinsApplied();
        HostLoadTest.pluginDropsAbsentAddons(true);
    }
}
