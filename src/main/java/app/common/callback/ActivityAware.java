package app.common.callback;

import app.sdk.core.module.params.FragmentArgs;

/**
 * Fragment arguments that carry the screen the fragment is shown in.
 */
public interface ActivityAware extends FragmentArgs {
}
