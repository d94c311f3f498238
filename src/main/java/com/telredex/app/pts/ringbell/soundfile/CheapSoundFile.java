package com.telredex.app.pts.ringbell.soundfile;

/**
 * The sound files the ringtone editor opens: the sound lists show only files with these
 * extensions.
 */
public class CheapSoundFile {
	private static final String[] EXTENSIONS = {"mp3", "m4a", "aac", "wav", "amr", "3gpp", "3gp", "ogg"};

	public static String[] getSupportedExtensions() {
		return EXTENSIONS.clone();
	}
}
