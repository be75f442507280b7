package com.norterix.rp.util;

import java.util.concurrent.TimeUnit;

/**
 * Network check: one ping of a host with the device's ping tool (/system/bin/ping).
 */
public class getNet {
    private static final String PING = "/system/bin/ping";

    /** True when the host answered one ping within a second. */
    public static boolean ping(String host) {
        try {
            Process process = new ProcessBuilder(PING, "-c", "1", "-w", "1", host).redirectErrorStream(true).start();
            boolean done = process.waitFor(2, TimeUnit.SECONDS);
            if (!done) {
                process.destroy();
            }
            boolean reached = done && process.exitValue() == 0;
            MyAppLog.D("ping " + host + ":" + reached);
            return reached;
        } catch (Exception e) {
            MyAppLog.D("ping " + host + ":" + e);
            return false;
        }
    }
}
