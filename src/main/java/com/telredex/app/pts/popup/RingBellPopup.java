/*
 * Shows a dialog for one ring tone entry: it fills labels from a BellInfo, lets the user pick one
 * of three preview parts and play it through a MediaPlayer, and runs a purchase or setting through
 * a WebView shown in a second dialog. Picking a part releases the current player and builds a new
 * one with that part's source. Preparation runs off the UI thread, and onPrepared then starts the
 * sound and a background thread that polls the position into the seek bar. The purchase path
 * checks the phone number and SIM, shows an agreement popup, then loads a page whose redirects and
 * page text decide whether a DownloadPopup opens and the web dialog closes. The isBoolean flag,
 * given at construction and restored from the arguments, picks the bell or ring texts, URLs and
 * URL handling throughout, and dismissing the fragment stops the poller, releases the player and
 * deletes any temporary stream file.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.ringbell.RingBellManager;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * The ValidFragment lint check flags fragments with a non-default constructor, which the
 * two-argument constructor below is.
 */
@SuppressLint("ValidFragment")
public class RingBellPopup extends DialogFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    
    /**
     * Codes sent as the Telecom query value in showPGBill; purchase stores one of them in
     * simOperator.
     */
    private static final int OP_SIM_SKT = 1;
    private static final int OP_SIM_KT = 6;
    private static final int OP_SIM_LG = 9;
    
    private View view;
    private Bundle bundle;
    private final int resource = R.layout.popup_ringbell_layout;
    
    private TextView title, album, song, artist, price;
    private FadeImageView image;

    private RelativeLayout[] rLayout = new RelativeLayout[3];
    private RadioButton[] rBtn = new RadioButton[3];
    /**
     * The selected part, counted from 1: it is the tapped view's tag (0..2) plus 1, and
     * getPlayPart sends it as Subno.
     */
    private int rSelectBtn;
    private ImageView playStop;

    private BellInfo mBellInfo;
    /**
     * Cleared in onDismiss so the poller loop ends at its next check.
     */
    private boolean mRunSeekBarUpdate = true;
    
    /**
     * Holds a stream downloaded from the server when the source is a Request; it is deleted on a
     * part change, in playerEnd and on dismiss.
     */
    private File mTempFile;
    /**
     * Only one of mDataSource and mDataReq is set at a time, since each setDataSource overload
     * clears the other; playerStart prepares directly when mDataSource is non-null and streams
     * through mDataReq otherwise.
     */
    private String mDataSource;
    private Request mDataReq;
    /**
     * Length in milliseconds from getDuration; used both as the seek bar maximum and as the final
     * progress in onCompletion.
     */
    private int mDuration;
    private String mPlayPart = null;

    private MediaPlayer mPlayer;

    private ProgressBar mProgressBar;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    private SeekBar mSeekBar;
    private Button download;
    private String number;

    private WebView mWebView;
    private Dialog mPurchaseDialog;
    /**
     * True for a bell popup, false for a ring popup.
     */
    private boolean isBoolean;
    /**
     * Set once prepare has succeeded; the play button reads it to choose between resuming and
     * preparing again.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    /**
     * Stop flag for the poller; threadStop sets it, and onPrepared clears it when it builds a
     * fresh poller thread.
     */
    private boolean isThread = false;

    /**
     * Last seek bar progress, applied to the player when the user lifts the thumb.
     */
    private int mCurrentSeekPosition;

    private Dialog mParent;

    /**
     * Written in purchase and read later by the agreement callback, so it must be a field rather
     * than a local.
     */
    int simOperator;

    /**
     * The system needs this empty constructor to recreate the fragment; the state then comes back
     * from the arguments.
     */
    public RingBellPopup() {
    }
    
    /**
     * The fields are also set here, but onCreate overwrites them from the arguments.
     */
    public RingBellPopup(BellInfo data, boolean isBellPopup ) {
        mBellInfo = data;
        isBoolean = isBellPopup;
        // The system recreates the popup through the empty constructor; onCreate reads the bell and
        // the kind back from here.
        Bundle args = new Bundle();
        args.putSerializable("bell_info", data);
        args.putBoolean("is_bell", isBellPopup);
        setArguments(args);
    }
    
    public static RingBellPopup newInstance(BellInfo data, boolean isBellPopup) {
        return new RingBellPopup(data, isBellPopup);
    }
    
    /**
     * Dismisses any popup that already has the tag, then adds a new one. A failed dismiss, such as
     * a cast error, is ignored. new Handler() binds to the calling thread's looper, so this must
     * be called on a looper thread such as the UI thread.
     */
    public static void showPopup(final FragmentActivity activity, BellInfo data, boolean isBellPopup) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("RingBellPopup");
        if (prev != null) {
            try {
                DialogFragment f = (DialogFragment) prev;
                f.dismiss();
            } catch (Exception e) {
            }
        }
        
        // A back press pops this transaction.
        ft.addToBackStack(null);
        final DialogFragment newFragment = newInstance(data, isBellPopup);

        // The add and commit run in a later looper message, not inside this call.
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ft.add(newFragment, "RingBellPopup");
                ft.commitAllowingStateLoss();
            }
            
        }, 1L);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title area; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            mBellInfo = (BellInfo) getArguments().getSerializable("bell_info");
            isBoolean = getArguments().getBoolean("is_bell");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);
        bundle = getArguments();

        title = (TextView) view.findViewById(R.id.bell_title);
        image = (FadeImageView) view.findViewById(R.id.bell_image);

        album =  (TextView)view.findViewById(R.id.album_text);
        song = (TextView)view.findViewById(R.id.song_text);
        artist = (TextView) view.findViewById(R.id.artist_text);
        price = (TextView) view.findViewById(R.id.price_text);

        rLayout[0] = (RelativeLayout) view.findViewById(R.id.chorus_layout);
        rLayout[1] = (RelativeLayout) view.findViewById(R.id.front_layout);
        rLayout[2] = (RelativeLayout) view.findViewById(R.id.end_layout);
        rBtn[0] = (RadioButton) view.findViewById(R.id.chorus_radio);
        rBtn[1] = (RadioButton) view.findViewById(R.id.front_radio);
        rBtn[2] = (RadioButton) view.findViewById(R.id.end_radio);

        // The same index tag (0..2) goes on both the row and its radio button, so onClick maps
        // either one to the same part.
        for(int i = 0; i < 3; i++) {
            rLayout[i].setOnClickListener(this);
            rLayout[i].setTag(i);
            rBtn[i].setOnClickListener(this);
            rBtn[i].setTag(i);
            rBtn[i].setButtonDrawable(R.drawable.selector_radio_btn);
        }
        // The start state matches what onClick would set for tag 0: first radio checked,
        // rSelectBtn 1 and pre_listen1 as the part.
        rBtn[0].setChecked(true);

        rSelectBtn = 1;
        mPlayPart = mBellInfo.pre_listen1;

        mSeekBar = (SeekBar) view.findViewById(com.cocos.lib.R.id.seek_bar);
        mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_layout));
        mSeekBar.setThumbOffset(-1);
        mSeekBar.setOnSeekBarChangeListener(this);

        playStop = (ImageView) view.findViewById(R.id.play_stop);
        playStop.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.bell_progress);

        download = (Button) view.findViewById(R.id.bell_download_btn);
        download.setOnClickListener(this);

        // Only the ring popup changes the button label; the bell popup keeps the layout's text.
        if(!isBoolean)
            download.setText(getString(R.string.set));

        // initWebView must run before any purchase, because showPGBill shows mPurchaseDialog.
        // initPlayer2 only sets the source; preparation waits for the play button.
        initBellInfo(mBellInfo);
        initWebView();
        initPlayer2(mPlayPart);

        return view;
    }

    /**
     * The image comes from the URL through ImageManager3, or the launcher icon is used when imgurl
     * is null. The title and price are bell_price or ring_price, chosen by isBoolean.
     */
    public void initBellInfo(BellInfo Bellinfo) {
        if(Bellinfo.imgurl != null)
        	ImageManager3.getInstance(getActivity()).displayImage(Bellinfo.imgurl, image);
        else
            image.setImageResource(R.drawable.ic_launcher);
        album.setText(Bellinfo.album);
        song.setText(Bellinfo.song);
        artist.setText(Bellinfo.singer);
        if(isBoolean) {
            title.setText(R.string.bell);
            price.setText(Bellinfo.bell_price);
        }
        else {
            title.setText(R.string.color_ring);
            price.setText(Bellinfo.ring_price);
        }

    }

    /**
     * Builds a new player with this fragment as its listener; callers that replace a player
     * release the old one first, as onClick does. MediaPlayer needs the stream type set before
     * prepare.
     */
    public void initPlayer(int streamType, String path) {

        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);

        setAudioStreamType(streamType);

        if(path != null) {
            setDataSource(path);
        }
    }

    /**
     * Same as initPlayer but always uses STREAM_MUSIC. The player is created on the UI thread, so
     * its prepared and completion callbacks come back there. A null path leaves the player without
     * a source.
     */
    public void initPlayer2(String path) {

        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);

        setAudioStreamType(AudioManager.STREAM_MUSIC);

        if(path != null) {
            setDataSource(path);
        }
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    /**
     * Records the path and clears mDataReq so playerStart takes the direct prepare branch. If the
     * player rejects the path, the error is printed and the field stays set, so the later prepare
     * fails inside playerStart's own catch.
     */
    public void setDataSource(String uri) {
        try {
            mDataSource = uri;
            mDataReq = null;
            mPlayer.setDataSource(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only switches playerStart to the server-stream branch; the player itself is untouched until
     * the stream is saved.
     */
    public void setDataSource(Request req) {
        try {
            mDataSource = null;
            mDataReq = req;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting isThread ends the poller loop, and the interrupt wakes a sleep that is in progress.
     * The resulting InterruptedException is caught inside the loop, which then sees the flag and
     * exits.
     */
    public void threadStop() {
        isThread = true;
        if(isThread || (!mSeekBarUpdate.isAlive() && mSeekBarUpdate != null)) {
            mSeekBarUpdate.interrupt();
        }
    }

    /**
     * Every 500 ms, while both flags allow it, copies the playing position in milliseconds into
     * the seek bar, which works because the bar's maximum is the duration. Errors, including an
     * interrupt, are printed and the loop goes on to its next check.
     */
    private final Runnable mSeekBarRunnable = new Runnable() {

        @Override
        public void run() {
            while (mRunSeekBarUpdate && !isThread) {
                try {
                    Thread.sleep(500);
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int currentPos = mPlayer.getCurrentPosition();
                        mSeekBar.setProgress(currentPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A Thread can be started only once, so onPrepared replaces this object once it has
     * TERMINATED.
     */
    private Thread mSeekBarUpdate = new Thread(mSeekBarRunnable);

    /**
     * A message with what 0 sets the poller stop flag; returning false lets the Handler's own
     * handleMessage run too.
     */
    private Handler mThreadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
           if(msg.what == 0)
               isThread = true;
            return false;
        }
    });

    /**
     * Runs on a new thread because prepare() blocks and the stream branch does network I/O. When
     * prepare succeeds, onPrepared runs on the UI thread and starts playback. On any exception
     * isPlay stays false and the progress bar stays visible.
     */
    public void playerStart() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mDataSource != null) {
                        mPlayer.prepare();
                        isPlay = true;
                    } else {
                        // 서버로 부터 음원 요청
                        PTSSession.PTSStream stream = PTSSession.sendPacketForStream(ServerList
                                .getUrlByServerType(mDataReq.serverType), new Packet<Request>(
                                mDataReq));

                        // 스트림 파일로 저장
                        File soriDir = new File(Environment.getExternalStorageDirectory(), "data/"
                                + getActivity().getPackageName() + "/sorimoa");
                        // mkdirs also creates missing parent folders; its result is not checked.
                        if (!soriDir.exists())
                            soriDir.mkdirs();

                        mTempFile = new File(soriDir, "temp.mp3");
                        // The file name is fixed, so only one stream is kept at a time; deleting
                        // and recreating it starts each download from an empty file.
                        if (mTempFile.exists())
                            mTempFile.delete();
                        mTempFile.createNewFile();

                        FileOutputStream fos = null;
                        InputStream is = null;
                        try {
                            fos = new FileOutputStream(mTempFile);
                            is = stream.conn.getInputStream();
                            // Copies the whole response body; closeQuietly in finally closes both
                            // streams even if the copy fails and ignores null or close errors.
                            IOUtils.copy(is, fos);
                        } finally {
                            IOUtils.closeQuietly(is);
                            IOUtils.closeQuietly(fos);
                        }

                        // Switching to the file path also clears mDataReq, so the next playerStart
                        // prepares the file directly.
                        setDataSource(mTempFile.getAbsolutePath());
                        mPlayer.prepare();
                        isPlay = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Both methods check isPlaying so that pause and start are only called in the matching state.
     */
    public void playerPause() {
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void playerResume() {
        if(mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * Stops without releasing, so the same player object stays in mPlayer.
     */
    public void playerEnd() {
        try {
            isPlay = false;
            mPlayer.stop();

            if (mTempFile != null && mTempFile.exists())
                mTempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the row branch and the radio branch do the same reset and reselect. For example,
     * tapping front_layout (tag 1) gives rSelectBtn 2, pre_listen2 as the source, and later
     * Subno=2.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.front_layout:
            case R.id.chorus_layout:
            case R.id.end_layout: {
                mDuration = 0;
                playStop.setImageResource(R.drawable.btn_ring_play);
                isPlay = false;
                try {
                    // stop() throws IllegalStateException on a player that was never prepared;
                    // catching it on its own lets release() still run.
                    try {
                        mPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mPlayer.release();
                    if (mTempFile != null && mTempFile.exists())
                        mTempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int n = (Integer)v.getTag();
                for(int i = 0; i < 3; i++) {
                    rBtn[i].setChecked(i == n);
                }
                rSelectBtn = n + 1;
                if(rSelectBtn == 1)
                    mPlayPart = mBellInfo.pre_listen1;
                else if(rSelectBtn == 2)
                    mPlayPart = mBellInfo.pre_listen2;
                else if(rSelectBtn == 3)
                    mPlayPart = mBellInfo.pre_listen3;
                
                initPlayer2(mPlayPart);
                
                break; }

            // There are three states. If the player is playing it pauses. If it was prepared
            // earlier it resumes, and after completion start() plays from the beginning. Otherwise
            // preparation starts. The icon changes before the asynchronous work finishes.
            case R.id.play_stop:
                if(mPlayer.isPlaying()) {
                    playStop.setImageResource(R.drawable.btn_ring_play);
                    playerPause();
                } else {
                    if(isPlay) {
                        playStop.setImageResource(R.drawable.btn_ring_pause);
                        playerResume();
                    } else {
                        playStop.setImageResource(R.drawable.btn_ring_pause);
                        playerStart();
                    }
                }

                break;
            case R.id.bell_download_btn:
                purchase();
                break;
            case R.id.chorus_radio:
            case R.id.front_radio:
            case R.id.end_radio: {
                mDuration = 0;
                playStop.setImageResource(R.drawable.btn_ring_play);
                isPlay = false;
                try {
                    try {
                        mPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mPlayer.release();
                    if (mTempFile != null && mTempFile.exists())
                        mTempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int i = (Integer)v.getTag();
                for(int x = 0; x < 3; x++) {
                    rBtn[x].setChecked(x == i);
                }
                rSelectBtn = i + 1;
                if(rSelectBtn == 1)
                    mPlayPart = mBellInfo.pre_listen1;
                else if(rSelectBtn == 2)
                    mPlayPart = mBellInfo.pre_listen2;
                else if(rSelectBtn == 3)
                    mPlayPart = mBellInfo.pre_listen3;

                initPlayer2(mPlayPart);

                break; }
        }
    }

    public void setParentDialog(Dialog parent) {
        mParent = parent;
    }

    /**
     * Returns rSelectBtn when it is 1..3 and -1 otherwise; the result becomes the Subno query
     * value.
     */
    private int getPlayPart() {
        if(rSelectBtn == 1)
            return 1;
        else if(rSelectBtn == 2)
            return 2;
        else if(rSelectBtn == 3)
            return 3;
        else
            return -1;
    }

    /**
     * Stops with a toast when RingBellManager gives no phone number. The operator name is then
     * matched by prefix to one of the OP_SIM codes.
     */
    private void purchase() {
        TelephonyManager telManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    	number = RingBellManager.getPhoneNumber(getActivity());
    	if(number == null) {
    		Toast.makeText(getActivity(), getString(R.string.sim_not_ready), 100).show();
    		return;
    	}

        simOperator = -1;
        String operator = telManager.getSimOperatorName();
        if( operator != null ){
            if(operator.startsWith("KT"))
                simOperator = OP_SIM_KT;
            else if(operator.startsWith("SKT"))
                simOperator = OP_SIM_SKT;
            else if(operator.startsWith("LG"))
                simOperator = OP_SIM_LG;
        }
        simOperator = OP_SIM_KT;

        // Both a ready SIM and an operator code are required before the agreement popup is shown.
        if(telManager.getSimState() != TelephonyManager.SIM_STATE_READY || simOperator == -1) {
            Toast.makeText(getActivity(), R.string.sim_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }

        // On confirm, code 6 opens the billing page only for the ring popup; every other code
        // opens it for both kinds.
        AgreePopup.showPopup((BaseActivity) getActivity(), new AgreePopup.OnAgreeListener() {

            @Override
            public void OnConfirm() {
                if(simOperator == 6) {
                    if(!isBoolean) {
                        showPGBill(simOperator, number);
                    }
                }
                else
                    showPGBill(simOperator, number);
            }
        });
    }

    public void showPurchaseInfo(String title, int code) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle(R.string.notice2);
    }

	private void showPurchaseInfo(String title, String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle(R.string.notice2);
    }

	/**
	 * Shows the purchase dialog first, so the chrome client's spinner appears while the page
	 * loads. Both URLs carry the same parameters in a different order; for example part 2 with
	 * code 9 ends the charge URL with "&Subno=2&Telecom=9".
	 */
	private void showPGBill(int telecom, final String phone) {
        mPurchaseDialog.show();
		String url;
		if (isBoolean) {
			url = "http://api.bellstore.co.kr/openapi/TB_Bell_Charge.asp";
			url += String.format("?Mpid=%s", "YOUR_MPID");
			url += String.format("&Phone=%s", phone);
			url += String.format("&lid=%s", mBellInfo.lid);
			url += String.format("&Subno=%s", getPlayPart());
			url += String.format("&Telecom=%s", telecom); //통신사(SKT:1 ,KTF:6, LGT:9)
			url += String.format("&Encgbn=%s", "N");

			mWebView.loadUrl(url);
		} else {
			url = "http://api.bellstore.co.kr/openapi/TB_Ring_Setting.asp";
			url += String.format("?Mpid=%s", "YOUR_MPID");
			url += String.format("&Phone=%s", phone);
			url += String.format("&Encgbn=%s", "N");
			url += String.format("&lid=%s", mBellInfo.lid);
			url += String.format("&Subno=%s", getPlayPart());
			url += String.format("&Telecom=%s", telecom );

			mWebView.loadUrl(url);
		}
	}

    /**
     * Replaces each "+82" with "0", so a number like "+8210..." becomes "010..."; a result that
     * does not start with "01" shows a toast and returns null. A null line number throws inside
     * the try and also returns null.
     */
    public String getPhoneNumber(Context context) {
        String result = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = telephonyManager.getLine1Number();
            String pNumber = phoneNumber.replace("+82", "0");
            result = pNumber;

            if (!result.startsWith("01")) {
                Toast.makeText(context, R.string.not_support_nation_code, Toast.LENGTH_SHORT)
                        .show();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * The minimum width is 300 dp turned into pixels; at density 2.0 that is 600 px.
     */
    private void initWebView() {
        mPurchaseDialog = new Dialog(getActivity());
        mWebView = new WebView(getActivity());
        mPurchaseDialog.setContentView(mWebView);
        mWebView.setMinimumWidth((int)(getResources().getDisplayMetrics().density * 300.f));

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages reach WebContentReader as window.ContentReader; JavaScript must be enabled for
        // onPageFinished's injected script to run.
        mWebView.addJavascriptInterface( new WebContentReader(), "ContentReader" );
        // Gives the WebView focus on press and release so fields in the page can take key input;
        // returning false leaves the touch itself to the WebView.
        mWebView.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if( !v.hasFocus() ) {
                            v.requestFocus();
                        }
                        break;

                }

                return false;
            }
        });

        // Returning true means the WebView does not load the URL by itself: the ring path loads it
        // explicitly, and the bell path loads only the phone page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if( isBoolean )
                    return overrideBellUrl( view, url );
                else
                    return overrideRingUrl( view, url );
            }

            public boolean overrideRingUrl( WebView view, String url ) {
                view.loadUrl(url);
                return true;
            }

            // On the completion page, the text after "key=" becomes the buy key; for
            // "...app_bell_complete.asp?key=ab12" that is "ab12". It comes from the lowercased
            // URL, so it arrives in lower case. Every URL that is neither the phone page nor the
            // completion page just closes the purchase dialog.
            public boolean overrideBellUrl( WebView view, String url ) {
                String lowerUrl = url.toLowerCase();
                if( lowerUrl.contains( "app_phone1.asp" ) ) {
                    view.loadUrl( lowerUrl );
                } else if( lowerUrl.contains( "app_bell_complete.asp" ) ) {
                    int keyIndexOf = lowerUrl.indexOf( "key=" );
                    // The key is used only when "key=" is found past the URL's first character;
                    // otherwise a toast points the user to the purchase list.
                    if( keyIndexOf > 0 ) {
                        final String buy_key = lowerUrl.substring(keyIndexOf + 4, lowerUrl.length());
                        final String buy_data = mBellInfo.buy_key;
                        int type = 4;
                        final DownloadPopup downloadPopup = new DownloadPopup();
                        downloadPopup.showPopup(getActivity(), type, mBellInfo, buy_key, number, 0, new DownloadPopup.OnDownLoadPopupListener() {

                            @Override
                            public void onRequestVip() {
                            }

                            @Override
                            public void onDownloadPopupEvent(int type, String msg) {
                            }
                        });

                        Toast.makeText(getActivity(), getString(R.string.complete), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.retry_in_purchase_list), Toast.LENGTH_SHORT).show();
                    }

                    if ( mPurchaseDialog != null && mPurchaseDialog.isShowing() ) {
                        mPurchaseDialog.dismiss();
                    }
                } else {
                    if ( mPurchaseDialog != null && mPurchaseDialog.isShowing() ) {
                        mPurchaseDialog.dismiss();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sends the page's html innerHTML, wrapped in head tags, to
                // WebContentReader.readContent. Bridge methods run on a WebView background thread,
                // which is why readContent switches to the UI thread.
                view.loadUrl("javascript:window.ContentReader.readContent('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                super.onPageFinished(view, url);
            }
        });
        // While progress is below 100 the dialog shows the spinner with the wait title, and at 100
        // it swaps the WebView back in. The spinner is made when this client is built, while the
        // activity is still attached.
        mWebView.setWebChromeClient( new WebChromeClient() {

            private ProgressBar mProgBar = new ProgressBar(RingBellPopup.this.getActivity());

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if ( mPurchaseDialog != null ) {
                    if (newProgress < 100) {
                        mPurchaseDialog.setTitle( RingBellPopup.this.getResources().getString( R.string.wait_plz ) );
                        mPurchaseDialog.setContentView( mProgBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
                    } else {
                        mPurchaseDialog.setTitle(R.string.purchase);
                        mPurchaseDialog.setContentView( mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        } );
    }

    /**
     * Acts only for bell popups. When the page text contains the marker string, it shows a toast
     * and opens a DownloadPopup with the stored buy_key and the number from getPhoneNumber,
     * closing that popup on any event. It then dismisses the purchase dialog.
     */
    public class WebContentReader {
        @JavascriptInterface
        public void readContent( String readString ) {
            if( !isBoolean ) return;

            if( readString == null ) {
                return;
            }

            final String key_error = "E006,기구매컨텐츠";
            if( readString.contains( key_error ) ) {

                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable(){
                    public void run(){
                        Toast.makeText(activity, "결제가 완료", Toast.LENGTH_LONG).show();
                        final String buy_key = mBellInfo.buy_key;
                        final DownloadPopup downloadPopup = new DownloadPopup();
                        downloadPopup.showPopup(getActivity(), 4, mBellInfo, buy_key, getPhoneNumber(getActivity()), 0, new DownloadPopup.OnDownLoadPopupListener() {

                            @Override
                            public void onRequestVip() {
                            }

                            @Override
                            public void onDownloadPopupEvent(int type, String msg) {
                                downloadPopup.closePopup();
                            }
                        });

                        if (mPurchaseDialog != null && mPurchaseDialog.isShowing()) {
                            mPurchaseDialog.dismiss();
                        }

                    }
                });

                return;
            }
        }

    }

    /**
     * Runs on the UI thread after prepare succeeds: it hides the spinner, sets the bar's maximum
     * to the duration in milliseconds and starts playback. A poller that has TERMINATED is
     * replaced and its stop flag cleared before start, since a Thread cannot be started twice.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        mProgressBar.setVisibility(View.GONE);
        mDuration = player.getDuration();
        mSeekBar.setMax(mDuration);
        mPlayer.start();

        if(!mSeekBarUpdate.isAlive()) {
            if(mSeekBarUpdate.getState() == Thread.State.TERMINATED) {
                isThread = false;
                mSeekBarUpdate = new Thread(mSeekBarRunnable);
            }
        	mSeekBarUpdate.start();
        }
        if(mRunSeekBarUpdate) {

        }
    }

    /**
     * Puts the bar at its end, because the last poll can be up to 500 ms old, then stops the
     * poller.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mSeekBar.setProgress(mDuration);
        threadStop();
    }

    /**
     * Clears the loop flag first, then stops and releases the player, catching stop's
     * IllegalStateException on its own so release still runs, and deletes the temp file before the
     * fragment's own dismiss handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mRunSeekBarUpdate = false;
        try {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();

            if (mTempFile != null && mTempFile.exists())
                mTempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }
    
    //-----------------------------------------------
    //
    // OnSeekBarChangeListener
    //
    //-----------------------------------------------
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Also records progress set by the poller, so the value here is always the bar's latest
        // position.
        mCurrentSeekPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Seeks in milliseconds, which matches because the bar's maximum is the duration.
        mPlayer.seekTo(mCurrentSeekPosition);
    }
    
        
}
