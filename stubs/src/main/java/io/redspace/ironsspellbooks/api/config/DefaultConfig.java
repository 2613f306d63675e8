// Stand-in for DefaultConfig (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.config;

public class DefaultConfig {
}
