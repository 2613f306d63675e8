// Stand-in for Forge's ForgeHooks (not the real Forge): Forge's hooks into the game: mod entity attributes, looting and drops.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForgeHooks {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_ATTRIBUTES = new HashMap<>();
    private static final ThreadLocal<Player> CRAFTING_PLAYER = new ThreadLocal<>();

    /** The player whose crafting grid is being matched or taken from on this thread, or null. */
    public static Player getCraftingPlayer() { return CRAFTING_PLAYER.get(); }

    /** Set by the crafting result slot around matching and taking; null clears it. */
    public static void setCraftingPlayer(Player player) { CRAFTING_PLAYER.set(player); }

    /** The default attributes mods gave their entity types. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return Collections.unmodifiableMap(FORGE_ATTRIBUTES);
    }

    /** Called by the host after registration: posts EntityAttributeCreationEvent on the mod buses. */
    public static void modifyAttributes(Iterable<IEventBus> modBuses) {
        EntityAttributeCreationEvent event = new EntityAttributeCreationEvent(FORGE_ATTRIBUTES);
        for (IEventBus bus : modBuses) bus.post(event);
    }

    /**
     * The looting level for the target's drops: the killer's looting on its main hand (0 when the game has
     * no "minecraft:looting" enchantment), as LootingLevelEvent leaves it.
     */
    public static int getLootingLevel(Entity target, Entity killer, DamageSource cause) {
        int looting = 0;
        if (killer instanceof LivingEntity living) {
            Enchantment lootingEnchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", "looting"));
            looting = EnchantmentHelper.m_44843_(lootingEnchantment, living.m_21205_());
        }
        if (target instanceof LivingEntity living) {
            LootingLevelEvent event = new LootingLevelEvent(living, cause, looting);
            MinecraftForge.EVENT_BUS.post(event);
            looting = event.getLootingLevel();
        }
        return looting;
    }

    /** Posts LivingDropsEvent; true when a listener canceled the drops. */
    public static boolean onLivingDrops(LivingEntity entity, DamageSource src, Collection<ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        return MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(entity, src, drops, lootingLevel, recentlyHit));
    }
}
