// Stand-in for the TOAST Logger configuration (com.toast.android.logger): no registry serves it.
// Holds the app key that the logger is initialised with.
package com.toast.android.logger;

public class ToastLoggerConfiguration {
    private final String appKey;

    private ToastLoggerConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ToastLoggerConfiguration build() {
            return new ToastLoggerConfiguration(appKey);
        }
    }
}
