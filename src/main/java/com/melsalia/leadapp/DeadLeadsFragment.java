/*
 * Shows the application's leads whose status is 4, either as a sortable list or as map markers,
 * and switches view and filters by substatus when an EventBusModel arrives over EventBus.
 * getDeadLeads copies the matching leads into leadList, which backs both the adapter and the map;
 * onEvent narrows that list into a new one per substatus and hands it to the adapter and to
 * plotGoogleMapLeads. Sorting reorders the adapter's current list in place, and isclick remembers
 * the last order the user chose so onEvent can reapply it for some filters. The map arrives
 * asynchronously, so each plotting path checks googleMap first, and bus registration follows
 * onStart and onStop.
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

public class DeadLeadsFragment extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private RecyclerView recyclerView;
    private LeadsAdapter leadsAdapter;
    /**
     * Status-4 leads in application order, unfiltered; every substatus filter in onEvent copies
     * from this list, and getDeadLeads reassigns it as a side effect.
     */
    private List<Lead> leadList;
    LinearLayout ll_mapview,ll_recyclerview;
    LeadNameAscending nameAscendingcompartor, distanceAsc;
    LeadNameDescending nameDesending, distanceDsc;
    private ImageView nameDown, distanceDown;
    private ImageView nameUp, distanceUp;
    GoogleMap googleMap;
    private Button btn_name;
    private Button btn_distance;
    private RelativeLayout rlName;
    private RelativeLayout rlDistance;
    /**
     * Maps each marker id to the lead it was drawn for, filled as plotGoogleMapLeads adds markers.
     */
    HashMap<String, Lead> hashMap = new HashMap<String,Lead>();
    boolean isstartchecked=false;
    boolean isendchecked=false;
    /**
     * True after nameAsc, false after nameDsc or a distance tap; it decides which way the next
     * name tap sorts.
     */
    boolean isnameup=false;
    /**
     * True after dkUp, false after dkDown or a name tap; it decides which way the next distance
     * tap sorts.
     */
    boolean isdkup =false;
    /**
     * Last sort the user tapped: 0 none yet, 1 nameAsc, 2 nameDsc, 3 dkUp, 4 dkDown; onEvent reads
     * it to reapply that order.
     */
    int isclick=0;
    /**
     * Read only in onCreateView to pick the visible container; it starts false, so the list shows
     * until an event asks for the map.
     */
    boolean isMap =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){

        super.onResume();
        // The adapter is null until onCreateView runs. The rows hold the same Lead objects as the
        // application's list, so rebinding shows any changes made to them while the fragment was
        // paused.
        if(leadsAdapter!=null ){
            leadsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Needs an attached fragment because getDeadLeads reads the activity. The new list is in
     * application order with no sort and no substatus filter reapplied, so the adapter shows every
     * status-4 lead until the next event or sort tap.
     */
    void reloadLeadsFromApplication(){

        //Reloads the leads from the corresponding Lead list.
        if(this.isAdded() && leadsAdapter!=null ){
            leadList = getDeadLeads();
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            if (googleMap != null) {//Google Maps
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }

        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // The map comes back later through onMapReady, which plots leadList; until then googleMap
        // stays null and the plotting paths skip the map.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        leadList = getDeadLeads();

        leadsAdapter = new LeadsAdapter(leadList, this,getActivity());
        ll_mapview = view.findViewById(R.id.ll_mapview);
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.leadsListView);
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
        // Sorts by name ascending at start, which also sets isnameup true, so the first name tap
        // sorts descending; isclick stays 0, so events for positions 0 and 1 keep this order until
        // the user taps.
        if (leadsAdapter.leadList != null) {
            nameAsc();
        }
        if(isMap){
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        }else{
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        // Toggles name order. After the initial nameAsc, a first tap gives nameDsc (isclick 2) and
        // a second gives nameAsc (isclick 1). Clearing isdkup makes a later distance tap start
        // with dkUp.
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isdkup =false;
                if (!isnameup){
                    isclick = 1;
                    nameAsc();
                }else{
                    isclick = 2;
                    nameDsc();
                }
            }
        });
        // Toggles distance order: the first tap after any name tap gives dkUp, farthest first
        // (isclick 3), and the next gives dkDown, nearest first (isclick 4). Clearing isnameup
        // makes the next name tap sort ascending.
        btn_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isnameup =false;
                if (!isdkup){
                    isclick = 3;
                    dkUp();
                }else{
                    isclick = 4;
                    dkDown();
                }
            }
        });


        return view;
    }

    @Override
    public void onItemClick(int position) {

        // The position indexes the adapter's current list, which may be filtered and sorted, so
        // leadList cannot be used here.
        Lead selectedLead = leadsAdapter.leadList.get(position);
        ((LeadApplication) getActivity().getApplication()).selectedLead = selectedLead;
        // The chosen lead is also stored as the application's selectedLead; the id extra is added
        // only when both the lead and its id are non-null.
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        if (selectedLead != null && selectedLead.getLead_id() != null) {
            intent.putExtra("extra_lead_id", selectedLead.getLead_id());
        }
        startActivity(intent);

    }


    /*
     * This method returns only the associated leads whose status is 4 (dead).
     * */
    List<Lead> getDeadLeads() {

        // Builds a fresh list and stores it in the field as well as returning it; with no activity
        // the result is empty.
        leadList = new ArrayList<>();

        if (getActivity() == null)
            return leadList;

        // The entries added below are the same Lead objects as in the application's list, not
        // copies.
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null) {
            for (Lead lead : tempList) {
                if (lead.getStatus().intValue() == 4) {
                    leadList.add(lead);
                }
            }

        }

        return leadList;
    }

    /**
     * Needs the views and adapter from onCreateView. EventBus delivers a plain subscriber on the
     * posting thread, so events must be posted from the main thread. Positions pick the filter: 0
     * all, 1 substatus 12, 2 substatus 20, 3 substatus 21, 4 substatus 13, 5 no substatus, 6
     * substatus 19; any other position only switches the visible view.
     */
    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        if (eventBusModel.isIsshowmap()) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        if (eventBusModel.getSelectposition() == 0) {
            // Restores the unfiltered list. Because the adapter now holds leadList itself, the
            // sort below reorders leadList in place, and later filters copy from that order.
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            // Reapplies the last tapped order; with isclick 0 the current order of leadList is
            // kept.
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();
            } else if (isclick == 4) {
                dkDown();
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }
        }
        else if (eventBusModel.getSelectposition() == 1) {
            // A new list keeps leadList intact, so switching filters later still starts from every
            // status-4 lead.
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(12)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();
            } else if (isclick == 4) {
                dkDown();
            }
        } else if (eventBusModel.getSelectposition() == 2) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(20)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            // Positions 2 to 6 always sort by name ascending, whatever isclick holds; isclick
            // itself is left unchanged, and isnameup becomes true.
            nameAsc();
        } else if (eventBusModel.getSelectposition() == 3) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(21)) {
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
        } else if (eventBusModel.getSelectposition() == 4) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(13)) {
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

        } else if (eventBusModel.getSelectposition() == 6) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(19)) {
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
        } else if (eventBusModel.getSelectposition() == 5) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                // Keeps only leads with no substatus, which plotGoogleMapLeads draws with the ld
                // icon.
                if (lead.getSubstatus() == null) {
                    filterarraylist.add(lead);
                }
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

    @Override
    public void onStart() {
        super.onStart();
        // Registers on start and unregisters in onStop, so events posted while the fragment is
        // stopped are not delivered here.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeStickyEvent with a class removes and returns the sticky EventBusModel held by the
        // bus, or null if there is none.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map keep its default click handling, showing the info window
        // and centring the marker.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Once stored, reloadLeadsFromApplication and onEvent also plot; the map is cleared first
        // because plotting only adds markers.
        googleMap = gMap;
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }

    /**
     * googleMap must be non-null. This only adds markers; callers clear the map first. Without
     * fine or coarse location permission, a toast is shown and the my-location layer stays off.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {

        // Uses getContext and getResources, so the fragment must be attached when this runs.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The toast appears only when both fine and coarse permissions are denied, and again on
        // every plot, including each filter event.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
        } else {

            googleMap.setMyLocationEnabled(true);
        }
        LatLng latLng = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // With no leads the camera zooms to level 11 on the application's current location; if
        // that is unknown the camera does not move.
        if (leadArrayList == null || leadArrayList.isEmpty()) {
            //If there is no lead, then move the camera to the current location
            if (getActivity() != null) {
                LeadApplication app = (LeadApplication) getActivity().getApplication();
                if (app.currentlocation != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(app.currentlocation,11));
                }
            }
        } else {
            for (int i = 0; i < leadArrayList.size(); i++) {
                Lead lead = leadArrayList.get(i);
                // A lead with a null latitude gets no marker and no hashMap entry.
                if (lead.getLatitude() != null) {
                    String title = "";
                    // For first name "Ann" and last name "Lee" the title is "Lee, Ann"; with only
                    // one name that name is used; with neither the title stays empty.
                    if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0 && lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name() + ", " + lead.getFirst_name();
                    } else if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                        title = lead.getFirst_name();
                    } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name();
                    }

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                    markerOptions.title(title);
                    // A null address2 leaves address1 followed by a trailing space.
                    markerOptions.snippet(lead.getAddress1()+" "+(lead.getAddress2() == null ? "" : lead.getAddress2()));
                    // Substatus 12, 13, 19, 20 and 21 each get their own icon and null gets ld;
                    // any other value keeps the default marker. Each drawable must be a
                    // BitmapDrawable or the cast fails, and icons are scaled to 70 by 70 pixels
                    // without filtering.
                    if (lead.getSubstatus()!=null) {
                        switch (lead.getSubstatus()) {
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
                            case 19:
                                Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                                Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                                Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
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
                    // The marker id exists only after addMarker, so the lead is keyed here and not
                    // when building the options.
                    hashMap.put(marker.getId(), lead);

                    // Markers are added in list order, and the camera moves only when the last
                    // element is reached. It centres on that last lead. If the last lead has no
                    // latitude, the camera does not move.
                    if (leadArrayList.get(leadArrayList.size()-1).equals(lead))
                    {
                        latLng = new LatLng(lead.getLatitude(), lead.getLongitude());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                }

            }
        }
    }

    /**
     * Highlights the down arrow and sorts the adapter's current list in place with nameDesending;
     * setting isnameup false makes the next name tap sort ascending.
     */
    public void nameDsc() {
        //ordering list in descending manner should be done from here
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        nameAscendingcompartor.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameDesending);
        leadsAdapter.notifyDataSetChanged();
        isnameup = false;

    }

    /**
     * Highlights the up arrow and sorts the adapter's current list in place with
     * nameAscendingcompartor; setting isnameup true makes the next name tap sort descending.
     */
    public void nameAsc() {
        //ordering list in ascending manner should be done from here
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameDesending.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameAscendingcompartor);
        leadsAdapter.notifyDataSetChanged();
        isnameup = true;

    }

    /**
     * Resets both name arrows and highlights the distance down arrow. Distances 300, 50 and 120
     * end up ordered 50, 120, 300; isdkup false makes the next distance tap give dkUp.
     */
    private void dkDown() {
        //ordering list by distance, nearest first
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        distanceDsc.sortingType = 1;
        // Distances are whole metres. Leads at the same distance keep their order, since
        // Collections.sort is stable.
        Collections.sort(leadsAdapter.leadList,
                (lead1, lead2) ->{return  lead1.getValueDistance().intValue()-lead2.getValueDistance().intValue();});
        leadsAdapter.notifyDataSetChanged();
        isdkup = false;


    }

    /**
     * Reverses the comparison of dkDown, so distances 300, 50 and 120 end up ordered 300, 120, 50;
     * isdkup true makes the next distance tap give dkDown.
     */
    public void dkUp() {
        //ordering list by distance, farthest first
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceAsc.sortingType = 1;
        Collections.sort(leadsAdapter.leadList,
                (lead1, lead2) ->{return  lead2.getValueDistance().intValue()-lead1.getValueDistance().intValue();});
        leadsAdapter.notifyDataSetChanged();
        isdkup = true;


    }

}
