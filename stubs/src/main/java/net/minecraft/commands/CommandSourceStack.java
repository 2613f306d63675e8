// Stand-in for Minecraft's CommandSourceStack (not the real game): who runs a command (entity, position, rotation, level), with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    /** The server's own source (no entity) at the overworld's origin. */
    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server) {
        this(source, Vec3.f_82478_, Vec2.f_82462_, null, permissionLevel, "Server", Component.m_237113_("Server"), server, null);
    }

    /** The game's full form: a null level means the server's overworld. */
    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public MinecraftServer m_81377_() { return server; } // getServer

    public ServerLevel m_81372_() { return level != null ? level : server.m_129783_(); } // getLevel

    public Vec3 m_81371_() { return worldPosition; } // getPosition

    public Vec2 m_81376_() { return rotation; } // getRotation: x = pitch, y = yaw

    public Entity m_81373_() { return entity; } // getEntity: null for the server

    /** getPlayerOrException: the player running the command, or a failure for any other source. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { // sendSuccess
        source.m_213846_(message.get());
    }

    public void m_81352_(Component message) { // sendFailure
        source.m_213846_(message);
    }
}
