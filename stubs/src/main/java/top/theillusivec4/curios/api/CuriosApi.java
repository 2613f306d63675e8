// Stand-in for CuriosApi (not the real thing): skeleton; members are added as the mod uses them.
package top.theillusivec4.curios.api;

public class CuriosApi {
}
