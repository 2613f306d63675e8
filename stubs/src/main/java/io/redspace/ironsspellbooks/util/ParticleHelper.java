// Stand-in for ParticleHelper (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.util;

public class ParticleHelper {
}
