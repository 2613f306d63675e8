// Stand-in for Minecraft's DamageTypes (not the real game): the vanilla damage types the game and the mod use, registered in the damage-type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0F);
    static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0F);
    static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", 0.0F);
    static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
    static final ResourceKey<DamageType> THORNS = register("thorns", "thorns", 0.1F);
    static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> f_268724_ = register("out_of_world", "outOfWorld", 0.0F); // FELL_OUT_OF_WORLD
    public static final ResourceKey<DamageType> f_286979_ = register("generic_kill", "genericKill", 0.0F); // GENERIC_KILL

    /** The vanilla data pack's damage-type tags, as far as they name the types above. */
    private static final Map<String, List<ResourceKey<DamageType>>> VANILLA_TAGS = Map.of(
        "bypasses_invulnerability", List.of(f_268724_, f_286979_),
        "bypasses_resistance", List.of(f_268724_, f_286979_),
        "bypasses_armor", List.of(GENERIC, MAGIC, INDIRECT_MAGIC, f_268724_, f_286979_));

    private static ResourceKey<DamageType> register(String id, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        VANILLA.put(key, new DamageType(msgId, exhaustion));
        return key;
    }

    /** bootstrap: hands each vanilla damage type to the registry being built. */
    public static void m_268872_(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        VANILLA.forEach(register);
    }

    /** The vanilla members of a damage-type tag by its path (empty for other tags). */
    public static List<ResourceKey<DamageType>> vanillaTag(String path) {
        return VANILLA_TAGS.getOrDefault(path, List.of());
    }
}
