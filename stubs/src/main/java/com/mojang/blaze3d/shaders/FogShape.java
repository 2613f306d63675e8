// Stand-in for Minecraft's FogShape (not the real game): fog measured by distance in all directions (sphere) or only horizontally (cylinder).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
