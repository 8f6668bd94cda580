// Stand-in for Minecraft's Window (GuardFix test host): no native window; a handle plus the mouse-button
// state the client holds, which the GLFW stand-in answers from.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Window {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Window> OPEN = new ConcurrentHashMap<>();

    private final long handle = NEXT_HANDLE.getAndIncrement();
    private final Set<Integer> pressedButtons = ConcurrentHashMap.newKeySet();

    public Window() {
        OPEN.put(handle, this);
    }

    /** The window handle (what GLFW calls take). */
    public long m_85439_() {
        return handle;
    }

    /** Host: the open window with this handle, or null. */
    public static Window byHandle(long handle) {
        return OPEN.get(handle);
    }

    /** Host: presses or releases a mouse button (GLFW button number). */
    public void setMouseButton(int button, boolean pressed) {
        if (pressed) {
            pressedButtons.add(button);
        } else {
            pressedButtons.remove(button);
        }
    }

    public boolean isMouseButtonDown(int button) {
        return pressedButtons.contains(button);
    }
}
