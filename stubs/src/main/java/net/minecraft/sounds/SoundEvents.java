// Stand-in for Minecraft's SoundEvents (not the real game): the vanilla sounds the mod plays; each id is its field name, as this stand-in does not know the vanilla names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("f_11689_");
    public static final SoundEvent f_11679_ = sound("f_11679_");
    public static final SoundEvent f_11687_ = sound("f_11687_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11739_ = sound("f_11739_");
    public static final SoundEvent f_11774_ = sound("f_11774_");
    public static final SoundEvent f_11823_ = sound("f_11823_");
    public static final SoundEvent f_11824_ = sound("f_11824_");
    public static final SoundEvent f_11847_ = sound("f_11847_");
    public static final SoundEvent f_11852_ = sound("f_11852_");
    public static final SoundEvent f_11860_ = sound("f_11860_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11891_ = sound("f_11891_");
    public static final SoundEvent f_11893_ = sound("f_11893_");
    public static final SoundEvent f_11894_ = sound("f_11894_");
    public static final SoundEvent f_11896_ = sound("f_11896_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11917_ = sound("f_11917_");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_12313_ = sound("f_12313_");
    public static final SoundEvent f_12317_ = sound("f_12317_");
    public static final SoundEvent f_12514_ = sound("f_12514_");
    public static final SoundEvent f_12516_ = sound("f_12516_");
    public static final SoundEvent f_12520_ = sound("f_12520_");
    public static final SoundEvent f_12554_ = sound("f_12554_");
    public static final SoundEvent f_12558_ = sound("f_12558_");
    public static final SoundEvent f_12563_ = sound("f_12563_");
    public static final SoundEvent f_144242_ = sound("f_144242_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_215762_ = sound("f_215762_");
    public static final SoundEvent f_215771_ = sound("f_215771_");

    private SoundEvents() {
    }

    /**
     * Each event is only created, not registered, unlike vanilla, which registers every sound
     * event in the built-in sound event registry.
     */
    private static SoundEvent sound(String name) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", name)); }

    /**
     * The holder is built bare from its key and value and joins no registry, unlike vanilla, whose
     * holder comes from registering the event.
     */
    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.<SoundEvent>m_135788_(new ResourceLocation("minecraft", "sound_event")), id), SoundEvent.m_262824_(id));
    }
}
