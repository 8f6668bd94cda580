// Stand-in for LWJGL's GLFW (GuardFix test host): no native library; mouse buttons are read from the
// stand-in client's Window (press/release them with Minecraft.setMouseButton).
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        Window w = Window.byHandle(window);
        return w != null && w.isMouseButtonDown(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
