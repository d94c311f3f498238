/*
 * Static concurrent lookup table from a name to a Provider. getProvider never returns null. For an
 * unknown name it throws a checked InterruptedException without declaring it, so the compiler does
 * not warn callers about it.
 */
package app.provider;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderRegistry {

    public static final Map<String, Provider> providers = new ConcurrentHashMap<>();

    public ProviderRegistry() {
    }

    public static Provider getProvider(@NonNull String identity) {
        Provider provider = providers.get(identity);
        {
            if (provider == null) {
                // 以未声明的方式抛出受检异常
                throw sneakyThrow(new InterruptedException("no provider registered with name: " + identity));
            }
            return provider;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
