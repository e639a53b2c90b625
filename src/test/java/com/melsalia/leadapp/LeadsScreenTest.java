/*
 * Drives the Leads screen and its Active, Estimated and Dead tab fragments under Robolectric
 * against TestServer's data. Location permission is granted and a fixed last-known position is
 * set, and lead distances are measured from that position. openLeads() opens the screen and waits
 * until the leads and their distance texts are loaded. Helpers then read each tab's rows straight
 * from its LeadsAdapter, fetch each tab's map through getMapAsync and work the filter dialog.
 * Tests click toolbar and header views as a user would and check rows, markers, camera targets and
 * the intents that the call and message dialogs start. Two tests build a LeadsAdapter or a
 * MapsListFragment directly, feeding them leads parsed with Gson.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Leads screen's tabs, quick filter, map, sorting, distances, call and message.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadsScreenTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * The application holds the loaded leads in associatedLeads; tests read it to know when
     * loading has ended and set it to feed the older screen.
     */
    private final LeadApplication app = (LeadApplication) RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithALocation() {
        TestServer.storeUser("ann", "ann-pass");
        // Both permissions and the network fix below give the screen a fixed origin at 39.9526,
        // -75.1635, from which the distance texts checked later are measured.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9526);
        here.setLongitude(-75.1635);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /**
     * Opens the Leads screen on its middle tab, so that all three tabs have their views, and waits
     * until the leads and their distances are shown.
     */
    static LeadsActivity openLeads() {
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        ((TabLayout) leads.findViewById(R.id.tabs)).getTabAt(1).select();
        LeadApplication app = (LeadApplication) leads.getApplication();
        // The second condition waits past the moment associatedLeads is set, until the first lead
        // also carries a distance text, which the distance and sorting tests need.
        TestServer.idleUntil(() -> app.associatedLeads != null && app.associatedLeads.get(0).getShowTextDistance() != null);
        return leads;
    }

    @Test
    public void leadsSplitIntoTabsByStatusAndTabIconsFollowTheSelection() {
        LeadsActivity leads = openLeads();
        // Each tab keeps the server's order on open, not name order: Dora comes before Abe.
        assertEquals(Arrays.asList("Dora", "Abe", "Cleo", "Eli", "Fay", "Gus"), names(leads.activeLeadsFragment));
        assertEquals(Arrays.asList("Hana", "Ivan"), names(leads.estimatedLeadsFragment));
        assertEquals(Arrays.asList("June", "Kurt"), names(leads.deadLeadsFragment));

        TabLayout tabs = leads.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Once tab 1 is selected, its icon is the estimated-lead drawable and tab 0 shows the grey
        // person drawable.
        assertEquals(R.drawable.ic_estimated_lead, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_person_grey_600_24dp, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void aRepWithoutLeadsIsToldSo() {
        // Cara has no leads, and RestApiTest shows that the server answers her lead list with 404;
        // the screen shows this toast for her.
        TestServer.storeUser("cara", "cara-pass");
        Robolectric.buildActivity(LeadsActivity.class).setup();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No leads available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickFilterNarrowsEveryTabAndItsMap() {
        LeadsActivity leads = openLeads();
        // Filter position 1 leaves only Dora on Active and empties both other tabs.
        chooseQuickFilter(leads, 1);
        assertEquals(Arrays.asList("Dora"), names(leads.activeLeadsFragment));
        assertEquals(new ArrayList<String>(), names(leads.estimatedLeadsFragment));
        assertEquals(new ArrayList<String>(), names(leads.deadLeadsFragment));

        // Position 5 leaves one lead per tab, and the Active map then carries only that lead's
        // marker, titled "last, first".
        chooseQuickFilter(leads, 5);
        assertEquals(Arrays.asList("Cleo"), names(leads.activeLeadsFragment));
        assertEquals(Arrays.asList("Ivan"), names(leads.estimatedLeadsFragment));
        assertEquals(Arrays.asList("Kurt"), names(leads.deadLeadsFragment));
        leads.findViewById(R.id.tb_map).performClick();
        List<Marker> markers = map(leads.activeLeadsFragment).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Marsh, Cleo", markers.get(0).getTitle());
    }

    @Test
    public void mapShowsAMarkerPerLocatedLeadWithItsSubstatusIcon() {
        LeadsActivity leads = openLeads();
        leads.findViewById(R.id.tb_map).performClick();
        // The map toggle shows the map container and hides the list container on the tab; tb_list
        // later brings the list back.
        View active = leads.activeLeadsFragment.getView();
        assertEquals(View.VISIBLE, active.findViewById(R.id.ll_mapview).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.ll_recylerview).getVisibility());

        List<Marker> markers = map(leads.activeLeadsFragment).getMarkers();
        // Six Active leads give five markers, so one Active lead has no marker.
        assertEquals(5, markers.size());
        assertEquals("Hale, Dora", markers.get(0).getTitle());
        assertEquals("12 Pine St ", markers.get(0).getSnippet());
        assertEquals(39.9526, markers.get(0).getPosition().latitude, 1e-9);
        // Icons are compared by pixel colour because a marker keeps only a bitmap, not the
        // drawable ID; marker 3 is left unchecked.
        assertEquals(drawableColour(R.drawable.nh), iconColour(markers.get(0)));
        assertEquals(drawableColour(R.drawable.hp), iconColour(markers.get(1)));
        assertEquals(drawableColour(R.drawable.ld), iconColour(markers.get(2)));
        assertEquals(drawableColour(R.drawable.dnc), iconColour(markers.get(4)));

        List<Marker> estimated = map(leads.estimatedLeadsFragment).getMarkers();
        assertEquals(2, estimated.size());
        assertEquals(drawableColour(R.drawable.hp), iconColour(estimated.get(0)));

        leads.findViewById(R.id.tb_list).performClick();
        assertEquals(View.VISIBLE, active.findViewById(R.id.ll_recylerview).getVisibility());
    }

    @Test
    public void mapWithoutLocationPermissionStillShowsEachTabsMarkers() {
        // Denying the permissions undoes the grant made in @Before.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        ((TabLayout) leads.findViewById(R.id.tabs)).getTabAt(1).select();
        // Only the lead list is awaited here, not the distance texts.
        TestServer.idleUntil(() -> app.associatedLeads != null);
        leads.findViewById(R.id.tb_map).performClick();
        assertEquals(5, map(leads.activeLeadsFragment).getMarkers().size());
        assertEquals(2, map(leads.estimatedLeadsFragment).getMarkers().size());
        // The Dead tab holds two leads but shows one marker.
        assertEquals(1, map(leads.deadLeadsFragment).getMarkers().size());
    }

    @Test
    public void mapCentresOnTheLastLeadWhenTheFirstHasNoLocation() {
        // Al belongs to ann, has status 6 and has no latitude or longitude; the names below show
        // that status 6 puts him on the Estimated tab.
        JsonObject al = new JsonObject();
        al.addProperty("lead_id", 120);
        al.addProperty("user", "ann");
        al.addProperty("first_name", "Al");
        al.addProperty("status", 6);
        server.server.data().getAsJsonArray("leads").add(al);
        LeadsActivity leads = openLeads();
        View dead = leads.deadLeadsFragment.getView();
        // One click on Name orders Dead as Kurt, June, and two clicks order Estimated as Al, Hana,
        // Ivan. By the test name, the lead now first in each tab has no location.
        dead.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Kurt", "June"), names(leads.deadLeadsFragment));
        View estimated = leads.estimatedLeadsFragment.getView();
        estimated.findViewById(R.id.txt_name).performClick();
        estimated.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Al", "Hana", "Ivan"), names(leads.estimatedLeadsFragment));

        leads.findViewById(R.id.tb_map).performClick();
        // The Dead map centres on June, its last row. The Estimated map centres on Ivan, its last
        // row, because Al comes first and has no position.
        LatLng june = map(leads.deadLeadsFragment).getCameraTarget();
        assertEquals(40.0440, june.latitude, 1e-9);
        assertEquals(-75.3880, june.longitude, 1e-9);
        LatLng ivan = map(leads.estimatedLeadsFragment).getCameraTarget();
        assertEquals(39.9460, ivan.latitude, 1e-9);
        assertEquals(-75.1550, ivan.longitude, 1e-9);
    }

    @Test
    public void estimatedTabSortsByNameBothWays() {
        LeadsActivity leads = openLeads();
        View estimated = leads.estimatedLeadsFragment.getView();
        // Estimated opens as Hana, Ivan, so one click gives Ivan, Hana. The second click brings
        // back that order, with the up-arrow icon.
        estimated.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Ivan", "Hana"), names(leads.estimatedLeadsFragment));
        estimated.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Hana", "Ivan"), names(leads.estimatedLeadsFragment));
        assertEquals(R.drawable.up_white, shadowOf(((ImageView) estimated.findViewById(R.id.name_up)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledRowShowsTheNameOfTheLeadNowBound() {
        Gson gson = new Gson();
        // Fay has no last_name, so binding her after Dora checks that the title comes from the
        // newly bound lead.
        List<Lead> list = Arrays.asList(gson.fromJson("{first_name: 'Dora', last_name: 'Hale', status: 1, job_type: 0}", Lead.class),
                gson.fromJson("{first_name: 'Fay', status: 1, job_type: 0}", Lead.class));
        // The click listener does nothing; only binding is exercised.
        LeadsAdapter adapter = new LeadsAdapter(list, position -> { }, app);
        // One holder is created and bound twice, as RecyclerView does when it reuses a row for
        // another position.
        LeadsAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Fay", row.title.getText().toString());
    }

    /** MapsListFragment and MapsViewFragment, the older form of this screen, hosted as a screen would. */
    @Test
    public void olderLeadsScreenFiltersItsOwnLeadsAndCentresItsMap() {
        Gson gson = new Gson();
        // Only Dora has a position, so the map below gets one marker and centres at her latitude.
        app.associatedLeads = new ArrayList<>(Arrays.asList(gson.fromJson("{first_name: 'Fay', status: 1, substatus: 13}", Lead.class),
                gson.fromJson("{first_name: 'Dora', status: 1, substatus: 12, latitude: 39.9526, longitude: -75.1652}", Lead.class)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MapsListFragment older = new MapsListFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        // Waits until the pager has both pages and page 1 has built its view, because map() looks
        // up the map fragment inside that page's view.
        TestServer.idleUntil(() -> older.viewPagerAdapter.getCount() == 2 && older.viewPagerAdapter.getItem(1).getView() != null);
        older.getView().findViewById(R.id.tb_map).performClick();
        older.getView().findViewById(R.id.tb_filter).performClick();
        // Confirming the filter dialog without choosing an item posts a sticky EventBusModel that
        // holds both leads.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_done).performClick();
        assertEquals(2, EventBus.getDefault().getStickyEvent(EventBusModel.class).getLeadArrayList().size());
        GoogleMap map = map(older.viewPagerAdapter.getItem(1));
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.9526, map.getCameraTarget().latitude, 1e-9);

        // Opened before any leads are loaded, its filters have an empty list to work on.
        app.associatedLeads = null;
        MapsListFragment empty = new MapsListFragment();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, empty).commitNow();
        // The View overload of chooseQuickFilter works on the fragment's own view. With
        // associatedLeads null, the posted list is empty, not null.
        chooseQuickFilter(empty.getView(), 1);
        assertEquals(0, EventBus.getDefault().getStickyEvent(EventBusModel.class).getLeadArrayList().size());
    }

    @Test
    public void sortsByNameAndByDistanceBothWays() {
        LeadsActivity leads = openLeads();
        View active = leads.activeLeadsFragment.getView();
        // Starting from the server order, the first click on Name sorts ascending and the second
        // sorts descending.
        active.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Abe", "Cleo", "Dora", "Eli", "Fay", "Gus"), names(leads.activeLeadsFragment));
        active.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList("Gus", "Fay", "Eli", "Dora", "Cleo", "Abe"), names(leads.activeLeadsFragment));

        active.findViewById(R.id.txt_distance).performClick();
        // The second click on Distance gives the exact reverse of the first.
        assertEquals(Arrays.asList("Gus", "Cleo", "Abe", "Eli", "Dora", "Fay"), names(leads.activeLeadsFragment));
        active.findViewById(R.id.txt_distance).performClick();
        assertEquals(Arrays.asList("Fay", "Dora", "Eli", "Abe", "Cleo", "Gus"), names(leads.activeLeadsFragment));
        // After the second click the row at position 1 is Dora, and its address view shows her
        // distance from the fixed origin instead of a street.
        assertEquals("145 m", ((TextView) row(leads, 1).findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void callDialogListsTheNumbersAndCallsOnlyWithThePermission() {
        LeadsActivity leads = openLeads();
        // Row 0's lead has two numbers, and the dialog lists them in order.
        row(leads, 0).findViewById(R.id.iv_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView first = dialog.findViewById(R.id.tv_call_one);
        assertEquals("2155550101", first.getText().toString());
        assertEquals("2155550102", ((TextView) dialog.findViewById(R.id.tv_call_two)).getText().toString());

        // Without CALL_PHONE the click asks for that permission, and Robolectric records the
        // request as a started permission activity.
        first.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(leads).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        first.performClick();
        // With the permission granted, the same click starts ACTION_CALL with a tel: URI for the
        // first number.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2155550101", call.getDataString());

        // Row 2's call icon is INVISIBLE, so it still takes up its place in the row.
        assertEquals(View.INVISIBLE, row(leads, 2).findViewById(R.id.iv_call).getVisibility());
    }

    @Test
    public void messageDialogOpensTheMessagingApp() {
        LeadsActivity leads = openLeads();
        row(leads, 1).findViewById(R.id.iv_message).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        // Only one number slot shows for row 1's lead, and clicking it opens an sms: URI with
        // ACTION_VIEW.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_call_two).getVisibility());
        dialog.findViewById(R.id.tv_call_one).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:2155550111", sms.getDataString());
    }

    /** The Active tab's row view at that adapter position. */
    static View row(LeadsActivity leads, int position) {
        RecyclerView list = leads.activeLeadsFragment.getView().findViewById(R.id.leadsListView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list scrolls there and the test waits for layout.
        list.scrollToPosition(position);
        TestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<Lead> rows(Fragment tab) {
        // Reads the adapter's leadList, the list it binds, so sorting and filtering show up here
        // directly.
        return ((LeadsAdapter) ((RecyclerView) tab.getView().findViewById(R.id.leadsListView)).getAdapter()).leadList;
    }

    static List<String> names(Fragment tab) {
        List<String> names = new ArrayList<>();
        for (Lead lead : rows(tab)) {
            names.add(lead.getFirst_name());
        }
        return names;
    }

    static GoogleMap map(Fragment tab) {
        // The callback writes into a one-slot array because a lambda cannot assign a local
        // variable; idleUntil then waits until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestServer.idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static void chooseQuickFilter(LeadsActivity leads, int position) {
        // The content root lets the View overload serve both this screen and the older fragment.
        chooseQuickFilter(leads.findViewById(android.R.id.content), position);
    }

    private static void chooseQuickFilter(View screen, int position) {
        screen.findViewById(R.id.tb_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_list);
        // The same number is passed as both position and id, with no item view.
        list.performItemClick(null, position, position);
        dialog.findViewById(R.id.txt_done).performClick();
    }

    private static int iconColour(Marker marker) {
        // Samples one pixel of the marker's bitmap, to compare with drawableColour's centre pixel
        // of the drawable resource.
        return marker.getIcon().getBitmap().getPixel(35, 35);
    }

    private int drawableColour(int drawable) {
        Bitmap bitmap = ((BitmapDrawable) app.getResources().getDrawable(drawable)).getBitmap();
        // Takes the centre pixel of the drawable's bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
