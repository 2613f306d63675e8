// Stand-in for Minecraft's MinecraftServer (not the real game): the integrated server with its commands and tick count.
package net.minecraft.server;

import net.minecraft.commands.Commands;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private int tickCount;

    public Commands m_129892_() { return commands; } // getCommands

    public int m_129921_() { return tickCount; } // getTickCount

    /** tickServer: one game tick. */
    public void m_5705_() { tickCount++; }
}
