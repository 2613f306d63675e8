// Stand-in for the TACZ API's GunShootEvent (not the real API): a shooter fired a gun, on one logical side; cancel to stop the shot.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

@Cancelable
public class GunShootEvent extends Event {
    private final LivingEntity shooter;
    private final ItemStack gunItemStack;
    private final LogicalSide logicalSide;

    public GunShootEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        this.shooter = shooter;
        this.gunItemStack = gunItemStack;
        this.logicalSide = logicalSide;
    }

    public LivingEntity getShooter() { return shooter; }

    public ItemStack getGunItemStack() { return gunItemStack; }

    public LogicalSide getLogicalSide() { return logicalSide; }
}
