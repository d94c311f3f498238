/*
 * Holds process-wide static audio state: an enabled flag with accessors, and the music volume
 * levels that VolumeController saves and restores.
 */
package app.util;

public class RingerState {
    public static boolean enabled = false;

    public static boolean getEnabled(){
        return enabled;
    }
    public static void setEnabled(boolean enabled){
        RingerState.enabled = enabled;
    }

    /**
     * 保存的系统音量
     */
    public static int ringerVolume;
    public static int tempRingerVolume;

}
