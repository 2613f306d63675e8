// Stand-in for NetworkDirection (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT, LOGIN_TO_SERVER, LOGIN_TO_CLIENT 
}
