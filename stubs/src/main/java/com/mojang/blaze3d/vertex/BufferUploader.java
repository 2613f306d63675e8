// Stand-in for BufferUploader (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
}
