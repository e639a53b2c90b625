/*
 * Robolectric tests that drive LeadActivity from the leads screen against TestServer, then check
 * the JSON the server stored. Before each test, a user is signed in, both location permissions are
 * granted, and three job types are seeded into the shared LeadApplication. Each test then opens
 * LeadsActivity and waits for its leads to load. The add test fills a blank form and expects the
 * state, job type and substatus to be stored as "NJ", 2 and 20. The edit test opens an existing
 * lead, checks that the form shows it, renames it and clears its substatus. Both tests save, wait
 * for the form to close, and resume the leads screen until the new name is listed.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.model.Jobtype;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Adding a lead and editing one through LeadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadFormTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * The same Application instance that the activities cast and share, so state seeded here
     * reaches them.
     */
    private final LeadApplication app = (LeadApplication) RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithJobTypes() {
        TestServer.storeUser("ann", "ann-pass");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The placeholder at index 0 has id 0, so spinner positions equal job type ids and
        // position 2 is id 2.
        app.jobtypeList.add(new Jobtype(0, "Select Job Type"));
        app.jobtypeList.add(new Jobtype(1, "Exterior Painting"));
        app.jobtypeList.add(new Jobtype(2, "Interior Painting"));
    }

    /** Opens the form that the Leads screen asked for, as Android would. */
    private LeadActivity openForm(ActivityController<LeadsActivity> leads) {
        // The leads screen only records the request to start the form. The test builds the form
        // from that intent and pauses and stops the leads screen, as a real screen switch would.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LeadActivity.class.getName(), intent.getComponent().getClassName());
        leads.pause().stop();
        return Robolectric.buildActivity(LeadActivity.class, intent).setup().get();
    }

    private static void type(LeadActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static String text(LeadActivity form, int field) {
        return ((EditText) form.findViewById(field)).getText().toString();
    }

    /** Saves the form, waits until it closes, and goes back to the Leads screen. */
    private void saveAndReturn(LeadActivity form, ActivityController<LeadsActivity> leads, String shownName) {
        form.findViewById(R.id.saveButton).performClick();
        // Saving is asynchronous, so the test waits until the success callback has closed the
        // form.
        TestServer.idleUntil(form::isFinishing);
        // Brings the leads screen back to the front and waits until the new name appears among its
        // active leads.
        leads.restart().start().resume();
        TestServer.idleUntil(() -> LeadsScreenTest.names(leads.get().activeLeadsFragment).contains(shownName));
    }

    private JsonObject storedLead(String firstName) {
        // Looks up the server's stored leads by first name and fails the test when none matches.
        for (JsonElement lead : server.server.data().getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().get("first_name").getAsString().equals(firstName)) {
                return lead.getAsJsonObject();
            }
        }
        throw new AssertionError("no stored lead named " + firstName);
    }

    @Test
    public void addedLeadIsPostedAndListed() {
        ActivityController<LeadsActivity> leads = Robolectric.buildActivity(LeadsActivity.class).setup();
        TestServer.idleUntil(() -> app.associatedLeads != null);
        leads.get().findViewById(R.id.tb_add).performClick();
        LeadActivity form = openForm(leads);
        // The add button opens a blank form.
        assertEquals("", text(form, R.id.txtFirstName));

        type(form, R.id.txtFirstName, "Olga");
        type(form, R.id.txtLastName, "Reyes");
        type(form, R.id.txtAddress1, "70 Vine St");
        type(form, R.id.txtCity, "Trenton");
        type(form, R.id.txtZipCode, "08608");
        type(form, R.id.txtPhoneNumber1, "6095550199");
        ((Spinner) form.findViewById(R.id.ddlState)).setSelection(new StateUtils(form.getResources()).getStateIndex("New Jersey"));
        ((Spinner) form.findViewById(R.id.jobTypeSpinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_viewType)).setSelection(2);
        // Job type position 2 is id 2, and substatus position 2 is HP, which saves as 20. The
        // state name is expected to go out as its key.
        saveAndReturn(form, leads, "Olga");

        JsonObject stored = storedLead("Olga");
        assertEquals("NJ", stored.get("state").getAsString());
        assertEquals(2, stored.get("job_type").getAsInt());
        assertEquals(20, stored.get("substatus").getAsInt());
        assertEquals("6095550199", stored.get("phone1").getAsString());
        // The lead is stored under the user that storeUser signed in.
        assertEquals("ann", stored.get("user").getAsString());
    }

    @Test
    public void openedLeadFillsTheFormAndSavedChangesAreListed() {
        ActivityController<LeadsActivity> leads = Robolectric.buildActivity(LeadsActivity.class).setup();
        TestServer.idleUntil(() -> app.associatedLeads != null);
        // Dora's row is found by name, so the test doesn't depend on list order.
        int dora = LeadsScreenTest.names(leads.get().activeLeadsFragment).indexOf("Dora");
        LeadsScreenTest.row(leads.get(), dora).performClick();
        assertEquals("Dora", app.selectedLead.getFirst_name());
        LeadActivity form = openForm(leads);
        assertEquals("Hale", text(form, R.id.txtLastName));
        assertEquals("2155550102", text(form, R.id.txtPhoneNumber2));
        assertEquals("Pennsylvania", ((Spinner) form.findViewById(R.id.ddlState)).getSelectedItem());
        assertEquals("Exterior Painting", ((Spinner) form.findViewById(R.id.jobTypeSpinner)).getSelectedItem());
        // Position 1 is NH, and only a stored substatus of 12 selects it.
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinner_viewType)).getSelectedItemPosition());

        type(form, R.id.txtFirstName, "Dorothy");
        ((Spinner) form.findViewById(R.id.spinner_viewType)).setSelection(5);
        // LD at position 5 saves a null substatus, which is left out of the update.
        saveAndReturn(form, leads, "Dorothy");

        JsonObject stored = storedLead("Dorothy");
        // The lead id is still 101, which shows the edit went through updateLead and didn't add a
        // new lead.
        assertEquals(101, stored.get("lead_id").getAsInt());
        // Accepts either a missing substatus or a JSON null.
        assertTrue(!stored.has("substatus") || stored.get("substatus").isJsonNull());
        assertEquals("PA", stored.get("state").getAsString());
    }
}
