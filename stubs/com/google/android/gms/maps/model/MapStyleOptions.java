// Stand-in for the Google Maps SDK class MapStyleOptions (the map renderer lives in Google Play services, not here).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A map style given as JSON text.
 */
public final class MapStyleOptions {

    private final String mJson;

    private MapStyleOptions(String json) {
        mJson = json;
    }

    /**
     * Reads the raw resource as UTF-8 JSON. Throws Resources.NotFoundException when the resource
     * is missing or cannot be read.
     */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new MapStyleOptions(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException notFound = new Resources.NotFoundException("Failed to read resource " + resourceId);
            notFound.initCause(e);
            throw notFound;
        }
    }

    public String getJson() {
        return mJson;
    }
}
