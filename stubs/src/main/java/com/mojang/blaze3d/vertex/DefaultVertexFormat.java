// Stand-in for Minecraft's DefaultVertexFormat (not the real game): the vanilla vertex layouts as distinct named formats.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity"); // NEW_ENTITY
    public static final VertexFormat f_85814_ = new VertexFormat("position"); // POSITION
    public static final VertexFormat f_85815_ = new VertexFormat("position_color"); // POSITION_COLOR
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex"); // a position/colour/texture layout
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color"); // a position/texture/colour layout

    private DefaultVertexFormat() {}
}
