// Stand-in for Codec (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.serialization;

public interface Codec<A> {
}
