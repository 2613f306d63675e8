// Stand-in for Minecraft's StructurePlaceSettings (not the real game): how a template is placed (rotation and flags).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private boolean keepLiquids = true;

    public StructurePlaceSettings m_74379_(Rotation rotation) { // setRotation
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignoreEntities) { // setIgnoreEntities
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public StructurePlaceSettings m_163782_(boolean keepLiquids) { // setKeepLiquids
        this.keepLiquids = keepLiquids;
        return this;
    }
}
