/*
 * Registers eighteen sound events under "eternity" through one helper and offers two ways to play
 * one of them. playAt plays through the entity's level at the entity's coordinates. playTo builds
 * a ClientboundSoundPacket from the player's own values and passes it through the player's f_8906_
 * field. Both helpers fix the category to SoundSource.PLAYERS and return silently when the target
 * or the sound is null.
 */
package com.brisarel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 道具音效 / 音乐。
 */
public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "eternity");

    public static final RegistryObject<SoundEvent> GUIXU_HARVEST = register("guixu_harvest");
    public static final RegistryObject<SoundEvent> CURSE_LIFTED = register("curse_lifted");
    public static final RegistryObject<SoundEvent> SCAR_APPLIED = register("scar_applied");
    public static final RegistryObject<SoundEvent> VOID_PIERCE = register("void_pierce");
    public static final RegistryObject<SoundEvent> AFFIX_OMEN = register("affix_omen");

    public static final RegistryObject<SoundEvent> CONVERGENCE_MUSIC = register("convergence_music");
    public static final RegistryObject<SoundEvent> LOST_SEA_MUSIC = register("lost_sea_music");
    public static final RegistryObject<SoundEvent> BLACK_SUN_MUSIC_1 = register("black_sun_music_1");
    public static final RegistryObject<SoundEvent> BLACK_SUN_MUSIC_2 = register("black_sun_music_2");
    public static final RegistryObject<SoundEvent> UNNAMABLE_MUSIC = register("unnamable_music");
    public static final RegistryObject<SoundEvent> TRUE_QUETZAL_MUSIC = register("true_quetzal_music");
    public static final RegistryObject<SoundEvent> STARFALLEN_MUSIC = register("starfallen_music");
    public static final RegistryObject<SoundEvent> QUETZAL_REMNANT_MUSIC = register("quetzal_remnant_music");

    public static final RegistryObject<SoundEvent> BLACK_SUN_HURT = register("black_sun_hurt");
    public static final RegistryObject<SoundEvent> BLACK_SUN_SHATTER = register("black_sun_shatter");
    public static final RegistryObject<SoundEvent> BLACK_SUN_DEATH = register("black_sun_death");
    public static final RegistryObject<SoundEvent> SERAPH_CHARGE = register("seraph_charge");
    public static final RegistryObject<SoundEvent> SERAPH_PULSE = register("seraph_pulse");

    /**
     * SOUNDS must stay declared above every field that calls this helper, because static
     * initializers run top to bottom and SOUNDS would still be null here otherwise. The registry
     * name and the id path are the same string: "void_pierce" becomes eternity:void_pierce.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("eternity", name);
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }

    /** 在实体位置播放 */
    public static void playAt(Entity entity, RegistryObject<SoundEvent> sound, float volume, float pitch) {
        // A null entity or sound makes this a silent no-op instead of an exception.
        if (entity == null || sound == null) {
            return;
        }
        Level level = entity.m_9236_();
        // The first argument is null, and the position comes from the entity's m_20185_, m_20186_
        // and m_20189_. Volume and pitch are forwarded unchanged.
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                sound.get(), SoundSource.PLAYERS, volume, pitch);
    }

    /** 仅向一名玩家播放 */
    public static void playTo(ServerPlayer player, RegistryObject<SoundEvent> sound, float volume, float pitch) {
        if (player == null || sound == null) {
            return;
        }
        // The packet takes the sound as a registry holder, which is why the BuiltInRegistries call
        // wraps sound.get(). The final argument is the packet's random seed, taken from the
        // player's m_217043_ source.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(sound.get()),
                SoundSource.PLAYERS, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                volume, pitch, player.m_217043_().m_188505_()));
    }
}
