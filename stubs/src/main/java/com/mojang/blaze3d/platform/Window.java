// Stand-in for Minecraft's Window (not the real game): the window's size, its automatic GUI scale, and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private int width;
    private int height;
    private int guiScale;
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(int width, int height) {
        m_85378_(width, height);
    }

    /** Resizes; the GUI scale is the largest that keeps at least 320x240 GUI pixels. */
    public void m_85378_(int width, int height) { // resize (framebuffer size)
        this.width = width;
        this.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        this.guiScale = scale;
    }

    public int m_85441_() { return width; } // getWidth

    public int m_85442_() { return height; } // getHeight

    public int m_85445_() { return (width + guiScale - 1) / guiScale; } // getGuiScaledWidth

    public int m_85446_() { return (height + guiScale - 1) / guiScale; } // getGuiScaledHeight

    /** Whether a key (GLFW key code) is held. */
    public boolean isKeyDown(int key) { return keysDown.contains(key); }

    /** Presses or releases a key (GLFW key code); the host's keyboard. */
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }
}
