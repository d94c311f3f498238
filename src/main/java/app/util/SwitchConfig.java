/*
 * Holds process-wide feature switches in a lazily created singleton. The flags are public fields
 * with defaults, read and changed through getters and setters without locking.
 */
package app.util;

public class SwitchConfig {
    public boolean sdkEnabled = true;
    public boolean cacheEnabled = true;
    public boolean logEnabled = true;
    public boolean videoEnabled = true;
    public boolean debugMode = false;
    public static volatile SwitchConfig instance;

    /**
     * Uses double-checked locking: the volatile field lets the fast path skip the lock once the
     * instance is set, and the second check inside the lock stops two threads from both creating
     * an instance.
     */
    public static SwitchConfig getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new SwitchConfig();
            }
        }
        return instance;
    }

    /**
     * Static initializers run when the class initializes, before getInstance can be called, so the
     * lock is ready even though it is declared below that method.
     */
    public static final byte[] lock = new byte[0];

    public boolean getSdkEnabled() {
        return sdkEnabled;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
    
    public void setDebugMode(boolean debugMode){
        this.debugMode = debugMode;
    }

}
