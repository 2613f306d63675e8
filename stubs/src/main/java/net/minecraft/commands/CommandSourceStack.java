// Stand-in for Minecraft's CommandSourceStack (not the real game): who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public MinecraftServer m_81377_() { return server; } // getServer

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { // sendSuccess
        source.m_213846_(message.get());
    }

    public void m_81352_(Component message) { // sendFailure
        source.m_213846_(message);
    }
}
