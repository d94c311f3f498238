/*
 * Edits one sound file. onCreate reads the intent data and either opens the file or, for "record",
 * waits for a microphone recording that open then loads. open prepares a MediaPlayer to learn the
 * length in milliseconds and sets both SeekBars to that range. play and save read the two bars as
 * start and end. save writes the chosen part to the public ringtones folder, with cutSamples for
 * MPEG-4 audio and cutBytes for everything else, returns the new file as the result and registers
 * it through RingBellManager. onDestroy releases the player, the recorder and any pending pause.
 */
package com.telredex.app.pts.ringbell.editor;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.ringbell.RingBellManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * The ringtone editor the sound lists open (ACTION_EDIT, data = the file's path, or "record" to
 * record one first): pick the start and the end, listen, and save the part as a ringtone (then the
 * usual choice: make it the default, give it to a contact, or keep it). MPEG-4 audio (m4a, aac,
 * 3gp) is cut by samples; other files (mp3, ...) by the byte range of the time range.
 */
public class RingdroidEditActivity extends Activity {
	/** The open editor, null once it is destroyed; other screens borrow it as a context. */
	public static Activity activity;

	/**
	 * This handler runs on the main thread and holds only the delayed pause that ends a preview,
	 * so clearing it cancels that pause.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	private File mFile;
	private File mRecordFile;
	/**
	 * Length of the open file in ms, or 0 when it is unknown. It is the maximum of both bars and
	 * the divisor in save.
	 */
	private int mDuration;
	private SeekBar mStart, mEnd;
	private TextView mStartText, mEndText, mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_ring_edit);
		mName = (TextView) findViewById(R.id.edit_file_name);
		mStart = (SeekBar) findViewById(R.id.edit_start);
		mEnd = (SeekBar) findViewById(R.id.edit_end);
		mStartText = (TextView) findViewById(R.id.edit_start_text);
		mEndText = (TextView) findViewById(R.id.edit_end_text);
		SeekBar.OnSeekBarChangeListener times = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showTimes();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		mStart.setOnSeekBarChangeListener(times);
		mEnd.setOnSeekBarChangeListener(times);
		findViewById(R.id.edit_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		final Button record = (Button) findViewById(R.id.edit_record);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecording();
					record.setText(R.string.ring_edit_record_stop);
				} else {
					stopRecording();
					record.setText(R.string.ring_edit_record);
				}
			}
		});

		Uri data = getIntent().getData();
		String path = data == null ? null : data.toString();
		// Any other data, including none, means edit mode: the record button is hidden and a file
		// is opened at once. With no data at all, open gets null and closes the screen.
		boolean recordMode = "record".equals(path);
		record.setVisibility(recordMode ? View.VISIBLE : View.GONE);
		if (!recordMode) {
			// Uses the URI's path part when it has one, and the whole string otherwise.
			open(path == null ? null : new File(data.getPath() != null ? data.getPath() : path));
		}
	}

	private void open(File file) {
		// A missing path, or a path that is not a file, closes the editor with a failure message.
		if (file == null || !file.isFile()) {
			Toast.makeText(this, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mFile = file;
		mName.setText(file.getName());
		releasePlayer();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file.getPath());
			mPlayer.prepare();
			// If prepare fails, the duration stays 0, so both bars span 0..0 and play and save
			// refuse the empty range.
			mDuration = Math.max(mPlayer.getDuration(), 0);
		} catch (Exception e) {
			mDuration = 0;
		}
		mStart.setMax(mDuration);
		mEnd.setMax(mDuration);
		mStart.setProgress(0);
		mEnd.setProgress(mDuration);
		showTimes();
	}

	private void showTimes() {
		mStartText.setText(time(mStart.getProgress()));
		mEndText.setText(time(mEnd.getProgress()));
	}

	private static String time(int ms) {
		// Formats as minutes:seconds.tenths; for example, 75250 ms gives 1:15.2.
		return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
	}

	private void play() {
		if (mPlayer == null) return;
		final int start = mStart.getProgress(), end = mEnd.getProgress();
		// An empty or reversed range plays nothing.
		if (end <= start) return;
		// Earlier pause callbacks are dropped first, so the first preview's timer does not cut a
		// second preview short.
		mHandler.removeCallbacksAndMessages(null);
		mPlayer.seekTo(start);
		mPlayer.start();
		// The preview pauses end − start ms after it starts; for example, 5000 to 12000 pauses
		// after 7 seconds. This counts wall-clock time, not the playback position.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
			}
		}, end - start);
	}

	private void save() {
		int start = mStart.getProgress(), end = mEnd.getProgress();
		// An empty or reversed range is refused here, before anything divides by mDuration.
		if (mFile == null || end <= start) {
			Toast.makeText(this, R.string.ring_edit_range, Toast.LENGTH_SHORT).show();
			return;
		}
		String name = mFile.getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot is treated as mp3 and keeps its whole name as the title. The
		// extension is lower-cased, so "A.M4A" counts as m4a.
		String ext = dot < 0 ? "mp3" : name.substring(dot + 1).toLowerCase(Locale.US);
		String title = (dot < 0 ? name : name.substring(0, dot)) + "_ring";
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
		dir.mkdirs();
		boolean mpeg4 = ext.equals("m4a") || ext.equals("aac") || ext.equals("3gp") || ext.equals("3gpp");
		// MPEG-4 inputs are always written as .m4a and other files keep their extension, so
		// "voice.3gp" becomes voice_ring.m4a and "song.mp3" becomes song_ring.mp3. A file already
		// there under that name is overwritten.
		File out = new File(dir, title + "." + (mpeg4 ? "m4a" : ext));
		try {
			if (mpeg4) {
				// Milliseconds become microseconds, the unit of MediaExtractor times; for example,
				// 2500 ms becomes 2,500,000 µs.
				cutSamples(mFile, out, start * 1000L, end * 1000L);
			} else {
				// The times become fractions of the length; for example, 30000 to 60000 of 180000
				// ms gives 0.1667 to 0.3333 of the bytes.
				cutBytes(mFile, out, (double) start / mDuration, (double) end / mDuration);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The result carries the new file's URI on the original intent. The editor stays open
		// after saving.
		setResult(RESULT_OK, getIntent().setData(Uri.fromFile(out)));
		RingBellManager.insertMediaFileToDB(this, out, 2, title, null);
	}

	/** Copies the audio samples from startUs to endUs into a new MPEG-4 file. */
	static void cutSamples(File in, File out, long startUs, long endUs) throws Exception {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(in.getPath());
			int track = -1;
			// The loop does not stop at the first match, so the last audio track in the file is
			// the one copied.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) track = i;
			}
			if (track < 0) throw new IllegalArgumentException("no audio track");
			MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			try {
				int target = muxer.addTrack(extractor.getTrackFormat(track));
				extractor.selectTrack(track);
				// The seek goes to the sync sample at or before startUs, so the copy may start
				// slightly early. The max below gives those early samples timestamp 0.
				extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				muxer.start();
				// A whole sample has to fit in this 1 MiB buffer, because readSampleData writes
				// each sample into it in one piece.
				ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				int size;
				while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
					long time = extractor.getSampleTime();
					// The first sample past endUs ends the copy. If readSampleData returns −1
					// first, the copy ends at the end of the file.
					if (time > endUs) break;
					// Timestamps are shifted so the cut starts at 0; for example, a sample at
					// 3,200,000 µs with startUs 3,000,000 is written at 200,000.
					info.set(0, size, Math.max(0, time - startUs), extractor.getSampleFlags());
					muxer.writeSampleData(target, buffer, info);
					extractor.advance();
				}
				// stop finishes the file and must come before release. The finally blocks release
				// both objects even when a step throws, and the exception still reaches save.
				muxer.stop();
			} finally {
				muxer.release();
			}
		} finally {
			extractor.release();
		}
	}

	/** Copies the bytes between the two fractions of the file (frame-based formats such as mp3). */
	static void cutBytes(File in, File out, double from, double to) throws Exception {
		long length = in.length();
		// Offsets are truncated, so 0.1 of a 1,000,005-byte file begins at byte 100,000.
		long begin = (long) (length * from), end = (long) (length * to);
		try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
			long skipped = 0;
			// skip may move less than asked, so it repeats. If it returns 0, the loop stops and
			// copying starts from the stream's current position.
			while (skipped < begin) {
				long n = is.skip(begin - skipped);
				if (n <= 0) break;
				skipped += n;
			}
			byte[] buf = new byte[8192];
			long left = end - begin;
			int n;
			// Each read is capped by what is left, so at most end − begin bytes are written. An
			// early end of file leaves the copy shorter.
			while (left > 0 && (n = is.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
				os.write(buf, 0, n);
				left -= n;
			}
		}
	}

	private void startRecording() {
		// Each recording gets a new file in the app's own music folder, named by the current time.
		mRecordFile = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "record_" + System.currentTimeMillis() + ".m4a");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mRecordFile.getPath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is dropped, so the next tap starts over with a new one.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(this, R.string.not_find_record_app, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		try {
			// stop can throw a RuntimeException. The exception is printed, the recorder is still
			// released, and open then checks the file, closing the editor if it is not a file.
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		open(mRecordFile);
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field is cleared only while it still points here, so a newer editor that set
		// it in its own onCreate keeps it.
		if (activity == this) activity = null;
		// Pending pause callbacks are dropped before the player is released.
		mHandler.removeCallbacksAndMessages(null);
		releasePlayer();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}
