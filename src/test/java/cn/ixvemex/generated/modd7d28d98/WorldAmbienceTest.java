/*
 * Moves the player into the eternity:lost_sea dimension, ticks the host and checks that a region
 * entry line naming the region's kind appears, and that 40 more ticks in the same place send none;
 * it then returns the player to the overworld.
 */
package cn.ixvemex.generated.modd7d28d98;

import host.Host;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WorldAmbienceTest {
    @Test
    void enteringTheLostSeaAnnouncesTheRegionOnce() {
        Host host = Host.start();
        host.run("/execute in eternity:lost_sea run tp @s 0 64 0");
        List<String> first = host.run("/tick 41");
        // The expected kind is looked up at column 0, 0, where the player was teleported.
        String kind = LawRegions.at(host.player().m_284548_().m_7328_(), 0, 0).kind().id();
        assertTrue(first.stream().anyMatch(l -> l.startsWith("region.eternity.enter [region.eternity." + kind)), first::toString);
        // Staying in the same region sends no second entry line.
        assertTrue(host.run("/tick 40").stream().noneMatch(l -> l.startsWith("region.eternity.enter")));
        host.run("/execute in minecraft:overworld run tp @s 0 64 0");
    }
}
