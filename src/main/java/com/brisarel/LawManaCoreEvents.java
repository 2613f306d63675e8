package com.brisarel;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 法则核心 passive effect.
 *
 * While the 法则核心 curio is worn, its bearer's spell power grows by 0.1 (multiply-base) for
 * every full 200 of Iron's Spellbooks mana currently stored. The bonus is applied through the
 * "irons_spellbooks:spell_power" attribute.
 *
 * Implemented as an {@link AttributeModifier} with operation {@code MULTIPLY_BASE}. Once per
 * second the old modifier is removed and, if the curio is worn and the bonus is positive, a new
 * one with the current value is added.
 */
public final class LawManaCoreEvents {
    /** Mana per stack. */
    public static final double MANA_PER_STACK = 200.0;
    /** Spell-power bonus granted per stack. */
    public static final double SPELL_POWER_PER_STACK = 0.1;

    /**
     * The fixed id lets each refresh find and remove the previous modifier; a different id would
     * no longer match modifiers already on players.
     */
    private static final UUID MODIFIER_ID = UUID.fromString("8f1c2a64-3e0d-4c7b-9a51-2d6e8b4f0c13");
    private static final ResourceLocation SPELL_POWER = new ResourceLocation("irons_spellbooks", "spell_power");
    private static final String MODIFIER_NAME = "eternity_law_mana_core";

    private LawManaCoreEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Keyed to the player's own tick count, so the bonus lags mana changes by up to a second.
        if (player.f_19797_ % 20 != 0) return; // re-evaluate once a second

        if (ModItems.LAW_MANA_CORE == null) return;
        boolean worn = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(ModItems.LAW_MANA_CORE.get()).isPresent())
                .orElse(false);
        // When the curio is not worn, 0 is passed, which removes the modifier and adds nothing.
        apply(player, worn ? bonus(player) : 0.0);
    }

    /** floor(stored mana / 200) × 0.1 — no mana ⇒ `0.0` bonus. */
    private static double bonus(ServerPlayer player) {
        try {
            double mana = MagicData.getPlayerMagicData(player).getMana();
            // The negated test also rejects NaN.
            if (!(mana > 0)) return 0.0;
            // 450 mana gives 2 stacks and a 0.2 bonus; 199 mana gives none.
            int stacks = (int) Math.floor(mana / MANA_PER_STACK);
            if (stacks <= 0) return 0.0;
            return stacks * SPELL_POWER_PER_STACK;
        } catch (Throwable ignored) {
            return 0.0;
        }
    }

    private static void apply(ServerPlayer player, double amount) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(SPELL_POWER);
        if (attribute == null) return; // spell_power attribute not registered
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        // The modifier is removed first so its id is not already present when the new one is
        // added.
        if (instance.m_22111_(MODIFIER_ID) != null) instance.m_22120_(MODIFIER_ID);
        if (amount > 0) {
            // With MULTIPLY_BASE, 0.2 adds 20% of the attribute's base value.
            instance.m_22125_(new AttributeModifier(MODIFIER_ID, MODIFIER_NAME, amount,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }
}
