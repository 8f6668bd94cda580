// Stand-in for Minecraft's KeyMapping (GuardFix test host): a named key binding and whether it is down.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean isDown() {
        return isDown;
    }

    @Override
    public String toString() {
        return name + " (key " + keyCode + ", " + category + ")";
    }
}
