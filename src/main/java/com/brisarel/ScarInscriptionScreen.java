/*
 * Draws the inscription menu's screen in two pages, chosen each frame by the menu's affixMode(): a
 * grid with one button per ScarInscription.Ability, and an affix page that hides that grid. An
 * ability click stores its index in localSelected and sends it at once through send(), which
 * passes the menu's f_38840_ and a numeric id to f_96541_.f_91072_.m_105208_. The apply button
 * resends localSelected, and the page button sends the ability count plus one. Each frame m_88315_
 * relabels the page and apply buttons and enables apply only when the menu's problem() for the
 * local player is "ready". The nested Registration binds this screen to ModInscriptionMenus.TABLE
 * during client setup.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class ScarInscriptionScreen extends AbstractContainerScreen<ScarInscriptionMenu> {
    /**
     * Holds only the grid buttons, not apply or page, so m_88315_ can switch their f_93624_ as one
     * group.
     */
    private final List<RuneButton> abilityButtons = new ArrayList<>();
    private Button apply;
    private Button page;
    /**
     * Index of the highlighted ability; each RuneButton compares its own choice against it to pick
     * the selected colors.
     */
    private int localSelected;

    public ScarInscriptionScreen(ScarInscriptionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 256 by 236 matches the first fill drawn in m_7286_, so changing one means changing the
        // other.
        f_97726_ = 256;
        f_97727_ = 236;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Taken from the menu when m_7856_ runs and changed by each ability click. Apply sends this
        // value, and ability() clamps it before indexing.
        localSelected = this.f_97732_.selected();
        int abilities = ScarInscription.Ability.values().length;
        // Buttons fill two columns 60 pixels apart and rows 22 pixels apart; ability 3, for
        // example, gets col 1 and row 1 and sits at left+172, top+46.
        for (int i = 0; i < abilities; i++) {
            // A copy is needed because a lambda can only capture effectively final locals, and it
            // gives each button its own index.
            int choice = i;
            int col = i % 2;
            int row = i / 2;
            RuneButton button = new RuneButton(f_97735_ + 112 + col * 60, f_97736_ + 24 + row * 22, 56, 19,
                    ScarInscription.Ability.values()[i].title(), b -> { localSelected = choice; send(choice); }, choice);
            abilityButtons.add(button);
            m_142416_(button);
        }
        // Passes -1 as choice so this button is never drawn as selected; the id it sends is
        // whatever localSelected holds at click time.
        this.apply = m_142416_(new RuneButton(f_97735_ + 16, f_97736_ + 103, 82, 18,
                Component.m_237115_("inscription.eternity.apply"), b -> send(localSelected), -1));
        // With N abilities, ids 0 to N-1 are abilities and this button sends N+1, so it cannot
        // collide with an ability id.
        this.page = m_142416_(new RuneButton(f_97735_ + 6, f_97736_ + 6, 62, 16, Component.m_237115_("inscription.eternity.page.affix"), b -> send(ScarInscription.Ability.values().length + 1), -1));
    }

    /**
     * Clamps into 0..length-1, so an out-of-range value from the menu still gives a valid ability;
     * with five abilities, 7 gives the last and -2 the first.
     */
    private ScarInscription.Ability ability() {
        ScarInscription.Ability[] all = ScarInscription.Ability.values();
        return all[Math.max(0, Math.min(all.length - 1, localSelected))];
    }

    /**
     * When f_96541_ or its f_91072_ is null the click is dropped without any message.
     */
    private void send(int id) {
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The page comes from the menu on every frame rather than being stored here, so visibility
        // and labels follow it as soon as it changes.
        boolean affixPage = this.f_97732_.affixMode() == 1;
        for (RuneButton b : abilityButtons) {
            b.f_93624_ = !affixPage;
        }
        // page is checked for null but apply is not, so this method relies on m_7856_ having run
        // first.
        if (page != null) {
            page.m_93666_(Component.m_237115_(affixPage ? "inscription.eternity.page.phase" : "inscription.eternity.page.affix"));
        }
        apply.m_93666_(Component.m_237115_(affixPage ? "inscription.eternity.affix.apply" : "inscription.eternity.apply"));
        // Apply stays disabled while f_96541_ or f_91074_ is null; the "ready" literal is the same
        // string the status text uses for its success color.
        apply.f_93623_ = f_96541_ != null && f_96541_.f_91074_ != null && this.f_97732_.problem(f_96541_.f_91074_).equals("ready");
        // Labels and enabled state are set before super draws the widgets, so the frame shows
        // current values.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_; int y = f_97736_;
        // Layers are drawn back to front, each later call painting over earlier ones; this first
        // fill covers the full 256 by 236 area.
        g.m_280509_(x, y, x + 256, y + 236, -15725543);
        g.m_280637_(x + 1, y + 1, 254, 234, -5536175);
        g.m_280637_(x + 4, y + 4, 248, 228, -12241841);
        g.m_280024_(x + 6, y + 6, x + 250, y + 24, -12770483, -14674898);
        g.m_280509_(x + 10, y + 27, x + 104, y + 124, -14674135);
        g.m_280509_(x + 109, y + 52, x + 246, y + 122, -15133918);
        g.m_280656_(x + 10, x + 245, y + 137, -8891594);
        g.m_280656_(x + 44, x + 68, y + 52, -4418977);
        g.m_280509_(x + 54, y + 49, x + 57, y + 56, -2573695);
        // Each menu slot gets an 18 by 18 rectangle one pixel outside its 16 by 16 area, a dark 16
        // by 16 fill, and a call spanning x to x+15 at y+16.
        for (Slot slot : this.f_97732_.f_38839_) {
            g.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, -9809289);
            g.m_280509_(x + slot.f_40220_, y + slot.f_40221_, x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, -15922669);
            g.m_280656_(x + slot.f_40220_, x + slot.f_40220_ + 15, y + slot.f_40221_ + 16, -5008542);
        }
        // The nested loops give four corners at offsets 7 or 242 across and 7 or 222 down, each
        // marked by a 7 by 2 and a 2 by 7 rectangle that meet at the corner point.
        for (int dx : new int[]{7, 242}) for (int dy : new int[]{7, 222}) { g.m_280509_(x + dx, y + dy, x + dx + 7, y + dy + 2, -2706569); g.m_280509_(x + dx, y + dy, x + dx + 2, y + dy + 7, -2706569); }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280653_(this.f_96547_, this.f_96539_, 128, 11, 15916462);
        // The affix page returns early, so none of the ability text below is drawn on it.
        if (this.f_97732_.affixMode() == 1) {
            g.m_280614_(this.f_96547_, Component.m_237115_("inscription.eternity.affix.target"), 16, 31, 13088726, false);
            g.m_280614_(this.f_96547_, Component.m_237115_("inscription.eternity.affix.material"), 63, 31, 13088726, false);
            // Reads the affixes of the stack in slot 0; the loop joins each translated name and
            // tier text with spaces, and an empty result falls back to the none key.
            List<EquipAffixes.Entry> current = EquipAffixes.read(this.f_97732_.m_38853_(0).m_7993_());
            StringBuilder cur = new StringBuilder();
            for (EquipAffixes.Entry e : current) { if (cur.length() > 0) cur.append(' '); cur.append(Component.m_237115_(e.affix().translationKey()).getString()).append(' ').append(EquipAffixes.tierText(e.tier())); }
            g.m_280614_(this.f_96547_, Component.m_237110_("inscription.eternity.affix.current", cur.length() == 0 ? Component.m_237115_("inscription.eternity.none") : Component.m_237113_(cur.toString())), 15, 72, 14203631, false);
            g.m_280554_(this.f_96547_, Component.m_237115_("inscription.eternity.affix.hint"), 110, 62, 120, 13616092);
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                String problem = this.f_97732_.problem(f_96541_.f_91074_);
                // The key is built from the problem string, so each value problem() can return
                // needs a matching affix.status translation.
                g.m_280653_(this.f_96547_, Component.m_237115_("inscription.eternity.affix.status." + problem), 128, 126, problem.equals("ready") ? 11132064 : 14071733);
            }
            g.m_280614_(this.f_96547_, this.f_169604_, 47, 141, 11903941, false);
            return;
        }
        g.m_280653_(this.f_96547_, this.f_96539_, 128, 11, 15916462);
        g.m_280614_(this.f_96547_, Component.m_237115_("inscription.eternity.target"), 16, 31, 13088726, false);
        // ability() clamps, so these lines draw a valid ability even when localSelected is out of
        // range.
        g.m_280614_(this.f_96547_, ability().materialName(), 63, 31, 13088726, false);
        g.m_280614_(this.f_96547_, Component.m_237110_("inscription.eternity.cost.material", ability().materialCost()), 15, 72, 14203631, false);
        // The level cost shown is the fixed number 5, not read from the ability.
        g.m_280614_(this.f_96547_, Component.m_237110_("inscription.eternity.cost.levels", 5), 15, 86, 12114313, false);
        g.m_280554_(this.f_96547_, ability().description(), 110, 70, 120, 13616092);
        // This is the ability already on the stack in slot 0, separate from the one selected on
        // the buttons; null is shown as none.
        ScarInscription.Ability current = ScarInscription.ability(this.f_97732_.m_38853_(0).m_7993_());
        Component currentText = current == null ? Component.m_237115_("inscription.eternity.none") : current.title();
        g.m_280614_(this.f_96547_, Component.m_237110_("inscription.eternity.current", currentText), 114, 109, 14926729, false);
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            String problem = this.f_97732_.problem(f_96541_.f_91074_);
            // Only the material problem passes arguments, the selected ability's material name and
            // cost; every other problem uses a key with no arguments.
            Component status = "material".equals(problem)
                    ? Component.m_237110_("inscription.eternity.status.material", ability().materialName(), ability().materialCost())
                    : Component.m_237115_("inscription.eternity.status." + problem);
            g.m_280653_(this.f_96547_, status, 128, 126, problem.equals("ready") ? 11132064 : 14071733);
        }
        g.m_280614_(this.f_96547_, this.f_169604_, 47, 141, 11903941, false);
    }

    /**
     * Draws its own box instead of the default look; choice is the ability index it stands for, or
     * -1 for buttons that are never highlighted.
     */
    private final class RuneButton extends Button {
        private final int choice;

        RuneButton(int x, int y, int width, int height, Component text, OnPress press, int choice) {
            super(x, y, width, height, text, press, f_252438_);
            this.choice = choice;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // choice >= 0 keeps apply and page, which pass -1, from ever matching localSelected.
            boolean selected = choice >= 0 && localSelected == choice;
            // Disabled is checked first, then selected, then m_198029_, so a disabled button shows
            // the disabled border even when selected.
            int border = !f_93623_ ? -11450283 : selected ? -1392002 : m_198029_() ? -3496209 : -7706225;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), border);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + m_5711_() - 1, m_252907_() + m_93694_() - 1, selected ? -11063192 : -13951687);
            // Text is centered across the width and placed (height - 8) / 2 down, so a 19 pixel
            // button puts it 5 pixels below its top.
            g.m_280653_(ScarInscriptionScreen.this.f_96547_, m_6035_(), m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2, f_93623_ ? 15851454 : 8550536);
        }
    }

    @Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLClientSetupEvent event) {
            // enqueueWork hands the registration over as queued work to run after the handler,
            // rather than running it inside the event.
            event.enqueueWork(() -> MenuScreens.m_96206_(ModInscriptionMenus.TABLE.get(),
                    (menu, inventory, title) -> new ScarInscriptionScreen(menu, inventory, title)));
        }
    }
}
