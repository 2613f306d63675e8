package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Tidal Surge: a single-level rare enchantment for the category
 * {@code ModEnchantments.TIDAL_CROSSBOW_APPLICABLE}, active in the main or off hand.
 *
 * <p>Its enchanted book is crafted with {@link TidalSurgeBookRecipe} +
 * {@link ModRecipes#TIDAL_SURGE_BOOK}.
 */
public class TidalSurgeEnchantment extends ModEnchantment {
	/** Single level. */
	public static final int MAX_LEVEL = 1;

	/**
	 * Main and off hand are the slots in which the enchantment counts.
	 */
	public TidalSurgeEnchantment() {
		super(Enchantment.Rarity.RARE,
				ModEnchantments.TIDAL_CROSSBOW_APPLICABLE,
				new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
	}

	@Override
	public int m_6586_() {
		// TidalSurgeBookRecipe also uses MAX_LEVEL, so the crafted book always has this level.
		return MAX_LEVEL;
	}

	@Override
	public boolean m_6591_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}
}
