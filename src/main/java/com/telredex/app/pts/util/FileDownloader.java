package com.telredex.app.pts.util;

import android.content.Context;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;

/**
 * Download helpers: the server's download counter of a theme, and a free file name beside one
 * that exists.
 */
public class FileDownloader {

	/** Tells the server (req download_count) that the theme was taken; runs off the caller's thread. */
	public static void updateDownloadCount(Context context, final ThemeItem item) {
		if (item == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Request request = new Request(item.serverType);
					request.params.put("req", "download_count");
					request.params.put("id", String.valueOf(item.id));
					PTSSession.sendPacket(ServerList.getUrlByServerType(item.serverType), new Packet<Request>(request));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** name.ext → name(1).ext, name(2).ext … the first that does not exist. */
	public static File getAnotherFilenameIfExist(File file) {
		if (!file.exists()) return file;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; ; i++) {
			File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
			if (!candidate.exists()) return candidate;
		}
	}
}
