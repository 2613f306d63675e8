/*
 * Registers the tidal crossbow item and the tidal vortex entity, and ties the crossbow's arrows
 * into the tidal mark system. When an arrow joins the server world while its owner holds the
 * crossbow, the arrow is tagged and some of its values are raised. On impact the tag is consumed,
 * a living target gets a mark through TidalMarks.addMark, and a vortex is spawned on the surface
 * below the hit point. init must be called with the mod event bus for the registers and creative
 * tab listener to take effect, while the annotated handlers run on the Forge bus.
 */
package cn.ixvemex.generated.tidal;

import com.brisarel.ModCreativeTabs;
import com.brisarel.ModEnchantments;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = TidalModule.MOD_ID)
public final class TidalModule {
    public static final String MOD_ID = "eternity";
    /**
     * Persistent-data flag that marks an arrow for tidal impact handling. It is set when the arrow
     * joins and removed on its first impact.
     */
    private static final String TIDAL_ARROW_TAG = "eternity:tidal_arrow";

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<Item> TIDAL_DRAGONWING_CROSSBOW =
        ITEMS.register("tidal_dragonwing_crossbow",
            () -> new TidalDragonwingCrossbowItem(new Item.Properties().m_41486_()));

    /**
     * Registered lazily: TIDAL_VORTEX.get() works only once ENTITIES has been attached to the mod
     * bus in init.
     */
    public static final RegistryObject<EntityType<TidalVortexEntity>> TIDAL_VORTEX =
        ENTITIES.register("tidal_vortex",
            () -> EntityType.Builder.<TidalVortexEntity>m_20704_(TidalVortexEntity::new, MobCategory.MISC)
                // Small stationary anchor entity.
                .m_20699_(0.1F, 0.1F)
                .m_20702_(8)
                .m_20717_(20)
                .setShouldReceiveVelocityUpdates(false)
                .m_20716_()
                .m_20698_()
                .m_20719_()
                .m_20712_(MOD_ID + ":tidal_vortex"));

    private TidalModule() {
    }

    /**
     * Attaches both deferred registers and the creative tab listener to the mod bus. Until this
     * runs, the RegistryObjects stay empty and the crossbow checks below cannot resolve.
     */
    public static void init(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        modEventBus.addListener(TidalModule::addCreativeTabItems);
    }

    private static void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // Adds the crossbow to the mod's own tab only; every other tab is left untouched.
        if (event.getTabKey() == ModCreativeTabs.ETERNITY.getKey()) {
            event.accept(TIDAL_DRAGONWING_CROSSBOW);
        }
    }

    @SubscribeEvent
    public static void markTidalArrows(EntityJoinLevelEvent event) {
        // Server side only. Every arrow is logged, but an arrow is tagged only when its owner is a
        // living entity holding the crossbow in either hand at join time, whatever actually
        // launched it.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof AbstractArrow arrow) {
            // Diagnostic: log every arrow that enters the world on the server.
            LoggerFactory.getLogger("eternity").info("[tidal] \u7bad\u8fdb\u4e16\u754c\uff1a{} owner={} \u4f4d\u7f6e={},{},{}",
                arrow.m_6095_(),
                arrow.m_19749_() == null ? "\u65e0" : arrow.m_19749_().getClass().getSimpleName(),
                (int) arrow.m_20185_(), (int) arrow.m_20186_(), (int) arrow.m_20189_());
            Entity owner = arrow.m_19749_();
            if (owner instanceof LivingEntity living && isHoldingTidalCrossbow(living)) {
                // The max calls set floors without lowering anything higher: a value of 2.0
                // becomes 4.0 while 6.0 stays 6.0. The byte and int values rise to at least 2 and
                // 1, and the last call sets the flag to true.
                arrow.getPersistentData().m_128379_(TIDAL_ARROW_TAG, true);
                arrow.m_36781_(Math.max(4.0, arrow.m_36789_()));
                arrow.m_36767_((byte) Math.max(2, arrow.m_36796_()));
                arrow.m_36735_(Math.max(1, arrow.m_150123_()));
                arrow.m_36762_(true);
            }
        }
    }

    /**
     * Lowest priority with receiveCanceled, so this runs after other handlers and even when an
     * earlier one cancelled the impact.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void unleashTidalImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!arrow.getPersistentData().m_128471_(TIDAL_ARROW_TAG)) {
            return;
        }
        if (!(arrow.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The flag is removed before any effect. Later impact events for the same arrow, such as
        // further hits, then return at the check above, so one shot triggers at most one mark and
        // one vortex.
        arrow.getPersistentData().m_128473_(TIDAL_ARROW_TAG);

        // Only a hit on a living entity adds a mark; block hits still spawn the vortex.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit
            && entityHit.m_82443_() instanceof LivingEntity target) {
            TidalMarks.addMark(target, level);
        }

        // Casts a ray from 0.05 above the impact point to 4 below, stopping at block colliders or
        // any fluid, so the vortex sits on the ground or a water surface. If nothing is hit within
        // that span, the impact point itself is used.
        Vec3 impact = event.getRayTraceResult().m_82450_();
        Vec3 start = impact.m_82520_(0.0, 0.05, 0.0);
        Vec3 end = impact.m_82520_(0.0, -4.0, 0.0);
        HitResult down = level.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.ANY,
            arrow
        ));

        Vec3 center = down.m_6662_() == HitResult.Type.MISS ? impact : down.m_82450_();

        // The vortex is lifted 0.06 above the found point and given the arrow's owner, which may
        // be null.
        TidalVortexEntity vortex = new TidalVortexEntity(TIDAL_VORTEX.get(), level);
        vortex.initialize(center.m_82520_(0.0, 0.06, 0.0), arrow.m_19749_());
        level.m_7967_(vortex);

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            SoundEvents.f_11917_, SoundSource.PLAYERS, 1.50f, 0.65f);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            SoundEvents.f_11823_, SoundSource.PLAYERS, 1.15f, 0.78f);
    }

    /**
     * Checks both held stacks, so the crossbow in either hand counts.
     */
    private static boolean isHoldingTidalCrossbow(LivingEntity living) {
        return living.m_21205_().m_150930_(TIDAL_DRAGONWING_CROSSBOW.get())
            || living.m_21206_().m_150930_(TIDAL_DRAGONWING_CROSSBOW.get());
    }

    /**
     * m_6473_ returns a fixed 20 and m_5812_ returns true for every stack. The use override
     * changes behaviour only for stacks that carry the tidal surge enchantment.
     */
    public static final class TidalDragonwingCrossbowItem extends CrossbowItem {
        public TidalDragonwingCrossbowItem(Properties properties) {
            super(properties);
        }

        @Override
        public int m_6473_() {
            return 20;
        }

        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // Stacks without the enchantment, or for which CrossbowItem.m_40932_ holds, take the
            // normal crossbow path unchanged.
            if (!hasTidalSurge(stack) || CrossbowItem.m_40932_(stack)) {
                return super.m_7203_(level, player, hand);
            }
            // When m_6298_ finds no ammo, the use fails at once on both sides.
            if (player.m_6298_(stack).m_41619_()) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // Loading and firing happen in one use, on the server only. One projectile is written
            // to the stack, then the m_40884_ flag is set to true just around the m_40887_ call,
            // with both float arguments at 1.0, and reset to false afterwards.
            if (!level.f_46443_) {
                if (!loadProjectiles(player, stack)) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                CrossbowItem.m_40884_(stack, true);
                CrossbowItem.m_40887_(level, player, hand, stack, 1.0f, 1.0f);
                CrossbowItem.m_40884_(stack, false);
            }

            // The sound plays on both sides, and the m_19090_ holder is returned even on the
            // client, where nothing was loaded.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0f, 1.0f);
            return InteractionResultHolder.m_19090_(stack);
        }

        /**
         * Writes one copy of the found ammo, with its count set to 1, as the only entry of the
         * crossbow's ChargedProjectiles list, replacing whatever list was there.
         */
        private static boolean loadProjectiles(LivingEntity shooter, ItemStack crossbow) {
            try {
                ItemStack ammo = shooter.m_6298_(crossbow);
                if (ammo.m_41619_()) {
                    return false;
                }
                ItemStack one = ammo.m_41777_();
                one.m_41764_(1);
                CompoundTag itemTag = new CompoundTag();
                one.m_41739_(itemTag);

                ListTag list = new ListTag();
                list.add(itemTag);
                crossbow.m_41784_().m_128365_("ChargedProjectiles", list);

                // Ammo is consumed only after the tag is written, and not at all for a player
                // whose ability flag f_35937_ is set. Any throwable makes the method return false,
                // and the caller then fails the use.
                if (!(shooter instanceof Player player) || !player.m_150110_().f_35937_) {
                    ammo.m_41774_(1);
                }
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }

        /**
         * Returns false when the enchantment's registry object is null or absent, or when the
         * lookup throws. Otherwise it returns true for any enchantment level above zero.
         */
        private static boolean hasTidalSurge(ItemStack stack) {
            try {
                if (ModEnchantments.TIDAL_SURGE == null || !ModEnchantments.TIDAL_SURGE.isPresent()) {
                    return false;
                }
                return EnchantmentHelper.m_44843_(ModEnchantments.TIDAL_SURGE.get(), stack) > 0;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            // Four translated lines in fixed colours come first, followed by whatever the
            // superclass adds.
            tooltip.add(Component.m_237115_("tooltip.eternity.tidal_dragonwing_crossbow.0").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237115_("tooltip.eternity.tidal_dragonwing_crossbow.1").m_130940_(ChatFormatting.BLUE));
            tooltip.add(Component.m_237115_("tooltip.eternity.tidal_dragonwing_crossbow.2").m_130940_(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.m_237115_("tooltip.eternity.tidal_dragonwing_crossbow.3").m_130940_(ChatFormatting.GRAY));
            super.m_7373_(stack, level, tooltip, flag);
        }
    }
}
