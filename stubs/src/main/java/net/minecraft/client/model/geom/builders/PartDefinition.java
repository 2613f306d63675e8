// Stand-in for Minecraft's PartDefinition (not the real game): a named tree of box lists and poses, baked into ModelParts.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Mirrors Minecraft's part tree, except that getChild throws for a missing name here, whereas
 * Minecraft's PartDefinition.getChild returns null and only ModelPart.getChild throws that error.
 */
public class PartDefinition {
    private final List<CubeListBuilder.CubeDef> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.CubeDef> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) { // addOrReplaceChild
        PartDefinition child = new PartDefinition(List.copyOf(cubes.cubes()), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }

    public PartDefinition m_171597_(String name) { // getChild
        PartDefinition child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public ModelPart m_171583_(int texWidth, int texHeight) { // bake
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(texWidth, texHeight)));
        List<ModelPart.Cube> boxes = cubes.stream().map(c -> c.bake(texWidth, texHeight)).toList();
        ModelPart part = new ModelPart(boxes, baked);
        part.m_233560_(partPose);
        part.m_171322_(partPose);
        return part;
    }
}
