/*
 * Per-thread Integer counter whose value starts at 0 for each thread on its first get().
 */
package app.net.util;

public final class CounterThreadLocal extends ThreadLocal<Integer> {
    @Override public Integer initialValue() {
        return 0;
    }
}
