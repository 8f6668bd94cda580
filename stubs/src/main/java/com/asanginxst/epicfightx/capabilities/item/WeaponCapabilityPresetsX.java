// Stand-in for Epic Fight Extra's WeaponCapabilityPresetsX (GuardFix test host): only a presence marker
// (GuardFix's mixin plugin probes for this class file).
package com.asanginxst.epicfightx.capabilities.item;

public final class WeaponCapabilityPresetsX {
    private WeaponCapabilityPresetsX() {
    }
}
