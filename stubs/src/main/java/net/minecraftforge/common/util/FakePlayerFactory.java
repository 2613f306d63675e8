// Stand-in for Forge's FakePlayerFactory (not the real Forge): one shared fake player per level and profile.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = Player.offlineProfile("[Minecraft]");
    private static final Map<List<Object>, FakePlayer> PLAYERS = new HashMap<>();

    /** getMinecraft: the level's shared fake player named "[Minecraft]". */
    public static FakePlayer getMinecraft(ServerLevel level) { return get(level, MINECRAFT); }

    /** get: the fake player for the level and profile, made on first use. */
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(List.of(level, profile), key -> new FakePlayer(level, profile));
    }
}
