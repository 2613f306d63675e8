package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 狩猎之刃 —— 可用于 {@link ModEnchantments#STAR_BLADE_APPLICABLE} 类物品的附魔，最高 III 级，
 * 作用于主手与副手。各级数值由下列静态方法给出。
 */
public class HuntBladeEnchantment extends ModEnchantment {

	public static final int MAX_LEVEL = 3;

	/**
	 * Either hand counts.
	 */
	public HuntBladeEnchantment() {
		super(Enchantment.Rarity.RARE, ModEnchantments.STAR_BLADE_APPLICABLE,
				new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
	}

	@Override
	public int m_6586_() {
		return MAX_LEVEL;
	}

	@Override
	public boolean m_6591_() {
		return false;
	}

	/** 狩猎半径（格）。 */
	public static double huntRadius(int level) {
		return 24.0 + 12.0 * level;  // I 36 / II 48 / III 60
	}

	/** 回归距离（格）。 */
	public static double returnDistance(int level) {
		return 36.0 + 12.0 * level;  // I 48 / II 60 / III 72
	}

	/** 丢失目标后的宽限值。 */
	public static int lostGrace(int level) {
		return 10 + 10 * level;  // I 20 / II 30 / III 40
	}
}
