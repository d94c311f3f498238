package app.sdk.core.module.params;

/**
 * Arguments a registered fragment is created with.
 */
public interface FragmentArgs {
}
