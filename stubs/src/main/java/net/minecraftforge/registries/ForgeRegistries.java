// Stand-in for Forge's ForgeRegistries (not the real Forge): the game's registries the mod registers into or reads.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Only these eleven registries exist in this stub; Forge's class also holds many others, such as
 * fluids and particle types.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block", "minecraft:air", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Item> ITEMS = make("item", "minecraft:air", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect", null, "net.minecraft.world.effect.MobEffects");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", null, "net.minecraft.sounds.SoundEvents");
    public static final IForgeRegistry<Potion> POTIONS = make("potion", "minecraft:empty", "net.minecraft.world.item.alchemy.Potions");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make("enchantment", null, "net.minecraft.world.item.enchantment.Enchantments");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type", "minecraft:pig", "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer", null, "net.minecraft.world.item.crafting.RecipeSerializer");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type", null, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu", null, "net.minecraft.world.inventory.MenuType");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make("attribute", null, "net.minecraft.world.entity.ai.attributes.Attributes");

    private static <T> IForgeRegistry<T> make(String name, String defaultKey, String bootstrapClass) {
        return RegistryManager.ACTIVE.create(ResourceKey.m_135788_(new ResourceLocation("minecraft", name)), defaultKey, bootstrapClass);
    }

    /**
     * Keys names only the loot modifier serializer registry here, while Forge's Keys has a key for
     * each registry.
     */
    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}
