package app.provider;

/**
 * Lifecycle hooks for a component that ProviderRegistry looks up by name.
 */
public interface Provider {
    void onStart();
    void onAttach(Logger logger);
    void onStop();

}
