/*
 * Builds the map icon for the user's position. With a stored photo URL it draws the blue marker at
 * 1.3 times its intrinsic size, loads the photo through Fresco and paints it as a rounded inset.
 * With no URL, a failed load or a result without a bitmap it falls back to the blue marker
 * combined with the running-figure drawable at full opacity. The combining helper is public and is
 * also used for other marker colours, and the result arrives through the listener, possibly on the
 * thread that delivered the Fresco result.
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

public class MapUserMarkerUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Builds the user marker with the user's photo, falling back to the plain
     * blue marker when there is no photo or it cannot be loaded.
     * @param context - For AppCompat & Google Maps
     * @param onLoadedListener - For setting the final marker
     */
    public static void generateUserMarkerBitmap(final Context context, final BitmapDescriptorLoadedListener onLoadedListener) {

        final DataSource<CloseableReference<CloseableImage>> dataSource;

        String stringUserPhotoUrl = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.CURRENT_FIREBASE_USER_PHOTO, null);

        if(hasUserLogged(stringUserPhotoUrl)) {
            Log.d(TAG, "user logged in");
            Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_map_marker_blue);
            // Bounds and bitmap both use the intrinsic size times 1.3, truncated to int, so the
            // vector fills the enlarged canvas; a 100 by 100 vector gives a 130 by 130 bitmap.
            vectorDrawable.setBounds(0, 0, (int)(vectorDrawable.getIntrinsicWidth()*1.3f), (int)(vectorDrawable.getIntrinsicHeight()*1.3f));
            final Bitmap finalBitmap = Bitmap.createBitmap((int)(vectorDrawable.getIntrinsicWidth()*1.3f), (int)(vectorDrawable.getIntrinsicHeight()*1.3f), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(finalBitmap);
            vectorDrawable.draw(canvas);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(stringUserPhotoUrl))
                    .build();

            dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmapIn) {
                    if (dataSource.isFinished() && bitmapIn != null) {

                        //find offset x and y
                        float sideOffset = finalBitmap.getWidth() * 0.16f;
                        float topOffset = finalBitmap.getWidth() * 0.15f;

                        // The width left after both side margins, also used as the height so the
                        // photo area is square.
                        float photoSize = finalBitmap.getWidth() - (sideOffset * 2);

                        // The photo is first scaled to 50 by 50 pixels and then stretched by the
                        // bounds below to the computed photo size.
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), Bitmap.createScaledBitmap(bitmapIn, 50, 50, true));

                        //circle
                        roundedBitmapDrawable.setCornerRadius(finalBitmap.getWidth() / 2.0f);
                        // For a 130-pixel-wide marker, sideOffset is 20.8, topOffset 19.5 and
                        // photoSize 88.4, so after int truncation the bounds are (20, 19, 109,
                        // 107).
                        roundedBitmapDrawable.setBounds((int)sideOffset, (int)topOffset, (int)(finalBitmap.getWidth() - sideOffset), (int)(photoSize + topOffset));
                        roundedBitmapDrawable.draw(canvas);

                        onLoadedListener.onLoaded(BitmapDescriptorFactory.fromBitmap(finalBitmap));

                        dataSource.close();
                    } else {
                        // Any result that is unfinished or has no bitmap produces the fallback
                        // marker.
                        returnBlueMarkerWithNoPhoto(context, onLoadedListener);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if(dataSource != null) {
                        dataSource.close();
                    }
                    returnBlueMarkerWithNoPhoto(context, onLoadedListener);
                }
            }, CallerThreadExecutor.getInstance());
        } else {
            Log.d(TAG, "user not logged in");
            returnBlueMarkerWithNoPhoto(context, onLoadedListener);
        }
    }

    private static void returnBlueMarkerWithNoPhoto(final Context context, final BitmapDescriptorLoadedListener onLoadedListener) {
        // The fallback is the blue marker with the running figure at alpha 255, fully opaque,
        // drawn at the vector's normal size rather than the 1.3 scale used with a photo.
        onLoadedListener.onLoaded(generateMarkerBitmapDescriptorFromDrawables(context, R.drawable.ic_map_marker_blue, R.drawable.ic_man_running,255));
    }


    /**
     * Draws the marker drawable at its intrinsic size with the image drawable over it, then wraps
     * the bitmap as a descriptor; alphaInInts sets only the image's opacity, from 0 transparent to
     * 255 opaque.
     */
    public static BitmapDescriptor generateMarkerBitmapDescriptorFromDrawables(Context context, int idDrawableMarker, int idDrawableImage, int alphaInInts) {
        // Combine VectorDrawables
        Drawable backgroundVectorDrawable = ContextCompat.getDrawable(context, idDrawableMarker);
        backgroundVectorDrawable.setBounds(0, 0, backgroundVectorDrawable.getIntrinsicWidth(), backgroundVectorDrawable.getIntrinsicHeight());

        Drawable imageDrawable = ContextCompat.getDrawable(context, idDrawableImage);
        // The image sits 20 pixels from the left and top and is 10 pixels narrower than its
        // intrinsic width at full height, so a 24 by 24 icon gets bounds (20, 20, 34, 44), which
        // is 14 by 24.
        imageDrawable.setBounds(
                20,
                20,
                imageDrawable.getIntrinsicWidth() + 10,
                imageDrawable.getIntrinsicHeight() + 20);

        imageDrawable.setAlpha(alphaInInts);

        // The canvas is sized to the background alone, so any part of the image past its edges is
        // clipped.
        final Bitmap combinedBitmap = Bitmap.createBitmap(
                backgroundVectorDrawable.getIntrinsicWidth(),
                backgroundVectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas combinedCanvas = new Canvas(combinedBitmap);
        // The background is drawn first so that the image paints over it.
        backgroundVectorDrawable.draw(combinedCanvas);
        imageDrawable.draw(combinedCanvas);

        return BitmapDescriptorFactory.fromBitmap(combinedBitmap);
    }


    private static boolean hasUserLogged(String stringUserPhotoUrl) {
        return !(stringUserPhotoUrl == null || stringUserPhotoUrl.isEmpty());
    }

    public interface BitmapDescriptorLoadedListener {
        void onLoaded(BitmapDescriptor bitmapDescriptor);
    }
}
