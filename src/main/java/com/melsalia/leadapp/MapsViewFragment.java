/*
 * Shows leads as markers on a Google map on the map page. onCreateView takes the application's
 * leads whose status is not 4 or 6 and requests the map asynchronously; onMapReady stores the map
 * and draws that list. Between onStart and onStop the fragment is registered with EventBus. Each
 * EventBusModel posted by the filter dialog clears the map and redraws only the posted leads. As
 * markers are added, hashMap links each marker id to its lead.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MapsViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    View view;
    GoogleMap googleMap;
    LatLng latLng;
    /**
     * Obtained in onCreateView and recycled in onDestroyView, so it is only usable while the view
     * exists.
     */
    private TypedArray leadAnnotationImage;
    private List<Lead> leadList;
    /**
     * Filled in plotGoogleMapLeads from the id of each added marker to the lead it shows.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_maps_view, container, false);
        // Loaded before the map is requested, so the list is ready when onMapReady fires.
        leadList = getActiveLeads();
        leadAnnotationImage = getActivity().getResources().obtainTypedArray(R.array.lead_map);
        initializeMap();
        return view;
    }

    private void initializeMap() {
        // The map fragment with id map is looked up in the child fragment manager; the map itself
        // arrives later through onMapReady.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click handling.
        return false;
    }


    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        // googleMap must be assigned before plotting, because both plotGoogleMapLeads and onEvent
        // use the field.
        plotGoogleMapLeads(leadList);
    }

    List<Lead> getActiveLeads() {
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0) {
            leadList = new ArrayList<>();
            for (Lead lead : tempList) {
                if (lead.getStatus().intValue() != 4 && lead.getStatus().intValue() != 6) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
    }

    /**
     * Needs googleMap to be set. Turns on the my-location layer only when fine or coarse location
     * permission is granted, and otherwise shows a toast. Returns before adding markers when the
     * list is null or empty, and skips leads without a latitude.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
        } else {
            googleMap.setMyLocationEnabled(true);
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (leadArrayList == null || leadArrayList.size() == 0)
            return;
        for (Lead lead : leadArrayList) {
            if (lead.getLatitude() != null) {
                String title = "";
                // The title prefers "Last, First", then whichever name is non-empty, and otherwise
                // stays empty; first "Ann" and last "Lee" give "Lee, Ann".
                if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0 &&
                        lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                    title = lead.getLast_name() + ", " + lead.getFirst_name();
                } else if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                    title = lead.getFirst_name();
                } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                    title = lead.getLast_name();
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                markerOptions.title(title);
                // A null second address line becomes an empty string, which leaves a trailing
                // space after the first line.
                markerOptions.snippet(lead.getAddress1() + " " + (lead.getAddress2() == null ? "" : lead.getAddress2()));

                // Substatuses 11, 12, 13, 19 and 20 each get their own icon scaled to 70 by 70
                // pixels. A null substatus uses the ld icon, and any other value keeps the default
                // marker.
                if (lead.getSubstatus() != null) {

                    switch (lead.getSubstatus()) {
                        case 11: //CB
                            Drawable cb = getResources().getDrawable(R.drawable.es);
                            Bitmap cbmitmap = ((BitmapDrawable) cb).getBitmap();
                            Bitmap cbmitmap1 = Bitmap.createScaledBitmap(cbmitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbmitmap1));

                            break;
                        case 12: //NH
                            Drawable nh = getResources().getDrawable(R.drawable.nh);
                            Bitmap bitmap = ((BitmapDrawable) nh).getBitmap();
                            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap1));
                            break;
                        case 13: // NI
                            Drawable ni_map = getResources().getDrawable(R.drawable.ni);
                            Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                            Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));
                            break;

                        case 19: //DNC
                            Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                            Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                            Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
                            break;

                        case 20: // Hp
                            Drawable hp = getResources().getDrawable(R.drawable.hp);
                            Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                            Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));

                            break;

                    }
                }else{
                    Drawable hp = getResources().getDrawable(R.drawable.ld);
                    Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                    Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                }
                markerOptions.draggable(true);
                builder.include(markerOptions.getPosition());
                Marker marker = googleMap.addMarker(markerOptions);
                hashMap.put(marker.getId(), lead);
                // Moves the camera to the last lead in the list, found with equals. This happens
                // only when that lead has a latitude, since the check sits inside that branch.
                if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                    LatLng location = new LatLng(lead.getLatitude(), lead.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycled here because it was obtained in onCreateView, which pairs the typed array with
        // the view's lifetime.
        leadAnnotationImage.recycle();
    }

    /**
     * Registers for EventBusModel posts while the fragment is started, so filter results reach
     * onEvent only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the stored sticky filter result on stop, so an old result is not kept in
        // EventBus after the fragment stops.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(eventBusModel.getLeadArrayList());
        }
    }
}
