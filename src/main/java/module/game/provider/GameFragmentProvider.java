/*
 * Supplies the game screen fragment: each create call returns a new fragment from
 * GameFragment.newInstance.
 */
package module.game.provider;

import app.sdk.core.module.registry.fragment.FragmentProvider;

import com.cocos.vs.base.ui.BaseFragment;
import com.cocos.vs.game.module.game.GameFragment;

public class GameFragmentProvider implements FragmentProvider {
    @Override public BaseFragment create() {
        return GameFragment.newInstance();
    }
}
