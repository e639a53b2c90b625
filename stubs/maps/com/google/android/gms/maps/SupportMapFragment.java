/*
 * Stand-in for the Google Maps SDK's SupportMapFragment, which needs Google Play services on the
 * device. Its view is plain: a light pane with each marker's icon and title placed by latitude
 * and longitude within the markers' extent. getMapAsync hands over the map on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MapView view = new MapView(inflater.getContext());
        map.onChange = view::invalidate;
        return view;
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
            paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
            double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (Marker marker : map.getMarkers()) {
                minLat = Math.min(minLat, marker.getPosition().latitude);
                maxLat = Math.max(maxLat, marker.getPosition().latitude);
                minLng = Math.min(minLng, marker.getPosition().longitude);
                maxLng = Math.max(maxLng, marker.getPosition().longitude);
            }
            int margin = getWidth() / 8;
            float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
            for (Marker marker : map.getMarkers()) {
                // Unlike the Maps SDK, which places markers by the camera's target and zoom, this
                // stub ignores the camera and stretches the markers' own extent over the view
                // inside a margin of an eighth of its width; a single marker lands in the middle.
                float x = margin + (float) (maxLng > minLng ? (marker.getPosition().longitude - minLng) / (maxLng - minLng) : 0.5) * width;
                float y = margin + (float) (maxLat > minLat ? (maxLat - marker.getPosition().latitude) / (maxLat - minLat) : 0.5) * height;
                if (marker.getIcon() != null) {
                    canvas.drawBitmap(marker.getIcon().getBitmap(), x - 35, y - 35, null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 20, paint);
                }
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + 40, y, paint);
            }
        }
    }
}
