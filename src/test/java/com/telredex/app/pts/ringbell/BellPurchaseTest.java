/*
 * Walks the app through buying a ringtone with AppDriver on a faked phone, then hands the billing
 * web page to the app's ContentReader script interface. The phone gets phone-state permission, a
 * line number, a carrier name and a ready SIM, and the media player is given data for three
 * pre-listening parts. The test passes only if the page text holds E007, the fake store records no
 * purchase and the app's mp3 folder holds no file.
 */
package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.network.ServerList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import fakenet.FakeNet;
import fakenet.handler.RingBellstoreHandler;

/** Buying a ringtone goes through the terms and the carrier billing page, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BellPurchaseTest {

    @Test
    public void aRingtonePurchaseEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone: a KT SIM with its number, readable by the app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setLine1Number("01012345678");
        phone.setSimOperatorName("KT");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        for (int part = 1; part <= 3; part++) { // the phone's decoder for the pre-listening parts
            // Each part is registered with a length of 1000 ms and no preparation delay, so the
            // shadow player has media info for that exact URL.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.bellstore.co.kr/openapi/prelisten/B1002_" + part + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        AppDriver d = RingTestSteps.openRingtones();
        RingTestSteps.search(d, "여름");
        d.tap("bell_item_bell"); // 여름밤's ringtone button
        RingTestSteps.later(d);
        d.tap("bell_download_btn");
        RingTestSteps.later(d);
        d.tap("confirm_btn"); // the terms, agreed
        RingTestSteps.later(d);

        // The phone's web view: it loads the billing page the app opened and runs the app's page script.
        WebView web = null;
        // Takes the first WebView found in any open window's view tree; later roots are searched
        // only while none has been found.
        for (View root : AppDriver.roots()) if (web == null) web = webView(root);
        String url = shadowOf(web).getLastLoadedUrl();
        // The last loaded URL must be the charge page, and its query must carry the song id B1002.
        assertTrue(url, url.startsWith("http://api.bellstore.co.kr/openapi/TB_Bell_Charge.asp") && url.contains("lid=B1002"));
        // The page text is fetched through ServerList from the same URL, so it is what the fake
        // network serves for that page.
        String page = ServerList.getServerText(url);
        Object reader = shadowOf(web).getJavascriptInterface("ContentReader");
        // Reflection calls readContent on the object the app registered under ContentReader,
        // passing the page wrapped in a head element.
        reader.getClass().getMethod("readContent", String.class).invoke(reader, "<head>" + page + "</head>");
        RingTestSteps.later(d);

        assertTrue(page, page.contains("E007"));
        assertTrue(FakeNet.handler(RingBellstoreHandler.class).purchases.isEmpty());
        // Downloaded ringtones would land in data/<package>/mp3 on external storage; a missing
        // folder counts as zero files.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "data/" + app.getPackageName() + "/mp3");
        assertEquals(0, mp3.exists() ? mp3.list().length : 0);
    }

    /**
     * Depth-first search for the first WebView under a view, checking children in index order;
     * returns null when the tree holds none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
