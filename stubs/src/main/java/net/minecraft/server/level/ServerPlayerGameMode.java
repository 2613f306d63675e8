// Stand-in for Minecraft's ServerPlayerGameMode (not the real game): a server player's game mode, which sets its abilities.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() { return gameModeForPlayer; } // getGameModeForPlayer

    /** changeGameModeForPlayer: false when it is the mode already; else the abilities follow the new mode. */
    public boolean m_143473_(GameType type) {
        if (type == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = type;
        type.m_46398_(f_9245_.m_150110_());
        f_9245_.m_6885_();
        return true;
    }
}
