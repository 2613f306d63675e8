// Stand-in for Minecraft's DamageType (not the real game): a kind of damage: its death-message id and the exhaustion it causes.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268485_) {} // (msgId, exhaustion)
