/*
 * Static helpers that start Glide image loads into an ImageView. Each loader first calls
 * isContextAlive and returns silently when the context is null, or is an Activity that is
 * finishing or destroyed. Past that guard, a loader builds one Glide request from a URL or
 * resource, adds a transition, an optional shape transformation and cache options, and hands it to
 * into(), so the image arrives asynchronously. The helpers share no state and need no call order;
 * they differ only in the options chain.
 */
package app.image.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.cocos.lib.R;
import com.cocos.vs.core.transformations.RoundedCornersTransformation;

import app.image.transform.CircleCropTransformation;
import app.log.Logger2;

public class GlideImageLoader {
    /**
     * Crossfades into the view and shows holderId while loading. ALL keeps both the fetched data
     * and the decoded result on disk, and memory caching stays on.
     */
    public static void loadWithPlaceholder(Context context, ImageView into, String url, int holderId) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .placeholder(holderId))
                .into(into);
    }

    /**
     * Clips with RoundRectTransformation at 6 dp. Constructing it also resets the static radius
     * that all RoundRectTransformation instances share, for example to 18 px at density 3.
     */
    public static void loadRoundedBitmap(Context context, ImageView imageView, String url) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new RoundRectTransformation(context, 6))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * Same chain as loadAllRoundCorners, except that CornerType.TOP is passed to
     * RoundedCornersTransformation along with 20 and 0.
     */
    public static void loadTopRoundCorners(Context context, ImageView imageView, String url) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, 20, 0, RoundedCornersTransformation.CornerType.TOP))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * Circle-crops the image and shows vs_default_head2 both while loading and on error, so a
     * failed load still shows the default head. RESOURCE stores only the transformed bitmap on
     * disk, not the source data.
     */
    public static void loadWithDefaultHead(Context context, ImageView into, String url) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new CircleCropTransformation(context))
                        .placeholder(R.drawable.vs_default_head2)
                        .error(R.drawable.vs_default_head2)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate())
                .into(into);
    }

    /**
     * Plain load with a crossfade, full disk caching and the memory cache on, but no placeholder,
     * error image or transformation.
     */
    public static void loadDefault(Context context, ImageView into, String url) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(into);
    }

    public static void loadAllRoundCorners(Context context, ImageView into, String url) {
        if (!GlideImageLoader.isContextAlive(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, 20, 0, RoundedCornersTransformation.CornerType.ALL))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(into);
    }

    /**
     * Same options as loadWithDefaultHead. The parameter is typed as an Activity, so the finishing
     * and destroyed check in isContextAlive applies to every non-null call.
     */
    public static void loadActivityDefaultHead(Activity activity, ImageView into, String url) {
        if (!GlideImageLoader.isContextAlive(activity)) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new CircleCropTransformation(activity))
                        .placeholder(R.drawable.vs_default_head2)
                        .error(R.drawable.vs_default_head2)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate())
                .into(into);
    }

    /**
     * animId goes to GenericTransitionOptions.with, which plays that animation when the image is
     * set, in place of the crossfade the other loaders use.
     */
    public static void loadActivityWithTransition(Activity activity, ImageView into, String url, int animId) {
        if (!GlideImageLoader.isContextAlive(activity)) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .transition(GenericTransitionOptions.with(animId))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false))
                .into(into);
    }

    /**
     * Plays the bundled img_loading drawable as a GIF, cropped to fill the view at HIGH priority.
     * AUTOMATIC lets Glide pick the disk strategy by data source. The log line runs before the
     * liveness check, so it appears even when nothing loads.
     */
    public static void loadGifResource(Activity activity, ImageView into) {
        Log.i("loaderGif", "4x");
        if (!GlideImageLoader.isContextAlive(activity)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(activity)
                .asGif()
                .load(R.drawable.img_loading)
                .apply(options)
                .into(into);
    }

    /**
     * Same options as loadGifResource, but the GIF comes from url.
     */
    public static void loadGifUrl(Activity activity, ImageView into, String url) {
        Log.i("loaderGif", "4x");
        if (!GlideImageLoader.isContextAlive(activity)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(activity)
                .asGif()
                .load(url)
                .apply(options)
                .into(into);

    }

    /**
     * Returns false for null, and for an Activity that is finishing or, on API 17 and above,
     * destroyed. isDestroyed exists only from API 17, so older versions test finishing alone. Any
     * non-Activity context, such as the application context, counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            Logger2.setTag("ImageLoader");
            Logger2.log("context is null");
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    Logger2.setTag("ImageLoader");
                    Logger2.log("activity is finishing");
                    return false;
                }
            } else {
                // Below API 17, a finishing Activity is rejected without logging.
                if (activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }
}
