// Stand-in for Minecraft's StructureTemplateManager (not the real game): the server's structure templates (none are loaded here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
