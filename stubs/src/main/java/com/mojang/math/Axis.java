// Stand-in for Axis (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.math;

public interface Axis {
}
