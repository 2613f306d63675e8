// Stand-in for Minecraft's LootContextParams (not the real game): the parameters loot generation is given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Only seven of the game's loot parameters exist in this stub; the game defines more, such as the
 * block state, block entity and explosion radius, and none of those can be given here.
 */
public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = create("this_entity"); // THIS_ENTITY
    public static final LootContextParam<Player> f_81456_ = create("last_damage_player"); // LAST_DAMAGE_PLAYER
    public static final LootContextParam<DamageSource> f_81457_ = create("damage_source"); // DAMAGE_SOURCE
    public static final LootContextParam<Entity> f_81458_ = create("killer_entity"); // KILLER_ENTITY
    public static final LootContextParam<Entity> f_81459_ = create("direct_killer_entity"); // DIRECT_KILLER_ENTITY
    public static final LootContextParam<Vec3> f_81460_ = create("origin"); // ORIGIN
    public static final LootContextParam<ItemStack> f_81463_ = create("tool"); // TOOL

    private static <T> LootContextParam<T> create(String id) { return new LootContextParam<>(new ResourceLocation("minecraft", id)); }
}
