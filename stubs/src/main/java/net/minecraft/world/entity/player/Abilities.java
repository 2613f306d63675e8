// Stand-in for Minecraft's Abilities (not the real game): a player's invulnerable/flying/mayfly/instabuild/mayBuild flags and speeds, saved as "abilities".
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_; // invulnerable
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
    public boolean f_35937_; // instabuild: creative building, items are not used up
    public boolean f_35938_ = true; // mayBuild
    private float flyingSpeed = 0.05F;
    /**
     * walkingSpeed has no getter or setter in this stub, unlike Minecraft's Abilities, which has
     * both; here it changes only when loadSaveData finds a saved "flySpeed".
     */
    private float walkingSpeed = 0.1F;

    public float m_35942_() { return flyingSpeed; } // getFlyingSpeed

    public void m_35943_(float speed) { flyingSpeed = speed; } // setFlyingSpeed

    /** addSaveData */
    public void m_35945_(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.m_128379_("invulnerable", f_35934_);
        abilities.m_128379_("flying", f_35935_);
        abilities.m_128379_("mayfly", f_35936_);
        abilities.m_128379_("instabuild", f_35937_);
        abilities.m_128379_("mayBuild", f_35938_);
        abilities.m_128350_("flySpeed", flyingSpeed);
        abilities.m_128350_("walkSpeed", walkingSpeed);
        tag.m_128365_("abilities", abilities);
    }

    /** loadSaveData */
    public void m_35950_(CompoundTag tag) {
        if (tag.m_128425_("abilities", 10)) {
            CompoundTag abilities = tag.m_128469_("abilities");
            f_35934_ = abilities.m_128471_("invulnerable");
            f_35935_ = abilities.m_128471_("flying");
            f_35936_ = abilities.m_128471_("mayfly");
            f_35937_ = abilities.m_128471_("instabuild");
            if (abilities.m_128425_("flySpeed", 99)) {
                flyingSpeed = abilities.m_128457_("flySpeed");
                walkingSpeed = abilities.m_128457_("walkSpeed");
            }
            if (abilities.m_128425_("mayBuild", 1)) {
                f_35938_ = abilities.m_128471_("mayBuild");
            }
        }
    }
}
