// Stand-in for IGun (not the real thing): skeleton; members are added as the mod uses them.
package com.tacz.guns.api.item;

public interface IGun {
}
