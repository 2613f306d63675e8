/*
 * Container menu for the scar inscription table, with two modes held in synced data slots.
 * Inscription mode writes the selected ability onto the target item, and affix mode re-rolls its
 * equipment affixes. Slot 0 holds the single target, slot 1 the material, slots 2–28 the main
 * inventory and 29–37 the hotbar. Button ids arriving in m_6366_ toggle the mode, record the
 * selection, and reach applySelected or reroll only after problem or affixProblem reports "ready".
 * Those checks return short status keys in a fixed order, naming the first unmet requirement.
 */
package com.brisarel;

import cn.ixvemex.generated.bossawakeningbd19.GeneratedMod;
import com.brisarel.ScarInscription.Ability;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ScarInscriptionMenu extends AbstractContainerMenu {

    /**
     * Slot 0 is the target and slot 1 the material.
     */
    private final SimpleContainer input = new SimpleContainer(2);
    private final ContainerLevelAccess access;
    /**
     * Registered as a data slot so the chosen ability index is shared with the client; read
     * through selected(), which clamps it.
     */
    private final DataSlot selected = DataSlot.m_39401_();
    /** 0 = 裂痕刻印 (choose a skill); 1 = 部位刻印 (re-roll equip affixes). Toggled in-UI. */
    private final DataSlot affixMode = DataSlot.m_39401_();

    public ScarInscriptionMenu(int id, Inventory inventory) {
        this(id, inventory, ContainerLevelAccess.f_39287_);
    }

    public ScarInscriptionMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(ModInscriptionMenus.TABLE.get(), id);
        this.access = access;
        m_38895_(selected);
        m_38895_(affixMode);
        // Holds one item, and its acceptance rule switches with the mode, so an item that fits one
        // mode can be refused after toggling.
        m_38897_(new Slot(input, 0, 26, 45) {
            @Override public boolean m_5857_(ItemStack stack) {
                return affixMode() == 1 ? EquipAffixes.isEligible(stack) : ScarInscription.eligible(stack);
            }
            @Override public int m_6641_() { return 1; }
        });
        m_38897_(new Slot(input, 1, 72, 45) {
            @Override public boolean m_5857_(ItemStack stack) {
                // Accepts all three materials in either mode; problem and affixProblem decide
                // which one suits the current action.
                return stack.m_150930_(cn.ixvemex.generated.bossawakeningbd19.GeneratedMod.STAR_CORE.get())
                        || stack.m_150930_(ModItems.LAW_PRECIPITATE.get())
                        || stack.m_150930_(cn.ixvemex.generated.staticcarcass.GeneratedMod.STILL_FRAGMENT.get());
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 9–35 become menu slots 2–28, three rows of nine.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 47 + column * 18, 153 + row * 18));
            }
        }
        // Hotbar indices 0–8 become menu slots 29–37.
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 47 + column * 18, 211));
    }

    public int selected() {
        // Clamps to 0..3 for the four abilities, e.g. a synced 7 reads as 3 and -1 as 0, so
        // selectedAbility never indexes out of range.
        return Math.max(0, Math.min(Ability.values().length - 1, selected.m_6501_()));
    }

    public Ability selectedAbility() {
        return Ability.values()[selected()];
    }

    /**
     * Any nonzero value counts as affix mode.
     */
    public int affixMode() { return affixMode.m_6501_() == 0 ? 0 : 1; }

    /**
     * Returns the first unmet requirement as target, same, material or levels, else ready; the
     * target must be eligible and exactly one item, and re-applying the ability it already carries
     * is refused.
     */
    public String problem(Player player) {
        if (affixMode() == 1) return affixProblem(player);
        ItemStack target = input.m_8020_(0);
        if (!ScarInscription.eligible(target) || target.m_41613_() != 1)
            return "target";
        if (ScarInscription.ability(target) == selectedAbility()) return "same";
        ItemStack material = input.m_8020_(1);
        // Phase pays still fragments; the other abilities pay law precipitate.
        Item wanted = selectedAbility() == Ability.PHASE
                ? cn.ixvemex.generated.staticcarcass.GeneratedMod.STILL_FRAGMENT.get()
                : ModItems.LAW_PRECIPITATE.get();
        // E.g. PHASE needs at least 4 still fragments and RUPTURE at least 32 law precipitate; a
        // larger stack passes, and only the cost is taken.
        if (!material.m_150930_(wanted) || material.m_41613_() < selectedAbility().materialCost()) return "material";
        // Players whose f_35937_ ability flag is set skip the level requirement, matching the
        // skipped charge in applySelected.
        if (!player.m_150110_().f_35937_ && player.f_36078_ < ScarInscription.LEVEL_COST) return "levels";
        return "ready";
    }

    // ---- 部位刻印: re-roll equipment affixes for 1 star core or 2 law precipitates. Star cores roll the
    // better table; the pity counter grows on every roll without a high tier. ----
    private String affixProblem(Player player) {
        ItemStack target = input.m_8020_(0);
        if (!EquipAffixes.isEligible(target) || target.m_41613_() != 1) return "target";
        ItemStack material = input.m_8020_(1);
        // A star core needs 1 item and law precipitate 2; a still fragment fails as material here.
        boolean ultimate = material.m_150930_(GeneratedMod.STAR_CORE.get());
        boolean basic = material.m_150930_(ModItems.LAW_PRECIPITATE.get());
        if (!ultimate && !basic) return "material";
        int need = ultimate ? 1 : 2;
        if (material.m_41613_() < need) return "material";
        return "ready";
    }

    /**
     * Assumes affixProblem returned ready; the material in slot 1 chooses both the roll table and
     * how much is consumed.
     */
    private void reroll(Player player) {
        ItemStack target = input.m_8020_(0);
        ItemStack material = input.m_8020_(1);
        boolean ultimate = material.m_150930_(GeneratedMod.STAR_CORE.get());
        int pity = target.m_41784_().m_128451_("EternityAffixPity");
        // The current pity count feeds the roll before it is updated.
        List<EquipAffixes.Entry> rolled = EquipAffixes.roll(player.m_9236_().m_213780_(), ultimate, pity);
        EquipAffixes.write(target, rolled);
        boolean high = EquipAffixes.isHighTier(rolled); // reset pity on a high-tier roll
        // Otherwise pity grows by one, e.g. 3 becomes 4; it is stored on the target, so it travels
        // with the item.
        target.m_41784_().m_128405_("EternityAffixPity", high ? 0 : pity + 1);
        material.m_41774_(ultimate ? 1 : 2);
        // Marks the container changed after both stacks were altered in place.
        input.m_6596_();
        StringBuilder text = new StringBuilder();
        // Lists each rolled affix as translated name plus tier text, joined by " + ".
        for (var e : rolled) { if (text.length() > 0) text.append(" + "); text.append(Component.m_237115_(e.affix().translationKey()).getString()).append(' ').append(EquipAffixes.tierText(e.tier())); }
        player.m_5661_(Component.m_237113_("[刻印] 已重铸：" + text), true);
        // Pitch 1.2 here against 0.7 for an inscription.
        access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 1.2F));
    }

    /** Buttons 0..n-1 select an ability (and apply it when ready), n applies the selection, n+1 toggles the
     *  mode; in affix mode buttons 0..n re-roll. */
    @Override
    public boolean m_6366_(Player player, int id) {
        // Does nothing unless the f_46443_ flag is unset, the player passes the m_5833_ check, and
        // the menu is still valid for them.
        if (player.m_9236_().f_46443_ || player.m_5833_() || !m_6875_(player)) return false;
        int abilityCount = Ability.values().length;
        // With four abilities the toggle is button 5; it is tested first so it works in both
        // modes.
        if (id == abilityCount + 1) { affixMode.m_6422_(affixMode() == 0 ? 1 : 0); m_38946_(); return true; }
        if (affixMode() == 1) {
            // In affix mode buttons 0–4 all re-roll; other ids are rejected.
            if (id < 0 || id > abilityCount) return false;
            // On failure the status key is mapped to a chat hint and nothing is rolled or
            // consumed.
            if (!affixProblem(player).equals("ready")) { player.m_5661_(Component.m_237113_(switch (affixProblem(player)) { case "target" -> "[刻印] 先放一件能重铸的装备。"; case "material" -> "[刻印] 需要 1 个坍缩星核或 2 个法则析出物。"; default -> "[刻印] 现在不能重铸。"; }), true); return false; }
            reroll(player); m_38946_(); return true;
        }
        if (id >= 0 && id < abilityCount) {
            selected.m_6422_(id);
            // Picking an ability applies it at once when everything is ready; otherwise only the
            // selection changes and the click still returns true.
            if (problem(player).equals("ready")) return applySelected(player);
            m_38946_();
            return true;
        }
        // Button 4 applies the current selection, returning false if a requirement is unmet.
        if (id == abilityCount) return applySelected(player);
        return false;
    }

    private boolean applySelected(Player player) {
        // Repeats the full check because button 4 reaches this method without going through
        // problem in m_6366_.
        if (!problem(player).equals("ready")) return false;
        // Phase also grants the eternity:phased advancement.
        if (selectedAbility() == Ability.PHASE && player instanceof ServerPlayer sp) {
            try {
                var advancement = sp.m_20194_().m_129889_()
                        .m_136041_(ResourceLocation.fromNamespaceAndPath("eternity", "phased"));
                // A missing advancement is skipped, and the inscription still proceeds.
                if (advancement != null) {
                    sp.m_8960_().m_135988_(advancement, "done");
                }
            } catch (Throwable ignored) { /* a failed grant does not block the inscription */ }
        }
        // Writes the ability, consumes the ability's materialCost from slot 1, then charges
        // levels; these amounts match what problem verified.
        ScarInscription.apply(input.m_8020_(0), selectedAbility());
        input.m_8020_(1).m_41774_(selectedAbility().materialCost());
        if (!player.m_150110_().f_35937_) player.m_6749_(-ScarInscription.LEVEL_COST);
        input.m_6596_();
        access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 0.7F));
        player.m_5661_(Component.m_237110_("inscription.eternity.success", selectedAbility().title()), true);
        m_38946_();
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the access position still holds a scar inscription table for this
        // player.
        return m_38889_(access, player, ModBlocks.SCAR_INSCRIPTION_TABLE.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Hands the input container to m_150411_ only when f_46443_ is unset, the same guard the
        // button handler uses.
        if (!player.m_9236_().f_46443_) m_150411_(player, input);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click routing: slots 0–1 move back into the player slots, last slot first; law
        // precipitate goes to the material slot, eligible items to the target slot, and anything
        // else moves between main inventory and hotbar.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index < 2) {
            // The end index is exclusive, so 2..38 covers player slots 2–37.
            if (!m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
        } else if (stack.m_150930_(ModItems.LAW_PRECIPITATE.get())) {
            // Only law precipitate is routed to slot 1, and routing to slot 0 uses the inscription
            // rule whatever the mode.
            if (!m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
        } else if (ScarInscription.eligible(stack)) {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else if (index < 29) {
            // Main inventory slots 2–28 go to the hotbar; hotbar slots go back to the main
            // inventory.
            if (!m_38903_(stack, 29, 38, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 2, 29, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; otherwise it is marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        // Returning empty when nothing moved tells the caller to stop repeating the transfer.
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return original;
    }
}
