/*
 * Wraps a Context so that the audio system service is looked up on its application context, while
 * every other service request goes to the wrapped context unchanged.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * ============================================================
 *
 * 功能描述:音频服务改从ApplicationContext获取的ContextWrapper
 *
 * ==============================================================
 */

public class AudioContextWrapper extends ContextWrapper {

    public AudioContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        return new AudioContextWrapper(context);
    }

    @Override
    public Object getSystemService(String name) {
        // "audio" equals Context.AUDIO_SERVICE, so AudioManager lookups take this branch.
        if ("audio".equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

}
