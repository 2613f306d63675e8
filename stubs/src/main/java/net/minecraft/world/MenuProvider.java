// Stand-in for Minecraft's MenuProvider (not the real game): what a player opens: a menu maker and its title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_(); // getDisplayName
}
