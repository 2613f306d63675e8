// Stand-in for Minecraft's SoundManager (not the real game): plays nothing audible; Forge's PlaySoundEvent may replace or drop each sound, and what would play is kept in a list.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) { // play
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getSound() != null) playing.add(event.getSound());
    }

    public void m_120405_() { playing.clear(); } // stop: every sound

    /** The sounds started since the last stop, oldest first. */
    public List<SoundInstance> getPlaying() { return Collections.unmodifiableList(playing); }
}
