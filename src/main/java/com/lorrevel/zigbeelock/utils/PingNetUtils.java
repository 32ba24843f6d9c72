package com.lorrevel.zigbeelock.utils;

import com.lorrevel.zigbeelock.bean.PingNetEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Pings with the system ping command. The run is bounded: ping's own deadline is the entity's
 * timeout (seconds), and the process is ended 2 s after that at the latest.
 */
public class PingNetUtils {

    /**
     * Runs "ping -c count -w timeout ip", writes its output into the entity's buffer, sets result
     * (a reply came back) and pingTime (the average round trip such as "23.4 ms", else null).
     */
    public static PingNetEntity ping(PingNetEntity entity) {
        final int timeout = Math.max(1, entity.getTimeout());
        Process process = null;
        Thread killer = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(entity.getPingCount()),
                    "-w", String.valueOf(timeout), entity.getIp()});
            final Process p = process;
            killer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeout * 1000L + 2000);
                        p.destroy();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
            killer.setDaemon(true);
            killer.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                entity.getResultBuffer().append(line).append('\n');
                // "rtt min/avg/max/mdev = 0.1/0.2/0.3/0.0 ms" (toybox: "round-trip min/avg/max = ...")
                if (line.contains("min/avg/max")) {
                    String[] values = line.substring(line.indexOf('=') + 1).trim().split("/");
                    if (values.length > 1) {
                        entity.setPingTime(values[1] + " ms");
                    }
                }
            }
            entity.setResult(process.waitFor() == 0);
        } catch (IOException | InterruptedException e) {
            entity.setResult(false);
        } finally {
            if (killer != null) {
                killer.interrupt();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return entity;
    }
}
