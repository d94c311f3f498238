/*
 * Static concurrent map from a name to a fragment factory. Registering under an existing name
 * replaces the earlier provider. Both createFragment overloads return null for an unknown name.
 */
package app.sdk.core.module.registry.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.core.module.params.FragmentArgs;

import com.cocos.vs.base.ui.BaseFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentRegistry {

    public static final Map<String, FragmentProvider> providers = new ConcurrentHashMap<>();

    public static void register(@NonNull String identity, FragmentProvider provider) {
        // ConcurrentHashMap rejects nulls, so a null identity or provider throws
        // NullPointerException here.
        providers.put(identity, provider);
    }

    @Nullable
    public static BaseFragment createFragment(@NonNull String identity) {
        FragmentProvider provider = providers.get(identity);
        if (provider == null) {
            return null;
        }
        return provider.create();
    }

    @Nullable
    public static BaseFragment createFragment(@NonNull String identity, FragmentArgs args) {
        FragmentProvider provider = providers.get(identity);
        if (provider == null) {
            return null;
        }
        // A provider that also implements ArgFragmentProvider receives the args. A plain provider
        // falls back to create(), and the args are dropped.
        if (provider instanceof ArgFragmentProvider) {
            return ((ArgFragmentProvider) provider).createFragment(args);
        }
        return provider.create();
    }
}
