/*
 * Shows the leads with status 6 from the application's associatedLeads in two forms: a sortable
 * RecyclerView list and markers on a Google map, with only one of the two containers visible at a
 * time. leadList holds the full status-6 list. The adapter's leadList is either that same object
 * or a filtered copy built from it, and the map is redrawn from whichever list is current.
 * EventBusModel events received between onStart and onStop switch between list and map, choose a
 * substatus filter, and then reapply the last name sort. The name and distance buttons sort the
 * adapter's list in place and swap the arrow icons, while flags decide which direction the next
 * tap uses.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

/**
 * Serves as the adapter's row click listener and the map-ready callback, and answers marker clicks
 * by returning false.
 */
public class EstimatedLeadsFragment extends Fragment implements LeadsAdapter.ClickListener,OnMapReadyCallback,GoogleMap.OnMarkerClickListener{

    private RecyclerView recyclerView;

    /**
     * Stays null until onMapReady runs. Every caller of plotGoogleMapLeads checks it first,
     * because that method dereferences it without a check.
     */
    GoogleMap googleMap;
    private LeadsAdapter leadsAdapter;
    /**
     * Always holds the list returned by getEstimatedLeads, which also assigns this field itself.
     * Filters read from it. Because the name sorts reorder the adapter's list in place, this list
     * also takes on any sort applied while the adapter held the same object.
     */
    private List<Lead> leadList;
    private RelativeLayout rlName;
    private Button btn_name;
    private ImageView nameUp;
    private ImageView nameDown;
    LinearLayout ll_recyclerview,ll_mapview;
    private RelativeLayout rlDistance;
    private Button btn_distance;
    private ImageView distanceUp;
    private ImageView distanceDown;
    LeadNameAscending distanceAsc;
    LeadNameDescending distanceDsc;
    /**
     * These are the name comparators. nameAsc and nameDsc set sortingType to 0 on them before each
     * sort.
     */
    LeadNameAscending nameAscendingcompartor;
    LeadNameDescending nameDesending;
    /**
     * Maps each marker id returned by googleMap.addMarker to the lead that marker was drawn for.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    /**
     * isMap picks which container is visible when the view is created. isnameup true means the
     * list is currently sorted by name ascending, so the next name tap sorts descending. isdkup
     * plays the same role for the distance button.
     */
    boolean isMap = false,isstartchecked = false,isendchecked= false,isnameup = false,isdkup = false;

    /**
     * Records the last sort chosen by a tap: 0 for none yet, 1 for name ascending, 2 for name
     * descending, 3 for dkUp and 4 for dkDown. onEvent reapplies only 1 and 2 after filtering.
     */
    int isclick = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (leadsAdapter != null) {
            leadsAdapter.notifyDataSetChanged();
        }
    }

     /**
      * Rebuilds the status-6 list from the application and redraws the map from it. It does
      * nothing while the fragment is detached or before onCreateView has created the adapter. No
      * filter or sort is reapplied here, so the rows come back in associatedLeads order with no
      * filter.
      */
     void reloadLeadsFromApplication () {
        if (!isAdded()) {
            return;
        }
        if (leadsAdapter == null) {
            return;
        }
        leadList = getEstimatedLeads();
        // The adapter gets the same list object, so later in-place name sorts also reorder
        // leadList.
        leadsAdapter.leadList = leadList;
        leadsAdapter.notifyDataSetChanged();
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The map fragment is nested in the inflated layout, so it is looked up through the child
        // fragment manager. Its ready callback goes to onMapReady.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        leadList = getEstimatedLeads();
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.leadsListView);
        ll_mapview = view.findViewById(R.id.ll_mapview);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(leadsAdapter);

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


        // getEstimatedLeads never returns null, so this always runs. The list opens sorted by name
        // ascending, isnameup becomes true and isclick stays 0. For example, the first tap on the
        // name button then finds isnameup true and sorts descending.
        if (leadsAdapter.leadList != null){

            nameAsc();
        }

        if(isMap) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);       }

        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing isdkup makes a later distance tap start with dkUp again. nameAsc sets
                // isnameup true and nameDsc sets it false, so repeated name taps alternate between
                // ascending and descending.
                isdkup =  false;
                if (!isnameup){
                    isclick = 1;
                    nameAsc();
                }else{
                    isclick = 2;
                    nameDsc();
                }
            }
        });

        btn_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing isnameup makes the next name tap sort ascending. dkUp sets isdkup true
                // and dkDown sets it false, so repeated distance taps alternate between the two.
                isnameup =  false;

                if (!isdkup){
                    isclick = 3;
                    dkUp();
                }else {
                    isclick = 4;
                    dkDown();
                }
            }
        });
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the adapter's current list, which may be filtered and sorted, so the
        // lead fetched is the one in the tapped row.
        Lead selectedLead = leadsAdapter.leadList.get(position);
        ((LeadApplication) getActivity().getApplication()).selectedLead = selectedLead;
        // The selected lead is also stored on the application as selectedLead. The id extra is
        // added only when both the lead and its id are non-null.
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        if (selectedLead != null) {
            if (selectedLead.getLead_id() != null) {
                intent.putExtra("extra_lead_id", selectedLead.getLead_id());
            }
        }
        startActivity(intent);
    }

    List<Lead> getEstimatedLeads() {
         // Every call replaces the field with a fresh list, so the caller's assignment and this
         // one refer to the same object. Without an activity the result is empty.
         leadList = new ArrayList<>();
        if (getActivity() == null) {
            return leadList;
        }

        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null) {
              /*-----Estimated Lead Status value is '6'*/
            for (Lead lead : tempList) {
                // Leads keep their associatedLeads order, and leads with any other status are
                // dropped.
                if (lead.getStatus() == 6) {
                    leadList.add(lead);
                }
            }
        }

        return leadList;
    }

    /**
     * Each event first shows the map or the list according to isIsshowmap, then filters by
     * selectposition. Position 0 restores the whole leadList. Positions 1 to 4 and 6 keep leads
     * whose substatus equals a fixed value, and 5 keeps leads with no substatus. Any other
     * position only changes visibility. Filtered lists are new objects built from leadList in its
     * current order, so sorting them leaves leadList untouched.
     */
    @Subscribe
    public void onEvent(EventBusModel eventBusModel){

        if (eventBusModel.isIsshowmap()) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        if (eventBusModel.getSelectposition() == 0){

            // This hands the adapter leadList itself, so name sorts after this point reorder
            // leadList again.
            leadsAdapter.leadList =leadList;
            leadsAdapter.notifyDataSetChanged();

            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }

            // Only name sorts are reapplied. After a distance tap (isclick 3 or 4), the rows keep
            // whatever order leadList already has.
            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }

        }else if (eventBusModel.getSelectposition() == 1) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead : leadList) {

                // Leads with a null substatus are skipped, so equals is never called on null. The
                // literal 12 is boxed before the comparison.
                if (lead.getSubstatus() != null)

                    if (lead.getSubstatus().equals(12)) {

                        filterarraylist.add(lead);
                    }
            }
            // The map is replotted before the sort, so the camera centres on the last lead in
            // filter order rather than in sorted order.
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }
        }else if (eventBusModel.getSelectposition() == 2) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead : leadList) {

                if (lead.getSubstatus() != null)

                    if (lead.getSubstatus().equals(20)) {

                        filterarraylist.add(lead);
                    }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }
        }else if (eventBusModel.getSelectposition() == 3) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead : leadList) {

                if (lead.getSubstatus() != null)

                    if (lead.getSubstatus().equals(21)) {

                        filterarraylist.add(lead);
                    }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }
        }else if (eventBusModel.getSelectposition() == 4) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead : leadList) {

                if (lead.getSubstatus() != null)

                    if (lead.getSubstatus().equals(13)) {

                        filterarraylist.add(lead);
                    }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }
        }else if (eventBusModel.getSelectposition() == 6) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead  :  leadList){

                if (lead.getSubstatus() != null)

                    if (lead.getSubstatus().equals(19)){

                        filterarraylist.add(lead);
                    }
            }

            // Unlike the other filters, this branch sorts before plotting. filterarraylist is also
            // the adapter's list, so the camera centres on the last lead after the name sort.
            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }

            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

        }else if (eventBusModel.getSelectposition() == 5) {

            List<Lead> filterarraylist = new ArrayList<>();

            for (Lead lead : leadList) {

                // This test is the reverse of the others: only leads without a substatus are kept,
                // and plotGoogleMapLeads draws them with the ld icon.
                if (lead.getSubstatus() == null)
                    filterarraylist.add(lead);
            }

            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }

            leadsAdapter.leadList =filterarraylist;

            leadsAdapter.notifyDataSetChanged();

            if (isclick == 1){
                nameAsc();

            }else if (isclick == 2){
                nameDsc();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(getActivity())){
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // removeStickyEvent with the class removes and returns any sticky EventBusModel, so the
        // bus no longer holds a view or filter selection once this fragment stops.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if(stickyEvent!=null){
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        // This pairs with the registration in onStart, so onEvent is not delivered while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

        @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default behaviour: it centres on the marker and
        // opens an info window showing the title and snippet.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // The full leadList is plotted here, not the adapter's list, so a filter chosen before the
        // map was ready shows on the map only after the next event or reload.
        googleMap = gMap;
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }
    /**
     * googleMap must be non-null when this is called. It adds one marker for each lead that has a
     * latitude, with a title and icon taken from the lead's names and substatus, and records
     * marker id to lead. It then centres on the list's last lead. For a null or empty list it
     * centres on the application's current location at zoom 11 instead, if that location is known.
     * It never clears existing markers, so callers call googleMap.clear() first.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // With neither location permission granted, the markers are still drawn but the
        // my-location layer stays off: setMyLocationEnabled would throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext()
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getContext(),"Please enable location permission to Lead Tracker App",Toast.LENGTH_LONG).show();
        } else {

            googleMap.setMyLocationEnabled(true);
        }
        MarkerOptions markerOptions = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (leadArrayList != null && !leadArrayList.isEmpty()) {
            for (Lead lead : leadArrayList) {
                // A lead without a latitude gets no marker and cannot trigger the camera move
                // below.
                if (lead.getLatitude() != null) {
                    String title = "";
                    // Worked title cases: first name "Ann" and last name "Lee" give "Lee, Ann".
                    // Only "Ann" gives "Ann", only "Lee" gives "Lee", and neither name leaves the
                    // empty title.
                    if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                        if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                            title = lead.getLast_name() + ", " + lead.getFirst_name();
                        } else {
                            title = lead.getFirst_name();
                        }
                    } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name();
                    }
                    markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                    markerOptions.title(title);
                    // The snippet is address1, a space, then address2, or nothing when address2 is
                    // null. For example, "12 Main St" with no second line gives "12 Main St " with
                    // a trailing space.
                    markerOptions.snippet(lead.getAddress1() + " " + (lead.getAddress2() == null ? "" : lead.getAddress2()));

                    if (lead.getSubstatus() != null) {
                        // Each listed substatus gets its own drawable, cast to BitmapDrawable and
                        // scaled to 70 by 70 pixels without filtering. A substatus not listed here
                        // keeps the default marker icon.
                        switch (lead.getSubstatus()) {

                            case 12:

                                Drawable nh = getResources().getDrawable(R.drawable.nh);
                                Bitmap bitmap = ((BitmapDrawable) nh).getBitmap();
                                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap1));

                                break;

                            case 20:

                                Drawable hp = getResources().getDrawable(R.drawable.hp);
                                Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                                Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));

                                break;

                            case 21:
                                Drawable cb = getResources().getDrawable(R.drawable.es);
                                Bitmap cbmitmap = ((BitmapDrawable) cb).getBitmap();
                                Bitmap cbmitmap1 = Bitmap.createScaledBitmap(cbmitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbmitmap1));

                                break;

                            case 13:

                                Drawable ni_map = getResources().getDrawable(R.drawable.ni);
                                Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                                Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));

                                break;

                            case 19:

                                Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                                Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                                Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));

                                break;
                        }
                    }else {
                        // Leads with no substatus use the ld drawable, which matches the leads
                        // kept by filter position 5.
                        Drawable hp = getResources().getDrawable(R.drawable.ld);
                        Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                        Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                    }

                    markerOptions.draggable(true);
                    builder.include(markerOptions.getPosition());
                    Marker marker = googleMap.addMarker(markerOptions);
                    // The stored id lets a marker be traced back to its lead through hashMap.
                    hashMap.put(marker.getId(),lead);
                    // The check runs for any lead for which equals with the last element returns
                    // true. If the last lead has no latitude, a non-empty list never moves the
                    // camera in this call.
                    if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)){

                        // Centres on this last lead, without changing zoom. The result depends on
                        // list order, so sorting before or after plotting moves the camera.
                        LatLng location = new LatLng(lead.getLatitude(), lead.getLongitude());

                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                    }
                }
            }
        } else  {
            // With no activity or no current location, the camera stays where it was.
            if (getActivity() != null) {
                LeadApplication app = (LeadApplication) getActivity().getApplication();
                if (app.currentlocation != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(app.currentlocation, 11));
                }
            }
        }
    }
    /**
     * Highlights the name-up arrow and resets the other three arrows, then sorts the adapter's
     * list in place and sets isnameup so the next name tap sorts descending. Any
     * NullPointerException, such as one from a null adapter list, ends the method quietly:
     * isnameup stays unchanged, and icons changed before the exception stay changed.
     */
    public void nameAsc() {
        try {

            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            nameAscendingcompartor.sortingType = 0;

            Collections.sort(leadsAdapter.leadList, nameAscendingcompartor);

            leadsAdapter.notifyDataSetChanged();

            isnameup =  true;

        } catch (NullPointerException ne) {

        }
    }
    /**
     * Mirrors nameAsc. It highlights the name-down arrow and sorts with the descending comparator,
     * and clearing isnameup makes the next name tap sort ascending. A NullPointerException is
     * swallowed the same way.
     */
    public void nameDsc() {
        try {

            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            nameDesending.sortingType = 0;

            Collections.sort(leadsAdapter.leadList, nameDesending);

            leadsAdapter.notifyDataSetChanged();

            isnameup = false;

        } catch (NullPointerException ne) {

        }
    }
    /**
     * Highlights the distance-down arrow and sorts the adapter's list in place by distance,
     * smaller first. Unlike the name sorts, it catches nothing, so a lead whose getValueDistance
     * returns null makes the comparator throw.
     */
    private void dkDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));

        distanceDsc.sortingType = 1;

        Collections.sort(leadsAdapter.leadList, (startLead, endLead) -> {

            // Distances are whole metres. Collections.sort is stable, so leads at the same
            // distance keep their previous order. This lambda puts smaller distances first.
            return startLead.getValueDistance().intValue() - endLead.getValueDistance().intValue() ;
        });

        // The in-place sort has already changed the rows' order, so the whole adapter is notified.
        leadsAdapter.notifyDataSetChanged();

        isdkup = false;
    }
    /**
     * Highlights the distance-up arrow and orders the adapter's list with larger distances first.
     * Setting isdkup makes the next distance tap run dkDown.
     */
    public void dkUp() {

        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        distanceAsc.sortingType = 1;

        Collections.sort(leadsAdapter.leadList, (startLead, endLead) -> {

            // Worked example: comparing leads at 120 and 450 as (120, 450) gives 450 - 120 = 330,
            // which is positive, so the lead at 450 is placed first.
            return endLead.getValueDistance().intValue() - startLead.getValueDistance().intValue() ;
        });
        leadsAdapter.notifyDataSetChanged();

        isdkup = true;
    }
  }
