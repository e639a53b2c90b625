/*
 * Calls each RestAPI endpoint through Helper's services against TestServer, running each call with
 * execute() and checking the status code or the parsed body. token() stores credentials and reads
 * the token that User derives from them. A test can thus make a good token, one with a wrong
 * password or one for an unknown name. The lead test chains list, add, list, update and list,
 * relying on the server keeping changes for the rest of the test. The distance call is checked on
 * its own, with a second destination equal to the origin.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeaderReport;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.UserLocation;
import com.melsalia.leadapp.model.distance.Element;
import com.melsalia.leadapp.model.distance.LeadDistance;
import com.melsalia.leadapp.model.status.Status;
import com.melsalia.leadapp.model.status.StatusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each RestAPI call, through Helper's services, reaches the server and its answer parses.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Built from the application context for each test instance.
     */
    private final RestAPI api = Helper.getRestService(RuntimeEnvironment.getApplication());

    private static String token(String name, String password) {
        TestServer.storeUser(name, password);
        // The token is read after storing, so it reflects the name and password just stored.
        return new User(RuntimeEnvironment.getApplication()).getAuthenticationToken();
    }

    @Test
    public void versionUserJobTypesAndStatuses() throws Exception {
        assertEquals("1.1.6", api.getVersion().execute().body().getVersion());
        String ann = token("ann", "ann-pass");
        assertEquals(200, api.getUser(ann).execute().code());
        // A wrong password for a known name and an unknown name with a known password both get
        // 401.
        assertEquals(401, api.getUser(token("ann", "nope")).execute().code());
        assertEquals(401, api.getJobTypes(token("nobody", "ann-pass")).execute().code());
        assertEquals("Power Washing", api.getJobTypes(ann).execute().body().getJobTypeList().get(2).getName());
        StatusModel statuses = api.getStatuses(ann).execute().body();
        Status active = statuses.getStatuses().get(0);
        assertEquals(1, active.getId());
        assertEquals("Active", active.getLabel());
        assertEquals(5, active.getSubstatuses().size());
    }

    @Test
    public void leadsAreListedAddedAndUpdated() throws Exception {
        String ben = token("ben", "ben-pass");
        List<Lead> leads = api.getAllLead(ben).execute().body().getLeads();
        // Ben has three leads; the second has ID 112, status 6 and a longitude.
        assertEquals(3, leads.size());
        assertEquals(Integer.valueOf(112), leads.get(1).getLead_id());
        assertEquals(Integer.valueOf(6), leads.get(1).getStatus());
        assertEquals(-75.0377, leads.get(1).getLongitude(), 1e-9);
        // For Cara, who has no leads, the server answers 404 rather than an empty list.
        assertEquals(404, api.getAllLead(token("cara", "cara-pass")).execute().code());

        Lead lead = new Gson().fromJson("{\"first_name\":\"Pia\",\"last_name\":\"Quinn\",\"state\":\"NJ\",\"job_type\":3}", Lead.class);
        // The new lead's JSON carries no status; listing again shows it fourth (index 3) with
        // status 1.
        assertEquals(1, api.addLead(ben, lead).execute().body().getSuccess());
        List<Lead> after = api.getAllLead(ben).execute().body().getLeads();
        Lead added = after.get(3);
        assertEquals("Pia", added.getFirst_name());
        assertEquals(Integer.valueOf(1), added.getStatus());

        added.setLast_name("Quincy");
        // The update goes to the ID the server assigned; an unknown ID such as 999 gets 404.
        assertEquals(1, api.updateLead(ben, added.getLead_id(), added).execute().body().getSuccess());
        LeadsResponse updated = api.getAllLead(ben).execute().body();
        assertEquals("Quincy", updated.getLeads().get(3).getLast_name());
        assertEquals(404, api.updateLead(ben, 999, added).execute().code());
    }

    @Test
    public void locationUploadsAndLeaderboard() throws Exception {
        String ann = token("ann", "ann-pass");
        assertEquals(1, api.updateUserLocation(ann, new UserLocation(40.1, -75.2)).execute().body().getSuccess());
        // The server keeps the last posted location for each user name.
        assertEquals(-75.2, server.server.locations.get("ann").get("longitude").getAsDouble(), 1e-9);

        RequestBody express = RequestBody.create(MediaType.parse("text/plain"), "1");
        // The consent file goes up as a multipart form part; the length check below shows that all
        // six bytes arrive.
        MultipartBody.Part consent = MultipartBody.Part.createFormData("consent_file", "consent.pdf",
                RequestBody.create(MediaType.parse("application/pdf"), new byte[]{37, 80, 68, 70, 0, -1}));
        assertEquals(1, api.uploadConsentFile(ann, 101, consent, express).execute().body().getSuccess());
        assertEquals(6, server.server.consentFiles.get(101).get("file").length);
        // The signature upload uses the same "consent_file" part name. The express flag travels as
        // a text/plain part holding "1" and is stored as is_express_content.
        MultipartBody.Part signature = MultipartBody.Part.createFormData("consent_file", "sign.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        assertEquals(1, api.uploadSignatureFile(ann, 102, signature, express).execute().body().getSuccess());
        assertEquals("1", new String(server.server.consentFiles.get(102).get("is_express_content")));
        assertEquals(404, api.uploadConsentFile(ann, 999, consent, express).execute().code());

        // A range from 2000 through 2099 covers every lead, so Ann's row totals 10/8/2, the same
        // totals the leaderboard shows for a start 60 days back.
        Map<String, String> range = new HashMap<>();
        range.put("start", "01/01/2000");
        range.put("end", "12/31/2099");
        LeaderReport report = api.leaderReport(ann, range).execute().body();
        assertEquals("Ann Rivera", report.getReport().get(0).getName());
        assertEquals(10, report.getReport().get(0).getDoors());
        assertEquals(8, report.getReport().get(0).getLeads());
        assertEquals(2, report.getReport().get(0).getEstimates());
    }

    @Test
    public void distancesFromTheOriginToEachDestination() throws Exception {
        RestAPI maps = Helper.getMapService(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("origins", "39.9526,-75.1652");
        // Destinations are separated by "|", and the second one equals the origin.
        params.put("destinations", "40.7128,-74.0060|39.9526,-75.1652");
        params.put("key", "k");
        LeadDistance answer = maps.getDistance(params).execute().body();
        assertEquals("OK", answer.getStatus());
        List<Element> elements = answer.getRows().get(0).getElements();
        assertEquals(2, elements.size());
        // Philadelphia to New York is about 130 km along the great circle.
        assertTrue(Math.abs(elements.get(0).getDistance().getValue() - 129600) < 1500);
        assertTrue(elements.get(0).getDistance().getText().endsWith(" km"));
        // The distance to the origin itself is written as "0 m", while the longer first distance
        // ends in " km".
        assertEquals("0 m", elements.get(1).getDistance().getText());
    }
}
