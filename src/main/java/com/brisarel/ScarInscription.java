/*
 * Stores one scar inscription per item as an ability id inside a compound under KEY, and answers
 * whether a player currently benefits from a given ability. eligible decides which stacks may
 * carry an inscription, apply writes it and ability reads it back. active scans armor slots, the
 * other equipment slots and worn Curios, and requires each stack to be both eligible and inscribed
 * with that ability. The tooltip handler uses the same read and eligibility checks to show either
 * the current inscription or that one can be added.
 */
package com.brisarel;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scar inscriptions, applied at the scar inscription table. Eligibility is the
 * {@code scar_inscribable} tag; a Scarred Edge only qualifies at stage 5.
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class ScarInscription {

    /**
     * Compound key holding the ability id, read by ability and written by apply.
     */
    public static final String KEY = "EternityScarInscription";
    /**
     * Material count paid by every ability except PHASE; see materialCost.
     */
    public static final int MATERIAL_COST = 32;
    /**
     * Level cost the menu checks and charges for each inscription.
     */
    public static final int LEVEL_COST = 5;

    public enum Ability {
        RUPTURE("rupture"),
        REPRIEVE("reprieve"),
        STARSTRIDE("starstride"),
        PHASE("phase");

        /**
         * Serves both as the stored NBT value and in translation keys, so changing it makes
         * ability() return null for items already inscribed with the old id.
         */
        public final String id;

        Ability(String id) {
            this.id = id;
        }

        public Component title() {
            return Component.m_237115_("inscription.eternity." + id);
        }

        public Component description() {
            return Component.m_237115_("inscription.eternity." + id + ".desc");
        }

        /** Phase costs 4 items; the other abilities pay the shared material cost. */
        public int materialCost() {
            return this == PHASE ? 4 : MATERIAL_COST;
        }

        /** Translated material name; phase has its own key. */
        public net.minecraft.network.chat.Component materialName() {
            return net.minecraft.network.chat.Component.m_237115_("inscription.eternity.material" + (this == PHASE ? ".phase" : ""));
        }
    }

    public static final TagKey<Item> ELIGIBLE = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("eternity", "scar_inscribable"));
    /** Items whose inscription counts while they are in a non-armor slot. */
    public static final TagKey<Item> HANDHELD = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("eternity", "scar_inscription_handheld"));

    /**
     * A Scarred Edge must also be at stage 5, while any other stack only needs the tag; because
     * active re-checks this, an edge not at stage 5 grants nothing even when inscription data is
     * present.
     */
    public static boolean eligible(ItemStack stack) {
        return !stack.m_41619_() && stack.m_204117_(ELIGIBLE)
                && (!stack.m_150930_(ModItems.SCARRED_EDGE.get()) || ScarredEdgeItem.stageOf(stack) == 5);
    }

    /**
     * Compares the stored id against each Ability; a stack without tag data, or an id that matches
     * none, yields null.
     */
    public static Ability ability(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_()) return null;
        String id = stack.m_41783_().m_128469_(KEY).m_128461_("Ability");
        for (Ability ability : Ability.values()) {
            if (ability.id.equals(id)) return ability;
        }
        return null;
    }

    public static void apply(ItemStack stack, Ability ability) {
        CompoundTag data = new CompoundTag();
        data.m_128359_("Ability", ability.id);
        // Replaces the whole compound under KEY, so a new ability overwrites the previous one.
        stack.m_41784_().m_128365_(KEY, data);
    }

    private static boolean matches(ItemStack stack, Ability ability) {
        return eligible(stack) && ability(stack) == ability;
    }

    /** Armor counts in its own slot, tagged hand-held items in the other slots, plus any worn Curio. */
    public static boolean active(Player player, Ability ability) {
        // Suppression overrides every equipped source.
        if (TrueQuetzalSuppression.affixesSuppressed(player)) return false;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // An armor piece counts only in the slot its ArmorItem declares; hand slots and any
            // other non-armor slot need the HANDHELD tag instead.
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot
                        && matches(stack, ability)) return true;
            } else if (stack.m_204117_(HANDHELD) && matches(stack, ability)) return true;
        }
        // Curio stacks need only eligibility and the matching ability, with no slot or tag filter.
        for (ItemStack stack : CurioCompat.wornCurioStacks(player)) {
            if (matches(stack, ability)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        // An inscribed item shows its ability, description and an equip hint even if it is no
        // longer eligible; an uninscribed eligible item shows only the availability line.
        Ability ability = ability(event.getItemStack());
        if (ability != null) {
            event.getToolTip().add(Component.m_237110_("inscription.eternity.current", ability.title())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            event.getToolTip().add(ability.description().m_6881_().m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(Component.m_237115_("inscription.eternity.equip")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else if (eligible(event.getItemStack())) {
            event.getToolTip().add(Component.m_237115_("inscription.eternity.available")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }
    }

    private ScarInscription() {
    }
}
