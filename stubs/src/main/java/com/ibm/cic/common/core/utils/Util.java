/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import java.util.Collection;
import java.util.stream.Collectors;

public class Util {

    public static String toString(Collection<?> items, Formatter formatter) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(formatter.separator));
    }

    /** Compares two versions numerically, part by part; a missing part counts as 0. */
    public static int compareVersions(String a, String b) {
        String[] as = a.split("[._-]");
        String[] bs = b.split("[._-]");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            String x = i < as.length ? as[i] : "0";
            String y = i < bs.length ? bs[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static class Formatter {

        private final String separator;

        public Formatter(String separator) {
            this.separator = separator;
        }
    }
}
