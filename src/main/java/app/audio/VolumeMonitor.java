/*
 * Reports changes to the music stream volume. register() subscribes a broadcast receiver for the
 * system volume-change action. Each matching broadcast reads the current music volume through
 * AudioManager and passes it to the listener set with setVolumeListener. The receiver reaches the
 * monitor only through a weak reference, so it stops delivering once the monitor has been
 * collected. unregister() does nothing until register() has set the registered flag.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * 音量监控器。
 */
public class VolumeMonitor {
    public Context context;
    public VolumeListener volumeListener;
    /**
     * Created anew by each register() call; unregister() removes whichever receiver this field
     * holds at that moment.
     */
    public VolumeReceiver receiver;
    public AudioManager audioManager;
    public boolean registered = false;

    public VolumeMonitor(Context context) {
        this.context = context;
        // The audio service is taken from the application context, while register() and
        // unregister() use the context passed in here.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            // -1 marks that no AudioManager is available, and the receiver skips the listener for
            // any negative value.
            return -1;
        }
    }

    public VolumeListener getVolumeListener() {
        return volumeListener;
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        public WeakReference<VolumeMonitor> owner;

        public VolumeReceiver(VolumeMonitor owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks are needed because the volume-change broadcast fires for every stream
            // and only STREAM_MUSIC changes should pass; a broadcast without the stream extra
            // yields -1 and is ignored.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent
                    .getAction()) && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {

                VolumeMonitor monitor = owner.get();
                if (monitor == null)
                    return;
                VolumeListener volumeListener = monitor.getVolumeListener();
                if (volumeListener != null) {
                    int volume = monitor.getVolume();
                    // The volume delivered is read again from AudioManager rather than taken from
                    // the intent.
                    if (volume >= 0)
                        volumeListener.onVolumeChanged(volume);
                }
            }
        }
    }

    public void register() {
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                // Cleared only after unregisterReceiver succeeds; if it throws, the flag stays
                // true and the exception is only printed.
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
