/*
 * Holds one global UpgradeInterface in a static field, and setUpgrade replaces it. getUpgrade
 * never returns null: when none is set, it throws a checked InterruptedException without declaring
 * it.
 */
package app.sdk.core.module.registry.upgrade;

public class UpgradeRegistry {

    public static UpgradeInterface upgrade;

    public UpgradeRegistry() {
    }

    public static void setUpgrade(UpgradeInterface upgrade) {
        UpgradeRegistry.upgrade = upgrade;
    }

    public static UpgradeInterface getUpgrade() {
        UpgradeInterface upgrade = UpgradeRegistry.upgrade;
        {
            if (upgrade == null) {
                // 以未声明的方式抛出受检异常
                throw sneakyThrow(new InterruptedException("no UpgradeInterface registered"));
            }
            return upgrade;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
