/*
 * Reads a process output stream on its own thread, line by line, using the default charset. It
 * logs each line tagged with the shell name, then adds it to a caller's list or passes it to a
 * listener, depending on the constructor used. When the stream ends or a read fails, it closes the
 * reader.
 */
package com.telredex.app.pts.util.processshell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class StreamGobbler extends Thread {
	private String shell = null;
	private BufferedReader reader = null;
	private List<String> writer = null;
	private OnLineListener listener = null;

	public StreamGobbler(String shell, InputStream is, OnLineListener listener) {
		this.shell = shell;
		this.reader = new BufferedReader(new InputStreamReader(is));
		this.listener = listener;
	}

	public StreamGobbler(String shell, InputStream is, List<String> list) {
		this.shell = shell;
		this.reader = new BufferedReader(new InputStreamReader(is));
		this.writer = list;
	}

	public interface OnLineListener {
		void onLine(String line);
	}

	@Override
	public void run() {
		String line = null;

		try {
			// The list is filled from this thread, so it is complete only once run returns.
			while (null != (line = reader.readLine())) {
				Debug.logOutput(String.format("[%s] %s", shell, line));

				if (writer != null) {
					writer.add(line);
				}

				if (null != listener) {
					listener.onLine(line);
				}
			}
		} catch (IOException e) {
			; // just exit
		}

		try {
			reader.close();
		} catch (IOException e) { }
	}
}
