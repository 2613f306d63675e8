// Stand-in for Brigadier's Message (not the real Brigadier): text that a command shows.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
