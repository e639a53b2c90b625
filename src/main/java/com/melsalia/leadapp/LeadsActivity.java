/*
 * Shows the user's leads in three tabs (Active, Estimated, Dead), with a toolbar for going back,
 * filtering by a quick code, switching between list and map views and adding a lead. On creation
 * it fetches all leads with Basic authentication and stores them on the application object. It
 * then reloads each tab fragment from there and asks a distance service how far each located lead
 * is from the current location, reloading the fragments again when the answer arrives. The chosen
 * filter index and map mode live in this activity. They are sent to subscribers as a sticky
 * EventBus event when the filter dialog is confirmed, when the mode is switched and when leads
 * reload. The current location is taken from the application, or from the network provider's last
 * fix when the application has none.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.distance.Distance;
import com.melsalia.leadapp.model.distance.Element;
import com.melsalia.leadapp.model.distance.LeadDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that all five toolbar buttons share one onClick, which
 * dispatches on the view id.
 */
public class LeadsActivity extends AppCompatActivity implements View.OnClickListener {


    private List<Lead> leadList;

    ViewPagerAdapter viewPagerAdapter;

    ActiveLeadsFragment activeLeadsFragment;
    EstimatedLeadsFragment estimatedLeadsFragment;
    DeadLeadsFragment deadLeadsFragment;
    private GoogleApiClient googleApiClient;

    public RestAPI restService, restMapService;
    public User loggedUser;
    /**
     * Copied from the application once in onCreate; getLeadDistances reads the application's value
     * afresh instead, so a location found later by getCurrentAddress is still used there.
     */
    LatLng currentLocation;
    Button btn_map, btn_list;
    /**
     * Holds this activity so the anonymous Retrofit callbacks can pass it as the Toast context and
     * dialog owner.
     */
    LeadsActivity me;

    /**
     * Index into the quick filter list built in showDialog, from 0 ("All") to 6 ("DNC"); it is
     * kept across dialog openings so the adapter can mark the last choice.
     */
    int selectedPosition = 0;
    QuickDateAdapter quickDateAdapter;
    /**
     * Current view mode, true for map and false for list; it is sent with every EventBusModel so
     * subscribers always get the mode together with the filter.
     */
    boolean isMap = false;
    LatLng currentlatlong = null;
    CustomViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads);
        // May be null when no location has been stored yet; the null check further down then
        // triggers getCurrentAddress.
        currentLocation = ((LeadApplication) getApplication()).currentlocation;
        me = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        restService = Helper.getRestService(getApplicationContext());
        restMapService = Helper.getMapService(getApplicationContext());

        loggedUser = new User(getApplicationContext());
        findViewById(R.id.tb_back).setOnClickListener(this);
        findViewById(R.id.tb_filter).setOnClickListener(this);
        findViewById(R.id.tb_map).setOnClickListener(this);
        findViewById(R.id.tb_list).setOnClickListener(this);
        findViewById(R.id.tb_add).setOnClickListener(this);
        // btn_map and btn_list must be assigned before showMap is called on the next lines, since
        // showMap styles both buttons directly.
        btn_map = findViewById(R.id.tb_map);
        btn_list = findViewById(R.id.tb_list);
        // Starts in list mode, matching the false initial value of isMap.
        showMap(false);

        // The request is asynchronous, so the fragments built by intializeFragments below exist
        // before its callback runs; refreshLeadFragmentsAfterApiLoad still null-checks them.
        getAllLeads();
        viewPager = findViewById(R.id.viewPager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (currentLocation == null) {
            getCurrentAddress();
        }

        intializeFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try{
            // Returns to the first tab each time the activity comes to the front; the catch covers
            // a tabLayout that is null or has no tab at index 0.
            tabLayout.getTabAt(0).select();
        }catch (NullPointerException e){

        }

    }

    /**
     * Back from the lead form: the leads are fetched again so that an added or edited lead shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getAllLeads();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_addLead) {

            ((LeadApplication)getApplicationContext()).selectedLead = null;
            ((LeadApplication)getApplicationContext()).spinnerposition = 0;
            Intent leadIntent = new Intent(this,LeadActivity.class);
            startActivity(leadIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getAllLeads(){
        final Dialog loadingDialog = Helper.showLoadingDialog(me,"Getting Leads...");

        // Builds an HTTP Basic credential from the trimmed user name and password joined by a
        // colon. For example, user " ann " with password "pw" becomes "ann:pw", which is
        // Base64-encoded and prefixed with "Basic ". NO_WRAP keeps the encoded value on one line
        // so the header is not broken by a newline.
        String userNamePassword = loggedUser.UserName.trim()+":"+loggedUser.Password.trim();
        String Token = "Basic "+Base64.encodeToString(userNamePassword.getBytes(), Base64.NO_WRAP);

        restService.getAllLead(Token).enqueue(new Callback<LeadsResponse>() {
            @Override
            public void onResponse(Call<LeadsResponse> call, Response<LeadsResponse> response){

                // A successful response with a body replaces the application's lead list,
                // refreshes the tabs and only then asks for distances. getLeadDistances reads the
                // new list from the application, so the store must come first.
                if(response.isSuccessful() && response.body() != null){
                    LeadsResponse leadsResponse = response.body();
                    ((LeadApplication)getApplication()).associatedLeads= leadsResponse.getLeads();
                    Helper.dismissDialog(loadingDialog);
                    refreshLeadFragmentsAfterApiLoad();
                    getLeadDistances();
                    return;
                }
                // 404 is read as the user having no leads; every other failed status gets the
                // generic retry message, and the dialog is dismissed on both paths.
                if(response.code() == 404){
                    Toast.makeText(me, "No leads available", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(me, "Unable to get leads. Try again", Toast.LENGTH_SHORT).show();
                }
                Helper.dismissDialog(loadingDialog);
            }

            @Override
            public void onFailure(Call<LeadsResponse> call, Throwable t) {
                Toast.makeText(me, "Unable to get leads. Try again", Toast.LENGTH_SHORT).show();
                Helper.dismissDialog(loadingDialog);
            }
        });
    }
    /**
     * Asks the distance service how far each lead with a location is from the current location,
     * then shows the distances in the lists. Nothing is asked while the location is unknown.
     */
    private void getLeadDistances() {
        LatLng origin = ((LeadApplication) getApplication()).currentlocation;
        // Only leads with both coordinates are sent, and locatedLeads keeps them in the same order
        // as the destinations string. This lets the i-th returned element be matched to the i-th
        // lead.
        final List<Lead> locatedLeads = new ArrayList<>();
        StringBuilder destinations = new StringBuilder();
        for (Lead lead : ((LeadApplication) getApplication()).associatedLeads) {
            if (lead.getLatitude() != null && lead.getLongitude() != null) {
                // Destinations are joined with "|", and the first one gets no separator because
                // locatedLeads is still empty when it is appended. For example, leads at (1.5,
                // 2.5) and (3, 4) give "1.5,2.5|3,4".
                destinations.append(locatedLeads.isEmpty() ? "" : "|").append(lead.getLatitude()).append(',').append(lead.getLongitude());
                locatedLeads.add(lead);
            }
        }
        if (origin == null || locatedLeads.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // One origin means the answer has one row, which is why only row 0 is read below.
        params.put("origins", origin.latitude + "," + origin.longitude);
        params.put("destinations", destinations.toString());
        params.put("key", getString(R.string.google_maps_key));
        restMapService.getDistance(params).enqueue(new Callback<LeadDistance>() {
            @Override
            public void onResponse(Call<LeadDistance> call, Response<LeadDistance> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().getRows().isEmpty()) {
                    return;
                }
                // Elements come in the order of the destinations asked.
                List<Element> elements = response.body().getRows().get(0).getElements();
                // The loop stops at the shorter of the two lists, so a response with fewer
                // elements than leads leaves the remaining leads unchanged. A null distance
                // likewise keeps a lead's earlier values.
                for (int i = 0; i < elements.size() && i < locatedLeads.size(); i++) {
                    Distance distance = elements.get(i).getDistance();
                    if (distance != null) {
                        // These are the same Lead objects held in the application's
                        // associatedLeads, so the distances are set in place before the fragments
                        // are reloaded.
                        locatedLeads.get(i).setShowTextDistance(distance.getText());
                        locatedLeads.get(i).setValueDistance(distance.getValue());
                    }
                }
                refreshLeadFragmentsAfterApiLoad();
            }

            @Override
            public void onFailure(Call<LeadDistance> call, Throwable t) {
                Log.d("distance", "Unable to get lead distances", t);
            }
        });
    }

    public boolean checkGPSIsEnabled() {
        // Returns false with a toast when the device reports no GPS provider at all, or when GPS
        // exists but is switched off; it returns true only when GPS is present and enabled.
        if (!hasGPSDevice(this)) {
            Toast.makeText(this, "Gps not Supported", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (hasGPSDevice(this)) {
                Toast.makeText(this, "Gps not enabled", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Answers whether GPS hardware is listed among all providers, enabled or not; a missing
     * location manager or provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public void getCurrentAddress() {
        LocationManager manager =   (LocationManager) getSystemService(LOCATION_SERVICE);

        if (manager != null) {

            try {
                // Holding either fine or coarse permission is enough to continue; with neither,
                // the method returns quietly and leaves the location unset.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (manager != null) {

                    // Reads the network provider's cached last fix without requesting updates, and
                    // stores the result both in this activity and on the application, where
                    // getLeadDistances reads it.
                    Location location =   manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    currentlatlong = new LatLng(location.getLatitude(),location.getLongitude());

                    ((LeadApplication)getApplication()).currentlocation = currentlatlong;

                }
            } catch (Exception ex) {

                // Any exception from the lookup lands here and is only logged, leaving the
                // application's location as it was.
                Log.i("msg", "fail to request location update, ignore", ex);
            }
        }
    }

    private void ensureLeadFragmentsInitialized() {
        // tabLayout doubles as the marker that the fragments were built, because
        // intializeFragments assigns it.
        if (tabLayout == null) {
            intializeFragments();
        }
    }

    private void refreshLeadFragmentsAfterApiLoad() {
        // Each fragment is null-checked because this runs from network callbacks; the sticky event
        // then re-sends the current filter and mode so subscribers reapply them to the reloaded
        // leads.
        if (activeLeadsFragment != null) {
            activeLeadsFragment.reloadLeadsFromApplication();
        }
        if (estimatedLeadsFragment != null) {
            estimatedLeadsFragment.reloadLeadsFromApplication();
        }
        if (deadLeadsFragment != null) {
            deadLeadsFragment.reloadLeadsFromApplication();
        }
        // A sticky post is kept by EventBus and delivered to subscribers that register later, so a
        // fragment that appears after this call still gets the latest state.
        EventBus.getDefault().postSticky(new EventBusModel(selectedPosition, isMap));
    }

    void intializeFragments() {
        // Returns early on a second call, so the fragments and adapter are created only once.
        if (tabLayout != null) {
            return;
        }
        activeLeadsFragment = new ActiveLeadsFragment();
        estimatedLeadsFragment = new EstimatedLeadsFragment();
        deadLeadsFragment = new DeadLeadsFragment();

        ViewPager viewPgr = findViewById(R.id.viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment sets the tab positions 0, 1 and 2 that the icon switches in the
        // listener below rely on.
        adapter.addFragment(activeLeadsFragment, "Active");
        adapter.addFragment(estimatedLeadsFragment, "Estimated");
        adapter.addFragment(deadLeadsFragment, "Dead");
        viewPgr.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPgr);


        // The first tab starts with its selected (white) icon and the others start grey, matching
        // the select() call at the end.
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));
        tabLayout.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead_grey_24dp));
        tabLayout.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));



        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabIndicatorColor));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));
        // Extending ViewPagerOnTabSelectedListener and calling super keeps tab taps moving the
        // pager; the overrides only swap each tab between its active and grey icon.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPgr) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));

                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));
                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead));
                        break;
                    case 2:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_24dp));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);

                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));

                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead_grey_24dp));
                        break;
                    case 2:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);

            }
        });


        // Fires onTabSelected for tab 0 so its icon and the pager start in the selected state.
        tabLayout.getTabAt(0).select();
    }
    /**
     * Highlights the active mode's button with the white background and theme-coloured text, and
     * gives the other button the rounded background with white text.
     */
    public void showMap(boolean ismap) {

        if (ismap) {

            btn_map.setTextColor(getResources().getColor(R.color.app_theme_color));
            btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));
            btn_list.setTextColor(getResources().getColor(R.color.white));
            btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));


        } else {

            btn_map.setTextColor(getResources().getColor(R.color.white));
            btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));
            btn_list.setTextColor(getResources().getColor(R.color.app_theme_color));
            btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));
        }
    }

    public void showDialog() {

        // The position of each code in this list is the index stored in selectedPosition and sent
        // in EventBusModel, with 0 meaning "All".
        final ArrayList<String> quciklist = new ArrayList<String>();
        quciklist.add("All");
        quciklist.add("NH");
        quciklist.add("HP");
        quciklist.add("ES");
        quciklist.add("NI");
        quciklist.add("LD");
        quciklist.add("DNC");

        final Dialog dialog = new Dialog(LeadsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.custom_quickdate);

        final ListView list = dialog.findViewById(R.id.lv_list);
        final TextView txtview = dialog.findViewById(R.id.txt_done);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // Each branch posts the same index it tests, so for any position from 0 to 6
                    // the event carries selectedPosition together with the current map mode.
                    if(selectedPosition == 0){

                        EventBus.getDefault().postSticky(new EventBusModel(0,isMap));

                    }else if(selectedPosition == 1){

                        EventBus.getDefault().postSticky(new EventBusModel(1, isMap));

                    }else if(selectedPosition == 2){

                        EventBus.getDefault().postSticky(new EventBusModel(2, isMap));
                    }else if(selectedPosition == 3){

                        EventBus.getDefault().postSticky(new EventBusModel(3, isMap));
                    }else if(selectedPosition == 4){

                        EventBus.getDefault().postSticky(new EventBusModel(4, isMap));
                    }else if(selectedPosition == 6){

                        EventBus.getDefault().postSticky(new EventBusModel(6, isMap));
                    }else if(selectedPosition == 5){

                        EventBus.getDefault().postSticky(new EventBusModel(5, isMap));
                    }


                dialog.dismiss();
            }
        });
        quickDateAdapter = new QuickDateAdapter(LeadsActivity.this, quciklist, selectedPosition);

        list.setAdapter(quickDateAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing a row only records and highlights the choice; nothing is sent until
                // Done is tapped. Closing with the close icon leaves the new index in
                // selectedPosition without posting it.
                selectedPosition = position;
                quickDateAdapter.reinitialize(position);
                quickDateAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tb_back){
            getOnBackPressedDispatcher().onBackPressed();
        }else if (id == R.id.tb_filter){

            showDialog();
        } else if (id == R.id.tb_map){
            // The fragments are built first if needed so the mode flag can be set on each one
            // directly. The sticky event carries the same mode to subscribers.
            ensureLeadFragmentsInitialized();
            if (activeLeadsFragment != null) {
                activeLeadsFragment.isMap = true;
            }
            if (estimatedLeadsFragment != null) {
                estimatedLeadsFragment.isMap = true;
            }
            if (deadLeadsFragment != null) {
                deadLeadsFragment.isMap = true;
            }
            isMap = true;
            EventBus.getDefault().postSticky(new EventBusModel(selectedPosition, isMap));
            showMap(true);
        }else if (id == R.id.tb_list){
            ensureLeadFragmentsInitialized();
            if (activeLeadsFragment != null) {
                activeLeadsFragment.isMap = false;
            }
            if (estimatedLeadsFragment != null) {
                estimatedLeadsFragment.isMap = false;
            }
            if (deadLeadsFragment != null) {
                deadLeadsFragment.isMap = false;
            }
            isMap = false;
            EventBus.getDefault().postSticky(new EventBusModel(selectedPosition, isMap));
            showMap(false);
        }else if (id == R.id.tb_add){
            ((LeadApplication)getApplicationContext()).selectedLead = null;
            ((LeadApplication)getApplicationContext()).spinnerposition = 0;
            Intent leadIntent = new Intent(this,LeadActivity.class);
            startActivity(leadIntent);
        }

    }
}
