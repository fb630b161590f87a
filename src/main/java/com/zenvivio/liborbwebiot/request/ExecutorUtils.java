/*
 * Sizes a fixed thread pool from the CPU count. getCpuCount takes the larger of the cpuN entries
 * under /sys/devices/system/cpu and the runtime's available processors, floors it at 1 and caps it
 * at 4. createThreadPool uses twice that count, so pools have 2 to 8 threads.
 */
package com.zenvivio.liborbwebiot.request;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ExecutorUtils {
    public static int getCpuCount() {
        File[] files = null;
        int rawCores;

        try
        {
            File dir = new File("/sys/devices/system/cpu/");
            // The pattern must match the whole name, so cpu0 or cpu12 count but cpufreq and
            // cpuidle do not.
            final Pattern CPU_COUNT_PATTERN = Pattern.compile("cpu[0-9]+");
            FilenameFilter filefilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (CPU_COUNT_PATTERN.matcher(name).matches()) {
                        return true;
                    }
                    return false;
                }
            };
            // listFiles returns null when the directory is missing or unreadable; files then stays
            // null and cpuNum below stays 0.
            files = dir.listFiles(filefilter);
        }
        catch(Throwable t)
        {
        }

        int cpuNum = 0;
        if(files != null)
        {
            cpuNum = files.length;
        }

        rawCores = Math.max(1, Runtime.getRuntime().availableProcessors());
        // Example: 8 sysfs entries and 6 available processors give min(4, max(6, 8)) = 4.
        return Math.min(4, Math.max(rawCores, cpuNum));
    }


    public static ExecutorService createThreadPool() {
        int cpuCount = getCpuCount();
        return Executors.newFixedThreadPool(cpuCount * 2);
    }
}
