/*
 * Bootstraps the mod when Forge constructs the class named by the @Mod annotation. The constructor
 * does all the work in one fixed pass. It registers network channels, ingredient serializers and
 * deferred registers on the mod event bus, then the common config. It then registers static
 * handler classes on MinecraftForge.EVENT_BUS. Classes that reference optional mods are touched
 * only after a ModList or SpellbookCompat check. Helpers in this class cover version lookup and a
 * best-effort preload of log4j types.
 */
package com.brisarel;

import cn.ixvemex.generated.bboss9.JudgmentNetwork;
import cn.ixvemex.generated.mod3fb5e4bf.common.entity.GiantScorpion;
import cn.ixvemex.generated.mod4209bf2d.TitleNetwork;
import cn.ixvemex.generated.tidal.TidalModule;

import com.brisarel.mesh.SpellMeshNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(EternityMod.MODID)
public class EternityMod {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final String MODID = "eternity";

    /**
     * Used only as the ModList key that gates CuriosCompat.register in the constructor.
     */
    public static final String CURIOS_MODID = "curios";

    /**
     * Any Throwable from the lookup, as well as an absent container, yields "?", so callers always
     * get a non-null string.
     */
    public static String versionString() {
        try {
            return net.minecraftforge.fml.ModList.get().getModContainerById(MODID)
                .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
        } catch (Throwable t) { return "?"; }
    }

    /**
     * For each of the three log4j class names, tries the loaders in order and counts the name once
     * as soon as any loader resolves it, so the result is between 0 and 3. Failures are swallowed
     * and only the count is logged.
     */
    private static int warmUpEventBusLogger() {
        String[] clazzes = new String[]{
            "org.apache.logging.log4j.util.MessageSupplier",
            "org.apache.logging.log4j.message.Message",
            "org.apache.logging.log4j.Marker",
        };
        ClassLoader[] loaders = new ClassLoader[]{
            net.minecraftforge.eventbus.EventBus.class.getClassLoader(),
            EternityMod.class.getClassLoader(),
            Thread.currentThread().getContextClassLoader(),
            ClassLoader.getSystemClassLoader(),
        };
        int ok = 0;
        for (String cls : clazzes) {
            for (ClassLoader cl : loaders) {
                // The thread context loader can be null, so null entries are skipped rather than
                // passed to Class.forName.
                if (cl == null) continue;
                try {
                    // Passing false loads the class without running its static initializers.
                    Class.forName(cls, false, cl);
                    ok++;
                    // Stops at the first loader that succeeds, so one name never adds more than 1
                    // to ok.
                    break;
                } catch (Throwable ignored) {}
            }
        }
        // Even the log call is guarded so the warm-up can never make construction fail.
        try {
            LOGGER.info("[eternity] event-bus logger warm-up: {} of {} log4j types preloaded (best effort -- makes handler exceptions show up in the log instead of a bare LinkageError)", ok, clazzes.length);
        } catch (Throwable ignored) {}
        return ok;
    }

    /**
     * Registration order matters where one step reads another's output:
     * ModItems.registerConditional follows ModItems.register, and ModRecipes.registerScarScroll
     * follows ModRecipes.register.
     */
    public EternityMod() {
        RelicNetwork.register();
        SpearThrustNetwork.register();
        JudgmentNetwork.register();
        TitleNetwork.register();
        SpellMeshNetwork.init();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Runs before any handler class in this constructor is registered on
        // MinecraftForge.EVENT_BUS.
        warmUpEventBusLogger();
        BindingCurseBookIngredientSerializer.register();
        CompleteCurseRingIngredientSerializer.register();
        EternityBookIngredientSerializer.register();
        ModEnchantments.register(modBus);
        ModInscriptionMenus.MENUS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModItems.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        cn.ixvemex.generated.staticcarcass.GeneratedMod.register(modBus);
        // Each listener calls ModEntities.*.get() only when the attribute event fires, so the
        // registry object is resolved after registration rather than during construction.
        modBus.addListener((net.minecraftforge.event.entity.EntityAttributeCreationEvent event) ->
            event.put(ModEntities.CONVERGENCE.get(), ConvergenceEntity.createAttributes().m_22265_()));
        modBus.addListener((net.minecraftforge.event.entity.EntityAttributeCreationEvent event) ->
            event.put(ModEntities.GIANT_SCORPION.get(), GiantScorpion.createAttributes().m_22265_()));
        ModRecipes.register(modBus);
        ModItems.registerConditional();
        ModLootModifiers.register(modBus);
        ModTiers.register();
        ModCreativeTabs.register(modBus);
        TidalModule.init(modBus);
        cn.ixvemex.generated.bossboss5f6f.GeneratedMod.register(modBus);
        cn.ixvemex.generated.bossaibossaiboss.GeneratedMod.register(modBus);
        cn.ixvemex.generated.bboss9.GeneratedMod.register(modBus);
        cn.ixvemex.generated.mod4a201094.GeneratedMod.register(modBus);
        cn.ixvemex.generated.forge1201forge10341.GeneratedMod.register(modBus);
        cn.ixvemex.generated.modd7d28d98.GeneratedMod.register(modBus);
        cn.ixvemex.generated.bossawakeningbd19.GeneratedMod.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, EternityConfig.SPEC);

        MinecraftForge.EVENT_BUS.register(EternityProtectionEvents.class);
        MinecraftForge.EVENT_BUS.register(EternityAnvilHandler.class);
        MinecraftForge.EVENT_BUS.register(EternityCombatEvents.class);
        MinecraftForge.EVENT_BUS.register(SpellFx.class);
        // The tooltip handler is registered only on the client dist, so a dedicated server never
        // loads EternityClientTooltips.
        if (FMLEnvironment.dist.isClient()) {
            MinecraftForge.EVENT_BUS.register(EternityClientTooltips.class);
        }
        MinecraftForge.EVENT_BUS.register(ImmortalityEvents.class);
        MinecraftForge.EVENT_BUS.register(ImmortalityDeathSave.class);
        MinecraftForge.EVENT_BUS.register(EternityDeathDiagnostics.class);
        MinecraftForge.EVENT_BUS.register(CurseEvents.class);
        MinecraftForge.EVENT_BUS.register(SpacetimeAnchorEvents.class);
        MinecraftForge.EVENT_BUS.register(HeatDeathRitual.class);
        MinecraftForge.EVENT_BUS.register(LastFluctuation.class);
        MinecraftForge.EVENT_BUS.register(Riftstring.class);
        MinecraftForge.EVENT_BUS.register(SoulbaneEvents.class);
        MinecraftForge.EVENT_BUS.register(Nightfall.class);
        MinecraftForge.EVENT_BUS.register(FirstLightEvents.class);
        MinecraftForge.EVENT_BUS.register(Afterglow.class);
        MinecraftForge.EVENT_BUS.register(ConvergenceEvents.class);
        MinecraftForge.EVENT_BUS.register(UnfulfilledGuard.class);
        MinecraftForge.EVENT_BUS.register(BulwarkEvents.class);
        MinecraftForge.EVENT_BUS.register(CurioEffectEvents.class);
        MinecraftForge.EVENT_BUS.register(ArmorSetEvents.class);
        MinecraftForge.EVENT_BUS.register(GunSoulEvents.class);

        // 自检需显式开启（环境变量 ETERNITY_SELFTEST=1 或 -Deternity.selftest）；
        // 自检类直接引用 Iron's Spells 的类，未安装时跳过注册。
        boolean selftestEnabled = "1".equals(System.getenv("ETERNITY_SELFTEST"))
            || Boolean.getBoolean("eternity.selftest");
        // The self-test needs both the opt-in flag and SpellbookCompat.isLoaded(). Without Iron's
        // Spells, only a warning is logged and EternitySelfTest is never loaded.
        if (selftestEnabled) {
            if (SpellbookCompat.isLoaded()) {
                MinecraftForge.EVENT_BUS.register(EternitySelfTest.class);
            } else {
                LOGGER.warn("[eternity] 自检被请求了 ✗ 但没装 Iron's Spells —— 自检类里直接引用了它的 42 个类 ✗ 注册它会 NoClassDefFoundError ✗ 已跳过。要跑自检请先装回 irons_spellbooks。");
            }
        }

        // Each optional-mod compat class is touched only behind its own isLoaded check, so its
        // class is not loaded when the mod is absent.
        if (net.minecraftforge.fml.ModList.get().isLoaded(CURIOS_MODID)) {
            CuriosCompat.register();
        }
        if (net.minecraftforge.fml.ModList.get().isLoaded("tacz")) {
            TaczCompat.register();
        }
        if (net.minecraftforge.fml.ModList.get().isLoaded("irons_spellbooks")) {
            MinecraftForge.EVENT_BUS.register(LawManaCoreEvents.class);
        }

        ModMobEffects.EFFECTS.register(modBus);
        MinecraftForge.EVENT_BUS.register(LifeScarEvents.class);
        MinecraftForge.EVENT_BUS.register(CurseRingEvents.class);
        ModPotions.register(modBus);
        // enqueueWork defers brewing recipes and spawn placements to the main-thread work queue of
        // common setup, which runs after the constructor's registrations.
        modBus.addListener((net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            ModPotions.registerBrewingRecipes();
            ModEntities.registerSpawnPlacements();
        }));
        MinecraftForge.EVENT_BUS.register(PotionEffectsEvents.class);
        MinecraftForge.EVENT_BUS.register(AffixEvents.class);

        // Spell registration and the scar scroll recipe depend on SpellbookCompat.isLoaded(),
        // which is a separate check from the "irons_spellbooks" ModList test above.
        if (SpellbookCompat.isLoaded()) {
            SpellbookCompat.register();
            ModRecipes.registerScarScroll();
            EternitySpells.SPELLS.register(modBus);
        }

        // Reads the config values at construction time purely for logging; nothing here branches
        // on them.
        LOGGER.info("[eternity] protection hooks registered: immortality={} (tick cap {}, death save {}), anchor={}, diagnostics={}",
            EternityConfig.get(EternityConfig.IMMORTALITY_ENABLED),
            EternityConfig.get(EternityConfig.IMMORTALITY_TICK_CAP_ENABLED),
            EternityConfig.get(EternityConfig.IMMORTALITY_DEATH_SAVE),
            EternityConfig.get(EternityConfig.ANCHOR_ENABLED),
            EternityConfig.get(EternityConfig.LOG_PLAYER_DEATH));
    }
}
