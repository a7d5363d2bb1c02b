/*
 * Renders the blue map-marker vector into a bitmap and, when a photo URL is stored in shared
 * preferences, fetches that photo through Fresco and paints it into the marker before passing the
 * result on as a Maps BitmapDescriptor. The result reaches the caller through the listener, either
 * at once when there is no URL or later from the image pipeline's callbacks. Each call builds its
 * own bitmap and canvas, which the subscriber captures and draws into in place.
 */
package com.welrovik.ray.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.welrovik.ray.R;
import com.welrovik.ray.shared_preferences.SharedPreferenceKeys;
import com.welrovik.ray.shared_preferences.SharedPreferencesUtil;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Draws the blue marker and, when the user has a photo, overlays it before
     * handing the result to the listener.
     * @param context - For AppCompat
     * @param onLoadedListener - For setting the final marker
     */
    public static void bitmapDescriptorFromVector(final Context context, final BitmapDescriptorLoadedListener onLoadedListener) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_marker_blue);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        // The bitmap matches the vector's intrinsic size, so the marker is drawn unscaled; this
        // same bitmap is handed back on every path, with or without the photo.
        final Bitmap bitmapSource = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmapSource);
        vectorDrawable.draw(canvas);

        final DataSource<CloseableReference<CloseableImage>> dataSource;

        String stringUserPhotoUrl = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.CURRENT_FIREBASE_USER_PHOTO, null);

        // Any non-null, non-empty stored value counts as a photo URL; a missing or empty value
        // skips the fetch and returns the plain marker straight away.
        if(hasUserLogged(stringUserPhotoUrl)) {

            Log.d(TAG, "bitmapDescriptorFromVector: hasUserLogged");
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(stringUserPhotoUrl))
                    .build();

            dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            // With CallerThreadExecutor the callbacks run on the thread that delivers the result,
            // so the listener may be called off the main thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmapIn) {
                    // Intermediate results are skipped; only the final, non-null bitmap is drawn.
                    // A final result with no bitmap, or a failed load, gets the plain marker.
                    if (dataSource.isFinished() && bitmapIn != null) {

                        // The photo is scaled to 50 by 50 pixels whatever its source size or
                        // aspect ratio.
                        bitmapIn = Bitmap.createScaledBitmap(bitmapIn, 50, 50, true);

                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmapIn);

                        //circle
                        roundedBitmapDrawable.setCornerRadius(45);
                        // Bounds start at (20, 15) and are 15 pixels wider and 5 pixels taller
                        // than the rounded drawable's intrinsic size, placing the photo inside the
                        // marker head.
                        roundedBitmapDrawable.setBounds(20, 15, roundedBitmapDrawable.getIntrinsicWidth() + 35, roundedBitmapDrawable.getIntrinsicHeight() + 20);
                        roundedBitmapDrawable.draw(canvas);

                        onLoadedListener.onLoaded(BitmapDescriptorFactory.fromBitmap(bitmapSource));

                        // Releases the pipeline's reference to the decoded image once the marker
                        // descriptor has been built.
                        dataSource.close();
                    } else if (dataSource.isFinished()) {
                        onLoadedListener.onLoaded(BitmapDescriptorFactory.fromBitmap(bitmapSource));
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if(dataSource != null) {
                        dataSource.close();
                    }
                    onLoadedListener.onLoaded(BitmapDescriptorFactory.fromBitmap(bitmapSource));
                }
            }, CallerThreadExecutor.getInstance());
        } else {
            onLoadedListener.onLoaded(BitmapDescriptorFactory.fromBitmap(bitmapSource));
        }
    }


    /**
     * True only for a non-null, non-empty string; the value is not checked to be a valid URL.
     */
    private static boolean hasUserLogged(String stringUserPhotoUrl) {
        return !(stringUserPhotoUrl == null || stringUserPhotoUrl.isEmpty());
    }

    /**
     * Callback that receives the finished marker descriptor, on whichever thread produced it.
     */
    public interface BitmapDescriptorLoadedListener {
        void onLoaded(BitmapDescriptor bitmapDescriptor);
    }
}
