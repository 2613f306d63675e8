/*
 * Checks that a typed command runs through the host and advances the server tick count by exactly
 * the amount asked, while an unknown command answers with an error line.
 */
package host;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HostTest {
    @Test
    void typedLineRunsAndUnknownOneFails() {
        Host host = Host.start();
        int before = host.server().m_129921_();
        assertEquals(List.of("Ran 3 ticks"), host.run("/tick 3"));
        assertEquals(before + 3, host.server().m_129921_());
        assertTrue(host.run("/nosuchcommand").get(0).startsWith("Unknown or incomplete command"));
    }
}
