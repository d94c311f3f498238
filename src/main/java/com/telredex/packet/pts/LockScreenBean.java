package com.telredex.packet.pts;

import java.io.Serializable;

/**
 * The lock screen state handed from the intro to the main screen.
 */
public class LockScreenBean implements Serializable {
}
