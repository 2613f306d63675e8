// Stand-in for MagicData (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.magic;

public class MagicData {
}
