// Stand-in for Window (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.platform;

public class Window {
}
