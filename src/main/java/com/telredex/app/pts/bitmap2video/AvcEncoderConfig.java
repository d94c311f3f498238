package com.telredex.app.pts.bitmap2video;

/**
 * Settings of the share video that CreateRunnable encodes: frame size, bit rate, frame rate,
 * key-frame interval and how many seconds each image stays.
 */
public class AvcEncoderConfig {
	public int width = 720;
	public int height = 1280;
	public int bitRate = 2000000;
	public int frameRate = 30;
	public int iFrameInterval = 1;
	public int secondsPerImage = 2;
}
