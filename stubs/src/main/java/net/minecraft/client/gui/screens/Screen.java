// Stand-in for Minecraft's Screen (GuardFix test host): an open GUI screen (Minecraft.f_91080_).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;

    public Screen(Component title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Screen[" + title + "]";
    }
}
