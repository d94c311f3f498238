/*
 * Registers a GameFragmentProvider with FragmentRegistry under the key "game_provider_name" when
 * init runs; the Context argument is not used.
 */
package module.game;

import app.sdk.core.module.registry.fragment.FragmentRegistry;
import app.config.ContextInitializer;

import android.content.Context;

import module.game.provider.GameFragmentProvider;

public class GameModuleInitializer implements ContextInitializer {
    @Override
    public void init(Context context) {
        FragmentRegistry.register("game_provider_name", new GameFragmentProvider());
    }
}
