// Stand-in for BufferBuilder (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
}
