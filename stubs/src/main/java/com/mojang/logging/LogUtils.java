// Stand-in for LogUtils (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.logging;

public class LogUtils {
}
