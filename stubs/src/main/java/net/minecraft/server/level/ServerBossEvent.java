// Stand-in for Minecraft's ServerBossEvent (not the real game): a boss bar the server shows to a set of players while visible.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private final Collection<ServerPlayer> unmodifiablePlayers = Collections.unmodifiableCollection(players);
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** addPlayer: the player's client shows the bar (while it is visible). */
    public void m_6543_(ServerPlayer player) { players.add(player); }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) { players.remove(player); }

    /** removeAllPlayers */
    public void m_7706_() { players.clear(); }

    /** The same, under the name the mod looks up by reflection. */
    public void removeAllPlayers() { m_7706_(); }

    public boolean m_8323_() { return visible; } // isVisible

    public void m_8321_(boolean visible) { this.visible = visible; } // setVisible

    /** The same, under the name the mod looks up by reflection. */
    public void setVisible(boolean visible) { m_8321_(visible); }

    public Collection<ServerPlayer> m_8324_() { return unmodifiablePlayers; } // getPlayers
}
