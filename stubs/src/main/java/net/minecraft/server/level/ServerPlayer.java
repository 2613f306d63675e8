// Stand-in for Minecraft's ServerPlayer (not the real game): a player on the server: game mode, connection, advancements, menus, system messages, respawn take-over and teleport between levels with Forge's events.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.OptionalInt;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    public ServerGamePacketListenerImpl f_8906_; // connection
    private final PlayerAdvancements advancements;
    private boolean disconnected;
    private int containerCounter;

    /** A player at the level's spawn point, in survival, with a connection that sends nowhere until the host sets a sink. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    public PlayerAdvancements m_8960_() { return advancements; } // getAdvancements

    // ---- game mode ----

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; } // isCreative

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; } // isSpectator

    /** setGameMode: true when the mode changed (the abilities follow it). */
    public boolean m_143403_(GameType type) { return f_8941_.m_143473_(type); }

    /**
     * restoreFrom: a respawned player takes over from the old one: its game mode, and Forge's
     * "PlayerPersisted" data; with keepEverything (or the keepInventory rule) also its inventory
     * and experience, and with keepEverything its health and food.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        m_143403_(old.f_8941_.m_9290_());
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            m_150109_().m_36006_(old.m_150109_());
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
            f_36097_ = old.f_36097_;
        }
        CompoundTag persisted = old.getPersistentData();
        if (persisted.m_128441_("PlayerPersisted")) {
            getPersistentData().m_128365_("PlayerPersisted", persisted.m_128469_("PlayerPersisted").m_6426_());
        }
    }

    // ---- messages ----

    /** sendSystemMessage(message, overlay): to chat, or to the action bar. */
    public void m_240418_(Component message, boolean overlay) { m_5661_(message, overlay); }

    // ---- menus ----

    /** openMenu: closes the open menu, then the provider's menu opens with the next id (1-100); empty when it makes none. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    // ---- connection ----

    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }

    /** disconnect: the player has left; its connection is closed. */
    public void m_9230_() { disconnected = true; }

    // ---- moving between levels ----

    /**
     * teleportTo(level, x, y, z, yRot, xRot): within its level the player just moves. To another
     * level: Forge's EntityTravelToDimensionEvent (cancel: it stays), the player leaves its level,
     * joins the other at the position, and Forge's PlayerChangedDimensionEvent follows.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level == from) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.m_46472_()))) {
            return;
        }
        m_142467_(RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
        level.m_8834_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    /** changeDimension: the player goes to the same position in the other level; null when it does not go. */
    @Override
    public Entity m_5489_(ServerLevel destination) {
        ServerLevel from = m_284548_();
        m_8999_(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        return m_9236_() == from ? null : this;
    }
}
