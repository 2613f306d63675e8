/*
 * Defines a single-level, very rare armour enchantment that is limited to armour items both in
 * general and at the enchanting table, is allowed on books, and gets its display name from
 * ModEnchantmentStyle.
 */
package com.brisarel;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 不朽 —— 只能附在护甲上的单级附魔，非常稀有，可出现在附魔书上。
 */
public class ImmortalityEnchantment extends ModEnchantment {

	public ImmortalityEnchantment() {
		// 不绑定装备槽位。
		super(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, new EquipmentSlot[0]);
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	/**
	 * Both level-keyed values are constants, since level 1 is the only level.
	 */
	@Override
	public int m_6183_(int level) {
		return 30;
	}

	@Override
	public int m_6175_(int level) {
		return 80;
	}

	/**
	 * The general item check and the enchanting-table check use the same ArmorItem test, so they
	 * always agree.
	 */
	@Override
	public boolean m_6081_(ItemStack stack) {
		return stack.m_41720_() instanceof ArmorItem;
	}

	@Override
	public boolean canApplyAtEnchantingTable(ItemStack stack) {
		return stack.m_41720_() instanceof ArmorItem;
	}

	@Override
	public boolean m_6591_() {
		return false;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	@Override
	public boolean isAllowedOnBooks() {
		return true;
	}

	@Override
	public Component m_44700_(int level) {
		// 始终附带等级文本，交由 ModEnchantmentStyle 排版。
		return ModEnchantmentStyle.fullname(this, level, Component.m_237115_("enchantment.level." + level));
	}
}
