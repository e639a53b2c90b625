/*
 * Shows the active leads (every associated lead whose status is neither 4 nor 6) both as a
 * reversed RecyclerView list and as Google Map markers, switching between the two on EventBus
 * events. onCreateView builds leadList from the application, hands it to LeadsAdapter and requests
 * the map, and onMapReady later plots the same list. Each EventBusModel selects a substatus filter
 * that is rebuilt from leadList, swapped into leadsAdapter.leadList and replotted. The sort
 * buttons reorder leadsAdapter.leadList in place and record their choice in isclick, so filters 0
 * and 1 can reapply it. The fragment registers for these events in onStart and unregisters in
 * onStop.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.melsalia.leadapp.sort.LeadNameAscending;
import com.melsalia.leadapp.sort.LeadNameDescending;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActiveLeadsFragment  extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Active leads built by getActiveLeads; every filter starts from this list, while
     * leadsAdapter.leadList may hold a filtered subset of it.
     */
    private List<Lead> leadList;
    private LeadsAdapter leadsAdapter;
    private RecyclerView recyclerView;
    /**
     * Containers toggled so that one of map and list is visible and the other is gone.
     */
    LinearLayout ll_mapview,ll_recyclerview;
    private Button btn_name,btn_distance;
    private RelativeLayout rlName;
    private ImageView nameUp,nameDown;
    private RelativeLayout rlDistance;
    private ImageView distanceUp,distanceDown;
    /**
     * Comparator instances reused by the sort methods; the name sorts set their sortingType to 0
     * before each sort.
     */
    LeadNameAscending nameAscendingcompartor;
    LeadNameAscending distanceAsc;
    LeadNameDescending nameDesending;
    LeadNameDescending distanceDsc;
    GoogleMap googleMap;
    /**
     * Read in onCreateView to pick the initial container; it stays false here, so the list shows
     * until an event asks for the map.
     */
    boolean isMap=false;

    /**
     * Maps each added marker's id to its lead; filled in plotGoogleMapLeads.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    boolean isstartchecked=false;
    boolean isendchecked=false;
    /**
     * isnameup and isdkup record the direction last applied by each sort button, so the next press
     * of that button takes the other direction.
     */
    boolean isnameup=false;
    boolean isdkup=false;
    /**
     * Last sort chosen by a button: 0 none yet, 1 nameAsc, 2 nameDsc, 3 dkUp, 4 dkDown; onEvent
     * reads it to reapply that sort after filters 0 and 1.
     */
    int isclick=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the list in case a lead was added
        if (leadsAdapter != null) {
            // Redraws rows from the adapter's current list; it does not rebuild the list from the
            // application.
            leadsAdapter.notifyDataSetChanged();
        }
        if (getActivity()==null) return;
        LeadApplication app = (LeadApplication) getActivity().getApplication();

        // With the reversed layout, position size - 1 is drawn at the top, so this scrolls to the
        // top; isLeadAdded is then cleared so the jump happens once per added lead.
        if (leadList != null && app.isLeadAdded && leadList.size()>0) {
            // scroll top of the list
            recyclerView.scrollToPosition(leadList.size() - 1);
            app.isLeadAdded = false;
        }
    }

    /**
     * Rebuilds the active list from the application and pushes it into both the adapter and the
     * map, so any filter or sort shown before is replaced by the unfiltered list in application
     * order. Returns early when the fragment is detached or onCreateView has not yet created the
     * adapter.
     */
    void reloadLeadsFromApplication() {
        // Guard against uninitialized state
        if (!isAdded() || leadsAdapter == null) return;
        //Refresh the main leads list (this rebuilds from global list)
        leadList = getActiveLeads();
        // Update the RecyclerView list
        leadsAdapter.leadList = leadList;
        leadsAdapter.notifyDataSetChanged();
        // Also refresh the map if it is ready
        if (googleMap != null) {
            // Cleared first because plotGoogleMapLeads only adds markers, so replotting without
            // this would duplicate them.
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The map loads asynchronously; onMapReady plots leadList once the map is available.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);

        // Built before the adapter so the adapter and the later map plot share the same list
        // object.
        leadList = getActiveLeads();
        
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.leadsListView);
        ll_mapview = view.findViewById(R.id.ll_mapview);
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);

        // Reverse layout plus stack-from-end draws the last list item at the top and starts
        // scrolled there, so the sort methods scroll to size - 1 to reach the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(leadsAdapter);

        if(isMap){
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        }
        else{
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        rlName = view.findViewById(R.id.rl_name);
        btn_name = view.findViewById(R.id.txt_name);
        nameUp = view.findViewById(R.id.name_up);
        nameDown = view.findViewById(R.id.name_down);

        rlDistance = view.findViewById(R.id.rl_name);
        btn_distance = view.findViewById(R.id.txt_distance);
        distanceUp = view.findViewById(R.id.distance_up);
        distanceDown = view.findViewById(R.id.distance_down);

        nameAscendingcompartor = new LeadNameAscending();
        nameDesending = new LeadNameDescending();

        distanceAsc = new LeadNameAscending();
        distanceDsc = new LeadNameDescending();
     // Initial name sort; nameAsc sets isnameup, so the first press of the name button runs
     // nameDsc.
     if(leadsAdapter.leadList != null){
         nameAsc();
        }
     // Toggles name order: after the initial sort, presses alternate nameDsc (isclick 2), nameAsc
     // (isclick 1), and so on. Resetting isdkup makes the next distance press start with dkUp.
     btn_name.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             isdkup = false;
             if(!isnameup) {
                 isclick = 1;
                 nameAsc();
             }
             else{
                 isclick = 2;
         nameDsc();
             }
         }
     });

     // Toggles distance order: with isdkup false the press runs dkUp (isclick 3) and sets it, and
     // the next runs dkDown (isclick 4). Resetting isnameup makes the next name press run nameAsc.
     btn_distance.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             isnameup = false;
             if(!isdkup) {
                 isclick = 3;
                 dkUp();
             }
             else{
                 isclick = 4;
                 dkDown(); }
         }
     });

        return view;
    }
    /**
     * isIsshowmap picks map or list, and getSelectposition picks the filter. Each filter is built
     * from leadList, so switching filters never narrows an earlier result. Position 0 restores the
     * full list, 1 keeps substatus 12, 2 keeps 20, 3 keeps 21, 4 keeps 13, 6 keeps 19 and 5 keeps
     * leads with no substatus; any other position changes only the visibility.
     */
    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        if(eventBusModel.isIsshowmap()){
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        }
        else{
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);

        }

        // The adapter now shares the leadList object itself, so the reapplied sort below also
        // reorders leadList in place.
        if (eventBusModel.getSelectposition() == 0) {
            leadsAdapter.leadList =leadList;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if(isclick==2){
                nameDsc();
            }
            else if(isclick==3){
                dkUp();
            }
            else if(isclick==4){
                dkDown();
            }
                if (googleMap != null) {
                    googleMap.clear();
                    plotGoogleMapLeads(leadList);
                }

        }
        else if (eventBusModel.getSelectposition() == 1) {

            // equals(12) boxes the literal as an Integer, so it matches a substatus of 12; null
            // substatus is skipped before the call.
            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {
                if(lead.getSubstatus() != null) {
                    if (lead.getSubstatus().equals(12)) {
                        filterarraylist.add(lead);
                    }
                }
            }

            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            // Only filters 0 and 1 restore the last button sort; the remaining branches always
            // apply nameAsc, which also sets isnameup.
            if(isclick==1){
                nameAsc();
            }
            else if(isclick==2){
                nameDsc();
            }
            else if(isclick==3){
                dkUp();
            }
            else if(isclick==4){
                dkDown();
            }

        }
        else if (eventBusModel.getSelectposition() == 2) {
            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {
                if(lead.getSubstatus() != null) {
                if (lead.getSubstatus().equals(20))
                    filterarraylist.add(lead);
                }

            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        }
        else if (eventBusModel.getSelectposition() == 3) {
            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {
                if(lead.getSubstatus() != null) {
                if (lead.getSubstatus().equals(21))
                    filterarraylist.add(lead);
                }

            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();

            nameAsc();

        }
        else if (eventBusModel.getSelectposition() == 4) {

            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {
                if(lead.getSubstatus() != null) {
                    if (lead.getSubstatus().equals(13))
                        filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();

        }
         else if (eventBusModel.getSelectposition() == 6) {
            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {

                if(lead.getSubstatus() != null) {

                    if (lead.getSubstatus().equals(19))
                        filterarraylist.add(lead);
                }
            }

            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
                if (googleMap != null) {
                    googleMap.clear();
                    plotGoogleMapLeads(filterarraylist);
                }

        }
        else if (eventBusModel.getSelectposition() == 5) {
            List<Lead> filterarraylist = new ArrayList<Lead>();
            for (Lead lead : leadList) {

                // Unlike the other branches, this keeps only leads whose substatus is null.
                if(lead.getSubstatus() == null)
                    filterarraylist.add(lead);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
                if (googleMap != null) {
                    googleMap.clear();
                    plotGoogleMapLeads(filterarraylist);
                }

            nameAsc();


        }
    }

    /**
     * position indexes leadsAdapter.leadList, the filtered and sorted list on screen, not
     * leadList. The chosen lead is stored on the application before LeadActivity starts, and the
     * activity is started even when no lead id is available.
     */
    @Override
    public void onItemClick(int position) {
        // get the selected lead model
        Lead selectedLead = leadsAdapter.leadList.get(position);

        // set selected lead on the application
        LeadApplication app = (LeadApplication) getActivity().getApplication();
        app.selectedLead = selectedLead;

        // launch lead details activity
        Intent intent = new Intent(getActivity(), LeadActivity.class);

        if (selectedLead != null && selectedLead.getLead_id() != null) {
            // pass the lead id
            intent.putExtra("extra_lead_id", selectedLead.getLead_id());
        }
        startActivity(intent);
    }

    /**
     * Returns a new list of the application's associatedLeads whose status is neither 4 nor 6, in
     * their stored order, and also assigns it to the leadList field. Yields an empty list when the
     * fragment has no activity or associatedLeads is null.
     */
    List<Lead> getActiveLeads() {
        // Return list of leads that should display in Active tab
        leadList = new ArrayList<>();
        if (getActivity()==null) return leadList;
        LeadApplication app = (LeadApplication) getActivity().getApplication();
        List<Lead> tempList = app.associatedLeads;

        if (tempList == null) return leadList;

        for (Lead lead : tempList) {
            // A lead with status 5, for example, is kept, while status 4 or 6 drops it.
            if (lead.getStatus().intValue() != 4
                    && lead.getStatus().intValue() != 6) {
                leadList.add(lead);
            }
        }
        return leadList;
    }

    /**
     * Registers for EventBusModel events while the fragment is started; onStop undoes this.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // A sticky EventBusModel left on the bus is removed so it is not delivered again on the
        // next registration.
        EventBusModel stickyEvent = EventBus.getDefault().
                removeStickyEvent(EventBusModel.class);
        if(stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Returning false leaves the map's default marker click behaviour in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }


    /**
     * Stored for later filters and reloads, which skip replotting while it is still null.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        if (googleMap != null) {
            googleMap.clear(); // clear existing markers
            plotGoogleMapLeads(leadList); // now for initial load
        }
    }
    /**
     * Needs googleMap to be set, which every caller checks first. Adds one marker per lead that
     * has a latitude and leaves the camera on the last lead of the list; a null or empty list only
     * centres on the application's current location at zoom 11.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // check permissions...
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
        } else {
            googleMap.setMyLocationEnabled(true);
        }

        //build latlong plot google map with markers...
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (leadArrayList == null || leadArrayList.isEmpty()) {
            if (getActivity() != null) {
                LeadApplication app = (LeadApplication) getActivity().getApplication();
                if (app.currentlocation != null) {
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(app.currentlocation, 11));
                }
            }
            return;
        }

        else {
            for (Lead lead : leadArrayList) {
                // Leads with no latitude are skipped and get no marker.
                if (lead.getLatitude() == null) continue;

                // Title is "Last, First" when both names are non-empty, else whichever one is
                // non-empty, else empty; last name Lee and first name Sam give "Lee, Sam".
                String title = ""; // name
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
                markerOptions.snippet(lead.getAddress1() + " " + (lead.getAddress2() == null ? "" : lead.getAddress2()));
                // Icons are chosen by substatus and scaled to 70 by 70 pixels; a substatus other
                // than 11, 12, 13, 19 or 20 keeps the default marker, and a null substatus uses
                // the ld icon.
                if (lead.getSubstatus() != null) {
                    switch (lead.getSubstatus()) {
                        case 11:
                            Drawable cb = getResources().getDrawable(R.drawable.es);
                            Bitmap cbmitmap = ((BitmapDrawable) cb).getBitmap();
                            Bitmap cbmitmap1 = Bitmap.createScaledBitmap(cbmitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbmitmap1));
                            break;
                        case 12:
                            Drawable nh = getResources().getDrawable(R.drawable.nh);
                            Bitmap bitmap = ((BitmapDrawable) nh).getBitmap();
                            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap1));
                            break;
                        case 13:
                            Drawable ni_map = getResources().getDrawable(R.drawable.ni);
                            Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                            Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));
                            break;
                        case 20:
                            Drawable hp = getResources().getDrawable(R.drawable.hp);
                            Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                            Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                            break;
                        case 19:
                            Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                            Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                            Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
                            break;
                    }

                } else {
                    Drawable hp = getResources().getDrawable(R.drawable.ld);
                    Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                    Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));

                }
                markerOptions.draggable(true);
                builder.include(markerOptions.getPosition());

                Marker marker = googleMap.addMarker(markerOptions);
                // Lets a marker's lead be looked up later by marker id.
                hashMap.put(marker.getId(), lead);

                // Move camera to the last lead in the list
                Lead leadItem = leadArrayList.get(leadArrayList.size() - 1);
                Double lat = leadItem.getLatitude();
                Double lng = leadItem.getLongitude();

                // Debugging to verify the coordinates
                Log.d("MapDebug", "Lat: " + lat + ", Lng: " + lng);

                if (lat != null && lng != null) {
                    LatLng location = new LatLng(lat, lng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                } else {
                    Log.e("MapError", "Invalid coordinates for lead ID: ");
                }
            }
        }
    }
    /**
     * Sorts the adapter list in place with the LeadNameDescending comparator and highlights the
     * name-up arrow; because the layout is reversed, the list reads in the opposite order on
     * screen. Sets isnameup so the next name press runs nameDsc. A NullPointerException anywhere
     * inside is caught and ignored, and the steps after it are then not run.
     */
    public void nameAsc(){
        try{
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameDesending.sortingType=0;
        Collections.sort(leadsAdapter.leadList, nameDesending);
        leadsAdapter.notifyDataSetChanged();
        isnameup=true;
        if(leadList.size()>0) {
            // scroll top of the list
            recyclerView.scrollToPosition(leadsAdapter.leadList.size() - 1);
        }
        }catch(NullPointerException e){}

    }
      /**
       * Mirror of nameAsc: sorts in place with LeadNameAscending, highlights the name-down arrow,
       * scrolls to the visual top and clears isnameup so the next name press runs nameAsc. A
       * NullPointerException inside is caught and ignored in the same way.
       */
      public void nameDsc(){
          try{
            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            nameAscendingcompartor.sortingType=0;
            Collections.sort(leadsAdapter.leadList, nameAscendingcompartor);
            leadsAdapter.notifyDataSetChanged();
              if(leadList.size()>0) {
                  // scroll top of the list
                  recyclerView.scrollToPosition(leadsAdapter.leadList.size() - 1);
              }
            isnameup=false;
          }catch(NullPointerException e){}

    }
    /**
     * Sorts the adapter list in place by increasing distance, in whole metres. Leads at the same
     * distance keep their order, since Collections.sort is stable.
     */
    private void dkDown(){
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        distanceDsc.sortingType=1;

        // Because the sort is ascending and the layout is reversed, the farthest lead is drawn at
        // the top, e.g. distances 5, 2, 9 are stored as 2, 5, 9 and shown 9, 5, 2.
        Collections.sort(leadsAdapter.leadList, (lead1, lead2) ->
                lead1.getValueDistance().intValue() - lead2.getValueDistance().intValue());
        leadsAdapter.notifyDataSetChanged();
        // Cleared so the next distance press runs dkUp.
        isdkup=false;
    }
      /**
       * Sorts the adapter list in place by decreasing whole-number distance (lead2 minus lead1),
       * so with the reversed layout the nearest lead is drawn at the top; distances 5, 2, 9 are
       * stored as 9, 5, 2. Unlike the name sorts it does not scroll, and it sets isdkup so the
       * next distance press runs dkDown.
       */
      public void dkUp(){
            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            distanceAsc.sortingType=1;

        Collections.sort(leadsAdapter.leadList, (lead1, lead2) ->
                lead2.getValueDistance().intValue() - lead1.getValueDistance().intValue());
        leadsAdapter.notifyDataSetChanged();

    isdkup=true;
}


}
