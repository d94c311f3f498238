/*
 * Shows one collected ending in full. The livebg_idx string from the launching intent is sent as
 * the argument of loader 1335. onLoadFinished then fills the background and thumbnail images, a
 * looping Lottie animation and the text views from the returned item. A non-null result destroys
 * the loader; a null result only hides the progress dialog and leaves the screen unfilled.
 */
package com.telredex.app.pts.main.flb;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.airbnb.lottie.LottieAnimationView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.FlbLiveBgItem;

public class EndingDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    LottieAnimationView animationView;
    String livebg_idx;

    ImageView back_img;
    TextView text_ending;
    ImageView thumb;
    TextView name;
    TextView date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ending_detail);
        // This is null if the activity was started without the extra, and it is passed to the
        // loader as it is.
        livebg_idx = getIntent().getStringExtra("livebg_idx");

        animationView = findViewById(R.id.animation_view);

        back_img = (ImageView) findViewById(R.id.back_img);
        text_ending = (TextView) findViewById(R.id.text_ending);
        thumb = (ImageView) findViewById(R.id.thumb);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(com.cocos.lib.R.id.date);

        onRequestLoader(1335);
    }


    public void onRequestLoader(int loaderId) {
        if(loaderId == 1335){
            Bundle args = new Bundle();
            args.putSerializable("livebg_idx", livebg_idx);

            getSupportLoaderManager().initLoader(loaderId, args, this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {
        showProgressDialog();

        // Every loader id gets a CommonLoader with the given arguments, though onRequestLoader
        // only ever requests 1335.
        return new CommonLoader(this, loaderId, args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();

        if (data == null) {
            return;
        }

        try {
            getLoaderManager().destroyLoader(loader.getId());
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        FlbItem result = (FlbItem)data;
        // Unlike the list screen, this reads a single item through getFlbLiveBgItem.
        FlbLiveBgItem flbLiveBgItem = result.getFlbLiveBgItem();

        ImageManager3.getInstance(EndingDetailActivity.this).displayDelaylImageF(flbLiveBgItem.getEnding_img(), back_img);
        ImageManager3.getInstance(EndingDetailActivity.this).displayDelaylImageF(flbLiveBgItem.getThumb_img_url(), thumb);

        String ending_file = flbLiveBgItem.getEnding_file();
        // The animation is loaded from the ending file URL and set to repeat before playback
        // starts.
        animationView.setAnimationFromUrl(ending_file);
        animationView.loop(true);
        animationView.setImageAssetsFolder("dummy/");
        animationView.playAnimation();

        text_ending.setText(flbLiveBgItem.getMotion_nm());
        name.setText(flbLiveBgItem.getLivebg_nm());
        date.setText(flbLiveBgItem.getLdate());
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

}
