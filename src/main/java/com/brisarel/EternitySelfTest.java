package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * The in-game self-test, switched on by the environment variable ETERNITY_SELFTEST=1 or the
 * system property eternity.selftest. Once the server has started it runs the compat checks of the
 * mods present (TACZ's 破军 check) and logs each check as PASS or FAIL, then a summary.
 */
public final class EternitySelfTest {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicInteger PASSED = new AtomicInteger();
    private static final AtomicInteger FAILED = new AtomicInteger();

    private EternitySelfTest() {}

    public static boolean isEnabled() {
        return "1".equals(System.getenv("ETERNITY_SELFTEST")) || Boolean.getBoolean("eternity.selftest");
    }

    public static void check(String what, boolean ok) {
        if (ok) {
            PASSED.incrementAndGet();
            LOGGER.info("[eternity] selftest PASS {}", what);
        } else {
            fail(what);
        }
    }

    public static void fail(String what) {
        FAILED.incrementAndGet();
        LOGGER.error("[eternity] selftest FAIL {}", what);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (ModList.get().isLoaded("tacz")) {
            TaczCompat.selfTest(event.getServer());
        }
        LOGGER.info("[eternity] selftest done: {} passed, {} failed", PASSED.get(), FAILED.get());
    }
}
