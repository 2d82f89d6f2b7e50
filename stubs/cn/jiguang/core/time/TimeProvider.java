// Stand-in for the JPush SDK's internal time source (not served by any registry): the device clock.
package cn.jiguang.core.time;

public final class TimeProvider {
    private TimeProvider() {}

    public static long currentTimestamp() { return System.currentTimeMillis(); }
}
