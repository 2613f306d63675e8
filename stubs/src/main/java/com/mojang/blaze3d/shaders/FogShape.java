// Stand-in for FogShape (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER 
}
