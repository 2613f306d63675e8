/*
 * Keeps a per-player harvest total in persistent data and runs the worn accessory's per-tick
 * effects. Wear checks go through worn, which looks the registered item up in the Curios slots.
 * harvest and grantHarvest add to the total, and setHarvest stores it and has EndgameBaseHealth
 * recompute max health on the server. tick refreshes that health and, while the item is worn,
 * clears stuck-block slowdown and offsets the slowdown of the block underfoot with a
 * movement-speed modifier, which is removed once the item is off.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 归墟 —— 一件 Curios 饰品。
 *
 * <p>它承载以下几件事：</p>
 * <ol>
 *   <li><b>吞墟计数</b> —— 持久化在玩家数据中，变化时由 {@link EndgameBaseHealth#refresh} 刷新生命上限。</li>
 *   <li><b>抵消方块减速</b> —— 佩戴时清除方块卡住减速，并用移动速度修饰符抵消脚下方块的减速。</li>
 *   <li><b>有害效果</b> —— 佩戴时可屏蔽并清除有害药水效果。</li>
 * </ol>
 */
public class GuixuItem extends Item implements ICurioItem {

	private static final String TAG_HARVEST = "EternityGuixuHarvest";
	/** 归墟生命加成修饰符的固定 UUID。 */
	private static final UUID HARVEST_ID = UUID.fromString("c17a4e83-2d95-4b60-8f31-6e0a7c5b9d42");

	public GuixuItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
	}

	public static ItemStack worn(Player player) {
		// 物品尚未注册时返回空堆。
		if (ModItems.GUIXU == null) {
			return ItemStack.f_41583_;
		}
		return CurioCompat.findCurioStack(player, ModItems.GUIXU.get());
	}

	public static boolean isWearing(Player player) {
		return !worn(player).m_41619_();
	}

	/** 归墟已吞下的墟块计数 —— 持久化至 PlayerPersisted。 */
	public static double harvestOf(Player player) {
		// The total lives in a nested compound of the player's persistent data; a missing key
		// reads as 0.
		return player.getPersistentData().m_128469_("PlayerPersisted").m_128459_(TAG_HARVEST);
	}

	/** 设定墟块计数，持久化后刷新生命上限。 */
	private static void setHarvest(Player player, double amount) {
		// The nested compound is put back after the write, because the lookup can hand back a
		// fresh empty compound when none is stored yet.
		CompoundTag per = player.getPersistentData().m_128469_("PlayerPersisted");
		per.m_128347_(TAG_HARVEST, amount);
		player.getPersistentData().m_128365_("PlayerPersisted", per);
		applyModifier(player, amount);
	}

	/** 播放吞墟音效；佩戴归墟且数值为正时记入计数并返回记入量，否则返回 0。 */
	public static double harvest(Player player, double amount) {
		// The sound plays on the server for every call, even when nothing is credited.
		if (player instanceof ServerPlayer serverPlayer) {
			ModSounds.playTo(serverPlayer, ModSounds.GUIXU_HARVEST, 0.7F, 1.0F);
		}
		// Zero, negative or unworn calls credit nothing; otherwise the amount is added to the
		// total with no upper bound.
		if (amount <= 0.0 || !isWearing(player)) {
			return 0.0;
		}
		return grantHarvest(player, amount);
	}

	/** 不检查佩戴状态地授予归墟计数，返回实际授予量。 */
	public static double grantHarvest(Player player, double amount) {
		if (amount <= 0.0) {
			return 0.0;
		}
		setHarvest(player, harvestOf(player) + amount);
		return amount;
	}

	/** 清零墟块计数。 */
	public static void reset(Player player) {
		// When the total is already 0 or below, both the write and the health refresh it triggers
		// are skipped.
		if (harvestOf(player) > 0.0) {
			setHarvest(player, 0.0);
		}
	}

	private static void applyModifier(Player player, double amount) {
		if (player instanceof ServerPlayer serverPlayer) {
			// 实际的生命上限由 EndgameBaseHealth.refresh 合并计算。
			EndgameBaseHealth.refresh(serverPlayer);
		}
	}

	/** 每 tick 调用：刷新生命上限，佩戴时抵消方块减速，未佩戴时清理修饰符。 */
	public static void tick(Player player) {
		// Health is refreshed every server tick, worn or not, so max health is recomputed on the
		// tick the item comes off too.
		if (!isWearing(player)) {
			clearSlowdownCompensation(player);
			if (player instanceof ServerPlayer sp) {
				EndgameBaseHealth.refresh(sp);
			}
			return;
		}
		if (player instanceof ServerPlayer sp) {
			EndgameBaseHealth.refresh(sp);
		}
		if (BLOCKS_SLOWDOWN) {
			ignoreStuckBlocks(player);
			compensateBlockSpeedFactor(player);
		}
	}

	/** 开关：佩戴归墟时是否抵消方块减速。 */
	public static boolean BLOCKS_SLOWDOWN = true;

	/** 以零倍率覆盖本 tick 的方块卡住减速（如蛛网）。 */
	public static void ignoreStuckBlocks(Player player) {
		player.m_7601_(Blocks.f_50016_.m_49966_(), Vec3.f_82478_);
	}

	/** 抵消方块减速所用的移动速度修饰符 UUID。 */
	private static final UUID SLOW_BLOCK_ID = UUID.fromString("9f2b7d41-5c68-4e0a-b3d7-1a4e6c8f2b95");

	/**
	 * 按 {@link #factorUnder} 给出的减速系数，添加一个移动速度加法修饰符，使基准速度除以该系数；
	 * 没有减速时移除修饰符。
	 */
	private static void compensateBlockSpeedFactor(Player player) {
		// Players without a movement-speed attribute are left untouched.
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed == null) {
			return;
		}
		// A factor of 0 or below takes the same path as no slowdown, which keeps the division by f
		// further down away from zero.
		float f = factorUnder(player);
		// 无减速：清理可能残留的修饰符。
		if (f >= 0.999F || f <= 0.0F) {
			if (speed.m_22111_(SLOW_BLOCK_ID) != null) {
				speed.m_22120_(SLOW_BLOCK_ID);
			}
			return;
		}
		// The current value already includes this modifier's amount, so that amount is subtracted
		// to recover the speed being compensated.
		double now = speed.m_22135_();
		AttributeModifier old = speed.m_22111_(SLOW_BLOCK_ID);
		// 去掉本修饰符后的速度。
		double base = (old == null) ? now : now - old.m_22218_();
		if (base <= 0.0D) {
			return;
		}
		// Adds just enough for the total to equal base/f: with base 0.1 and f 0.4, added is 0.15
		// and the total 0.25.
		double added = base * (1.0D / f) - base;
		if (old != null) {
			if (Math.abs(old.m_22218_() - added) < 1.0E-4D) {
				return; // 数值未变，不重建修饰符
			}
			// An attribute instance holds one modifier per UUID, so the old one has to be removed
			// before the new amount is added.
			speed.m_22120_(SLOW_BLOCK_ID);
		}
		speed.m_22118_(new AttributeModifier(SLOW_BLOCK_ID, "eternity_guixu_slow_block", added,
				AttributeModifier.Operation.ADDITION));
	}

	/** 未佩戴归墟时清理本模组留下的移动速度修饰符。 */
	private static void clearSlowdownCompensation(Player player) {
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed != null && speed.m_22111_(SLOW_BLOCK_ID) != null) {
			speed.m_22120_(SLOW_BLOCK_ID);
		}
	}

	/** 脚下方块的减速系数（1.0 = 无减速）。 */
	public static float factorUnder(Player player) {
		// Reads the block one below the player's block position; two specific blocks return fixed
		// factors and any other block returns 1.
		BlockState under = player.m_9236_().m_8055_(player.m_20183_().m_7495_());
		if (under.m_60713_(Blocks.f_50135_)) {
			return 0.4f;
		}
		if (under.m_60713_(Blocks.f_220864_)) {
			return 0.5f;
		}
		return 1.0f;
	}

	/** 佩戴归墟时屏蔽有害效果。 */
	public static boolean blocksHarmfulEffects(Player player) {
		return isWearing(player);
	}

	/** 每名玩家的诊断提示节流：100 tick 内最多一次。 */
	private static final Map<UUID, Long> LAST_COMPLAINT = new ConcurrentHashMap<>();

	/**
	 * 蛛网诊断：玩家所在方块格是蛛网时，向玩家发一条归墟佩戴状态提示（受节流限制）。
	 * 返回是否发出了提示。
	 */
	public static boolean diagnoseStuck(Player player) {
		// Unlike factorUnder, this looks at the player's own block cell rather than the one below.
		BlockState head = player.m_9236_().m_8055_(player.m_20183_());
		boolean inWeb = head.m_60713_(Blocks.f_50033_);
		if (!inWeb) {
			return false;
		}
		// Throttled by level game time per player UUID: a second prompt within 100 ticks of the
		// last one returns false.
		Long last = LAST_COMPLAINT.get(player.m_20148_());
		long now = player.m_9236_().m_46467_();
		if (last != null && now - last < 100L) {
			return false;
		}
		// The timestamp is stored before sending; a player that is not a server player gets no
		// message, but the call still returns true.
		LAST_COMPLAINT.put(player.m_20148_(), now);
		boolean wearing = isWearing(player);
		if (player instanceof ServerPlayer sp) {
			sp.m_213846_(Component.m_237113_(wearing
					? "[归墟诊断] 你在蛛网里，模组查得到你身上的归墟（isWearing=true）。 "
					  + "如果你仍然感觉被减速，说明清空发生在错误的一侧 —— 已知服务端那份影响不到客户端的移动，1.0.6 起客户端也跑了一遍。"
					: "[归墟诊断] 你在蛛网里，但模组查不到你身上的归墟（Curios 查询返回空）。"
					  + "检查一下饰品栏里那个槽位。"));
		}
		return true;
	}

	/** 佩戴归墟时清除身上所有有害效果。 */
	public static void purgeHarmful(Player player) {
		if (!isWearing(player)) {
			return;
		}
		// Harmful effects are gathered first and removed afterwards, so the active-effect
		// collection is not changed while it is being iterated.
		ArrayList<MobEffect> harmful = new ArrayList<>();
		for (MobEffectInstance mei : player.m_21220_()) {
			if (mei.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
				harmful.add(mei.m_19544_());
			}
		}
		for (MobEffect h : harmful) {
			player.m_21195_(h);
		}
	}

	@Override
	public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
		// 是否允许卸下由 EndgameCurioGuard 决定。
		return EndgameCurioGuard.mayUnequip();
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("item.eternity.guixu.desc.1").m_130940_(ChatFormatting.GRAY));
		tooltip.add(Component.m_237115_("item.eternity.guixu.desc.2").m_130940_(ChatFormatting.DARK_GRAY));
	}

	/** 最大生命值上归墟加成修饰符的数值，没有时为 0。 */
	public static double healthBonusOf(Player player) {
		AttributeInstance inst = player.m_21051_(Attributes.f_22276_);
		if (inst == null) {
			return 0.0;
		}
		AttributeModifier mod = inst.m_22111_(HARVEST_ID);
		return mod == null ? 0.0 : mod.m_22218_();
	}
}
