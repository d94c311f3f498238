package app.common.provider.callback;

/**
 * What a Provider reports its loading to.
 */
public interface ProviderCallback {
}
