// Stand-in for Forge's FakePlayer (not the real Forge): a server player no one plays: not in the level's player list, never hurt, never ticked, and its messages go nowhere.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }

    @Override
    public void m_5661_(Component message, boolean overlay) { // displayClientMessage: nobody reads it
    }

    @Override
    public boolean m_6673_(DamageSource source) { return true; } // isInvulnerableTo

    @Override
    public boolean m_7099_(Player other) { return false; } // canHarmPlayer

    @Override
    public void m_8119_() { // tick: nothing
    }
}
