// Stand-in for RecordCodecBuilder (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder<O, F> {
}
