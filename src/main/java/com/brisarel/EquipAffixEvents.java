package com.brisarel;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Enforcement of equipment affixes: tooltip display, crafting rolls,
 *  attribute modifiers, and the damage/heal hooks driven by affix tiers. */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EquipAffixEvents {
    private EquipAffixEvents() {}

    // Stable modifier UUIDs.
    private static final UUID EDGE_ID = UUID.fromString("6f1b3c52-8a4d-4a11-9c07-2b8f5d3e7a10");
    private static final UUID FOCUS_ID = UUID.fromString("c4a7e913-2d55-4f0b-8e6a-1d9c7b2f4a83");
    // Per-tier strength of the MULTIPLY_TOTAL modifiers.
    private static final float EDGE_PER_TIER = 0.05F;    // +5% per tier
    private static final double FOCUS_PER_TIER = 0.3;    // +30% per tier

    // ── Tooltip: lists the stored affixes ──
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        try {
            List<EquipAffixes.Entry> entries = EquipAffixes.read(event.getItemStack());
            if (entries.isEmpty()) return;
            event.getToolTip().add(
                Component.m_237113_("词条").m_130940_(ChatFormatting.DARK_GRAY));
            for (EquipAffixes.Entry e : entries) {
                event.getToolTip().add(
                    Component.m_237115_(e.affix().translationKey())
                        .m_130946_(" " + EquipAffixes.tierText(e.tier()))
                        .m_130940_(ChatFormatting.BLUE));
            }
        } catch (Throwable ignored) {
            // Never break the tooltip.
        }
    }

    // ── Crafting: a chance of one affix roll per crafted piece ──
    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        try {
            ItemStack stack = event.getCrafting();
            if (stack.m_41619_()) return;
            if (!isEligible(stack)) return;
            // A piece that already has affixes never rolls again.
            if (!EquipAffixes.read(stack).isEmpty()) return; // once per item

            float rate = 0.15F;                                         // base chance
            // Armor gets a 0.30 chance; everything else eligible gets 0.15.
            if (stack.m_41720_() instanceof ArmorItem) rate *= 2.0F;    // armor rolls twice as often
            if (event.getEntity().m_9236_().m_213780_().m_188501_() >= rate) return;

            List<EquipAffixes.Entry> rolled = EquipAffixes.roll(
                event.getEntity().m_9236_().m_213780_(),
                false, 0);
            EquipAffixes.write(stack, rolled);
        } catch (Throwable ignored) {
            // Never break the crafting screen.
        }
    }

    /** Weapons, tools, armor and described curios can carry affixes. */
    private static boolean isEligible(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof ArmorItem
            || stack.m_41720_() instanceof AxeItem || stack.m_41720_() instanceof DiggerItem
            || stack.m_41720_() instanceof DescribedCurioItem || stack.m_41720_() instanceof TieredItem;
    }

    // ── Edge + focus modifiers and reflow, every 20 ticks ──
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, only server-side, and only when the player's age is a
        // multiple of 20.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_() || (player.f_19797_ % 20) != 0) return;
        try {
            // A best tier of 0 gives an amount of 0, which removes the modifier, so unequipping
            // clears it within 20 ticks.
            applyModifier(player, Attributes.f_22283_, EDGE_ID,
                "eternity:edge", EquipAffixes.bestTier(player, EquipAffix.EDGE) * EDGE_PER_TIER);
            applyModifier(player, Attributes.f_22278_, FOCUS_ID,
                "eternity:focus", EquipAffixes.bestTier(player, EquipAffix.FOCUS) * FOCUS_PER_TIER);
            reflowTick(player);
        } catch (Throwable ignored) {
            // A bad modifier read must never crash the player tick.
        }
    }

    /** Idempotent apply/remove of a MULTIPLY_TOTAL modifier keyed to a stable UUID. */
    private static void applyModifier(Player player, Attribute attr,
                                      UUID id, String name, double amount) {
        AttributeInstance inst = player.m_21051_(attr);
        if (inst == null) return;
        AttributeModifier existing = inst.m_22111_(id);
        // A zero or negative amount means no modifier at all.
        if (amount <= 0) {
            if (existing != null) inst.m_22120_(id);
            return;
        }
        // An equal amount is a no-op, so the attribute is not rebuilt every second.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 1e-6) return; // unchanged
        // The old modifier is removed first, since the instance holds one modifier per UUID.
        if (existing != null) inst.m_22120_(id);
        inst.m_22118_(new AttributeModifier(id, name, amount,
            AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    // ── Amplify / scar-hunt / sunder: extra damage against targets with certain monster affixes ──
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        try {
            if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
            LivingEntity target = event.getEntity();
            if (target == attacker) return;

            // Factors multiply together. A target matching both amplify tier 3 (1.45) and sunder
            // tier 1 (1.30) takes ×1.885.
            float mult = 1.0F;
            // amplify: +15% per tier
            int amp = EquipAffixes.bestTier(attacker, EquipAffix.AMPLIFY);
            if (hasAny(target, MonsterAffix.Affix.OWN_FRAME, MonsterAffix.Affix.CAPPED, MonsterAffix.Affix.HARDEN))
                mult *= 1.0F + 0.15F * amp;
            // scar-hunt: +10% per tier
            int scar = EquipAffixes.bestTier(attacker, EquipAffix.SCARHUNT);
            if (hasAny(target, MonsterAffix.Affix.LIFE_SCAR, MonsterAffix.Affix.REBORN, MonsterAffix.Affix.UNDYING))
                mult *= 1.0F + 0.10F * scar;
            // sunder: +30% per tier
            int sun = EquipAffixes.bestTier(attacker, EquipAffix.SUNDER);
            if (hasAny(target, MonsterAffix.Affix.BARRIER, MonsterAffix.Affix.SYMBIOSIS))
                mult *= 1.0F + 0.30F * sun;

            // Tiers are never negative, so mult only ever raises damage.
            if (mult > 1.0F) event.setAmount(event.getAmount() * mult);
        } catch (Throwable ignored) {
            // Never let an affix interfere with hit resolution.
        }
    }

    /** Any-of guard: does the target carry ANY of these affixes? */
    private static boolean hasAny(LivingEntity target, MonsterAffix.Affix... ids) {
        // Returns on the first match.
        for (MonsterAffix.Affix id : ids) if (MonsterAffix.has(target, id)) return true;
        return false;
    }

    // ── Bloodtrace: cuts healing of lifesteal/barrier monsters last hurt by the wearer ──
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        try {
            LivingEntity living = event.getEntity();
            if (living instanceof Player) return; // only non-player healers are affected
            if (!hasAny(living, MonsterAffix.Affix.LIFESTEAL, MonsterAffix.Affix.BARRIER)) return;
            LivingEntity src = living.m_21188_();
            if (!(src instanceof Player attacker)) return;

            int tier = EquipAffixes.bestTier(attacker, EquipAffix.BLOODTRACE);
            if (tier <= 0) return;

            // The floor of 0.1 means tier 3 keeps exactly 10%, and any higher tier still keeps
            // 10%.
            float keep = 1.0F - 0.30F * tier;             // tier 1/2/3 → -30/-60/-90%
            event.setAmount(event.getAmount() * Math.max(0.1F, keep));
        } catch (Throwable ignored) {
            // Never break heal resolution.
        }
    }

    // ── Reflow / kindle ──

    /** REFLOW: while healing is blocked, heal 0.5% of max health per tier.
     *  Called from the 20-tick {@link #onPlayerTick} block. */
    public static void reflowTick(Player player) {
        try {
            int tier = EquipAffixes.bestTier(player, EquipAffix.REFLOW);
            if (tier <= 0) return;
            // Heals only while the healing-blocked effect is present.
            if (player.m_21124_(ModMobEffects.healingBlocked()) == null) return; // not blocked
            // 0.5/1/1.5 % of max health per call.
            float amount = player.m_21233_() * (0.005F * tier);
            player.m_5634_(amount);
        } catch (Throwable ignored) {
            // Never break the player tick.
        }
    }

    /** KINDLE: grants a short strength effect scaled by tier. */
    public static void kindle(Player player) {
        try {
            int tier = EquipAffixes.bestTier(player, EquipAffix.KINDLE);
            if (tier <= 0) return;
            // Amplifier is 0-based: tier 1 → I, tier 2 → II, tier 3 → III.
            int duration;
            // Tier 3 and above all get 100 ticks. The amplifier is tier - 1, so it keeps rising
            // past tier 3.
            switch (tier) {
                case 1: duration = 40; break;   // 2s
                case 2: duration = 60; break;   // 3s
                default: duration = 100; break; // 5s
            }
            // The flags are ambient false, visible false, show icon true.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, tier - 1, false, false, true));
        } catch (Throwable ignored) {
            // Never break effect application.
        }
    }

    // ── Devourward ──

    /** DEVOURWARD: returns 30% per tier of {@code extra} to the attacker as damage. */
    public static void devourReflect(Player victim, LivingEntity attacker, float extra) {
        try {
            int tier = EquipAffixes.bestTier(victim, EquipAffix.DEVOURWARD);
            if (tier <= 0) return;
            // No reflection for a missing attacker or for self-damage.
            if (attacker == null || attacker == victim) return;
            // With extra = 10 at tier 2, 6 damage is returned. Zero or negative extra returns
            // nothing.
            float back = extra * (0.3F * tier);
            if (back > 0) attacker.m_6469_(victim.m_269291_().m_269425_(), back);
        } catch (Throwable ignored) {
            // Never break damage resolution.
        }
    }
}
