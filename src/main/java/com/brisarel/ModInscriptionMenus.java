package com.brisarel;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types of the scar inscription table. MENUS must be attached to the mod event bus before
 * TABLE is read.
 */
public final class ModInscriptionMenus {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "eternity");

    public static final RegistryObject<MenuType<ScarInscriptionMenu>> TABLE = MENUS.register("scar_inscription_table",
            () -> IForgeMenuType.create((id, inventory, buf) -> new ScarInscriptionMenu(id, inventory)));

    private ModInscriptionMenus() {}
}
