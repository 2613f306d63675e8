// Stand-in for ICurioItem (not the real thing): skeleton; members are added as the mod uses them.
package top.theillusivec4.curios.api.type.capability;

public interface ICurioItem {
}
