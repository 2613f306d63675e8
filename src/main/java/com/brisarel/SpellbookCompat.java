/*
 * Connects the mod to Iron's Spells 'n Spellbooks through events and item helpers. register() adds
 * the spell schools to the mod bus and subscribes this class's static handlers on the Forge bus.
 * On each cast by a server player holding the codex, onCastInner lowers the mana cost and charges
 * health for the cut, keeping running stats in static volatile fields. Before the server starts,
 * it writes any missing eternity spell config files and reloads the configs; it reloads once more
 * after start-up. scrollStacks builds one scroll item for each level of five fixed spells.
 */
package com.brisarel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.config.SpellConfigManager;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Glue to Iron's Spells 'n Spellbooks: the codex's cast billing, the
 * eternity spell configs and the eternity spell scrolls.
 */
public final class SpellbookCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Iron's Spells 'n Spellbooks mod id. */
    public static final String IRONS_MODID = "irons_spellbooks";

    /**
     * The mod list is queried on every call; nothing is cached.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(IRONS_MODID);
    }

    private SpellbookCompat() {}

    /**
     * Share of a spell's mana cost paid in health instead while the codex is held.
     */
    public static final double MANA_DISCOUNT = 0.3;

    /**
     * These are read through castCount() and lastHealthPaid() and zeroed by resetStats().
     * lastHealthPaid changes only when some health was actually paid, so a cast paying none leaves
     * the previous value in place.
     */
    private static volatile int castCount = 0;
    private static volatile float lastHealthPaid = 0f;

    public static int castCount() {
        return castCount;
    }

    public static float lastHealthPaid() {
        return lastHealthPaid;
    }

    public static void resetStats() {
        castCount = 0;
        lastHealthPaid = 0f;
    }

    /** Codex held in the mainhand, offhand, or a curio slot. */
    public static boolean isHolding(ServerPlayer player) {
        RegistryObject<Item> codex = ModItems.SPELLBOOK;
        // A null registry object means no codex item to match, so nobody counts as holding it.
        if (codex == null) {
            return false;
        }
        // Either hand stack matching the codex returns at once; otherwise the result of the curio
        // lookup decides.
        if (player.m_21205_().m_150930_(codex.get()) || player.m_21206_().m_150930_(codex.get())) {
            return true;
        }
        return !CurioCompat.findCurioStack(player, codex.get()).m_41619_();
    }

    /**
     * While the player holds the codex, part of each spell's mana cost is paid
     * in health instead, never taking the player below 1 health; whatever
     * health can't cover stays a mana cost.
     */
    @SubscribeEvent
    public static void onCast(SpellOnCastEvent event) {
        EventListenerGuard.run("SpellbookCompat.onCast", () -> onCastInner(event));
    }

    private static void onCastInner(SpellOnCastEvent event) {
        // Casters that are not server players keep their full cost and are not counted.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
            if (!EternityConfig.get(EternityConfig.SPELLBOOK_ENABLED)) {
                return;
            }
            if (!isHolding(player)) {
                return;
            }
            int original = event.getManaCost();
            // A zero or negative cost is left alone and does not count as a cast.
            if (original <= 0) {
                return;
            }
            double hpPerMana = EternityConfig.SPELLBOOK_HP_PER_MANA.get();
            // Worked example: a cost of 25 with hpPerMana 0.5 gives discounted floor(17.5) = 17,
            // savedMana 8 and wantToPay 4.0. A player at 3 health has room 2, so paid is 2 and
            // unpaidMana is ceil(2 / 0.5) = 4. finalCost is 21, and the message reports 4 mana
            // saved and "2.0".
            int discounted = (int) Math.floor(original * 0.7);
            int savedMana = original - discounted;
            float wantToPay = (float) (savedMana * hpPerMana);
            // Room is the health above 1, floored at 0, so a player at 1 health or below pays
            // nothing and the whole cut returns as mana.
            float room = Math.max(0f, player.m_21223_() - 1f);
            float paid = Math.min(wantToPay, room);
            // If hpPerMana is 0, then wantToPay and paid are both 0; the division yields NaN,
            // which casts to 0, so no mana is added back.
            int unpaidMana = (int) Math.ceil(Math.max(0, wantToPay - paid) / hpPerMana);
            int finalCost = discounted + unpaidMana;

            // The cost is lowered on the event before the health is taken, and the health is only
            // touched when paid is above zero.
            event.setManaCost(finalCost);
            if (paid > 0) {
                player.m_21153_(player.m_21223_() - paid);
                lastHealthPaid = paid;
            }
            // A cast is counted even when no health was paid, as long as the player held the codex
            // and the cost was positive.
            castCount++;
            // The message shows the mana actually saved and the health paid to one decimal;
            // Locale.ROOT keeps the decimal separator a dot on every system locale.
            player.m_5661_(Component.m_237110_(
                    "message.eternity.codex_paid",
                    original - finalCost,
                    String.format(Locale.ROOT, "%.1f", paid)
            ).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Writes a spell config file from the spell's defaults for every eternity
     * spell that has none yet; existing files are kept. Then reloads the
     * spell configs.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        EventListenerGuard.run("SpellbookCompat.onServerAboutToStart", () -> onServerAboutToStartInner(event));
    }

    private static void onServerAboutToStartInner(ServerAboutToStartEvent event) {
        try {
            int written = 0;
            int kept = 0;
            // The files go into an eternity subfolder of Iron's Spells' spell config directory.
            File dir = new File(SpellConfigManager.getSpellConfigDir(), "eternity");
            // If the folder can't be created, the method returns before writing any file and skips
            // the config reload.
            if (!dir.exists() && !dir.mkdirs()) {
                LOGGER.warn("[eternity] could not create spell config dir {}", dir);
                return;
            }
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            for (AbstractSpell spell : SpellRegistry.REGISTRY.get()) {
                // Only spells whose resource namespace, read through m_135827_(), is "eternity"
                // get a file; all other registered spells are skipped.
                if (!"eternity".equals(spell.getSpellResource().m_135827_())) {
                    continue;
                }
                File file = new File(dir, spell.getSpellResource().m_135815_() + ".json");
                // An existing file is counted as kept and never overwritten, so edits made to it
                // survive restarts.
                if (file.exists()) {
                    kept++;
                    continue;
                }
                DefaultConfig dc = spell.getDefaultConfig();
                JsonObject json = new JsonObject();
                json.addProperty("irons_spellbooks:school", dc.schoolResource.toString());
                json.addProperty("irons_spellbooks:enabled", dc.enabled);
                json.addProperty("irons_spellbooks:max_level", dc.maxLevel);
                // The rarity is written in lower case using Locale.ROOT, which avoids
                // locale-specific case mapping.
                json.addProperty("irons_spellbooks:min_rarity", dc.minRarity.toString().toLowerCase(Locale.ROOT));
                json.addProperty("irons_spellbooks:cooldown_in_seconds", dc.cooldownInSeconds);
                json.addProperty("irons_spellbooks:allow_crafting", dc.allowCrafting);
                // Both multipliers are always written as 1.0 and are not taken from the spell's
                // defaults.
                json.addProperty("irons_spellbooks:power_multiplier", 1.0);
                json.addProperty("irons_spellbooks:mana_cost_multiplier", 1.0);
                // Try-with-resources closes the writer even on failure. An I/O error jumps to the
                // outer catch, which skips the remaining spells and the reload below.
                try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                    w.write(gson.toJson(json));
                }
                written++;
            }

            // The reload happens after writing, so the newly created files are read in the same
            // start-up.
            SpellConfigManager.getInstance().handleServerConfigUpdate();

            LOGGER.info("[eternity] spell config: {} written, {} kept", written, kept);
        } catch (Throwable t) {
            LOGGER.warn("[eternity] could not write spell configs: {}", t.toString());
        }
    }

    /**
     * Reloads Iron's Spells' spell configs once the server has started.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs at HIGHEST priority, ahead of this event's lower-priority listeners on the bus; any
        // failure during the refresh is only logged.
        EventListenerGuard.run("SpellbookCompat.onServerStarted", () -> {
            try {
                SpellConfigManager.getInstance().handleServerConfigUpdate();
            } catch (Throwable t) {
                LOGGER.warn("[eternity] could not refresh spell configs: {}", t.toString());
            }
        });
    }

    public static void register() {
        // The spell schools are registered on the mod bus.
        ModSchools.SCHOOLS.register(
                FMLJavaModLoadingContext.get().getModEventBus());

        // Static @SubscribeEvent handlers on the Forge bus.
        MinecraftForge.EVENT_BUS.register(SpellbookCompat.class);

        LOGGER.info("[eternity] star codex hooks registered (Iron's Spells {} +{})",
                IRONS_MODID, StarCodexItem.powerPercent());
    }

    // -------------------------------------------------------------------
    // Scrolls
    // -------------------------------------------------------------------

    /**
     * One scroll for every level, from the spell's minimum to its maximum,
     * of each eternity spell.
     */
    public static List<ItemStack> scrollStacks() {
        List<ItemStack> out = new ArrayList<>();
        Item scroll = ItemRegistry.SCROLL.get();
        // The scrolls come from exactly these five spells, and the list order fixes the order of
        // the returned stacks.
        for (RegistryObject<AbstractSpell> ro : List.of(EternitySpells.LIFE_SEVER, EternitySpells.WITHERED_BLOOD,
                EternitySpells.LIFE_EROSION, EternitySpells.FINAL_ECHO, EternitySpells.BLOOD_RECKONING)) {
            AbstractSpell spell = ro.get();
            // Both level bounds are inclusive; a spell whose minimum is above its maximum adds no
            // scroll.
            for (int level = spell.getMinLevel(); level <= spell.getMaxLevel(); level++) {
                ItemStack stack = new ItemStack(scroll);
                // A new container is built for the spell and level and saved onto the same stack
                // before the stack is added.
                ISpellContainer.createScrollContainer(spell, level, stack).save(stack);
                out.add(stack);
            }
        }
        return out;
    }
}
