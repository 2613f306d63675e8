// Stand-in for Forge's LevelEvent (not the real Forge): a level being loaded or unloaded.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    /** Posted when a level is loaded (server start, new dimension). */
    public static class Load extends LevelEvent {
        public Load(Level level) { super(level); }
    }

    /** Posted when a level is unloaded (server stop). */
    public static class Unload extends LevelEvent {
        public Unload(Level level) { super(level); }
    }
}
