/*
 * Form for one lead, read from and written back to the shared LeadApplication state. onCreate
 * binds the fields and fills the state, job type and substatus spinners. It then either shows the
 * selected lead or sets the substatus spinner to app.spinnerposition. saveLead copies every field
 * into a Lead, picks addLead or updateLead, and on a success value of 1 closes the screen, setting
 * app.isLeadAdded only for a new lead. Spinner positions map to values in three ways: states go
 * through StateUtils, job types index into app.jobtypeList, and substatuses index into
 * SUBSTATUS_IDS.
 */
package com.melsalia.leadapp;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.ViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lead form. LeadApplication.selectedLead null means a new lead, posted with addLead;
 * otherwise that lead is shown and saved with updateLead.
 */
public class LeadActivity extends AppCompatActivity {
    /**
     * Substatus ids by spinner position: 0 none, 1 NH, 2 HP, 3 ES, 4 NI, 5 LD (no substatus), 6 DNC.
     */
    private static final Integer[] SUBSTATUS_IDS = {null, 12, 20, 21, 13, null, 19};
    /**
     * When a lead has no substatus, the form shows LD. Saving from LD, like saving from None,
     * sends null.
     */
    private static final int LD_POSITION = 5;

    private EditText firstName, lastName, address1, address2, city, zipCode, phone1, phone2;
    private Spinner stateSpinner, jobTypeSpinner, substatusSpinner;
    private StateUtils stateUtils;
    private LeadApplication app;
    /**
     * Null for a new lead. For an edit this is the very object held in app.selectedLead, so
     * saveLead changes that shared object in place before the server has answered.
     */
    private Lead lead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        app = (LeadApplication) getApplication();
        lead = app.selectedLead;
        stateUtils = new StateUtils(getResources());

        firstName = findViewById(R.id.txtFirstName);
        lastName = findViewById(R.id.txtLastName);
        address1 = findViewById(R.id.txtAddress1);
        address2 = findViewById(R.id.txtAddress2);
        city = findViewById(R.id.txtCity);
        zipCode = findViewById(R.id.txtZipCode);
        phone1 = findViewById(R.id.txtPhoneNumber1);
        phone2 = findViewById(R.id.txtPhoneNumber2);
        stateSpinner = findViewById(R.id.ddlState);
        jobTypeSpinner = findViewById(R.id.jobTypeSpinner);
        substatusSpinner = findViewById(R.id.spinner_viewType);

        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.StateName)));
        List<String> jobNames = new ArrayList<>();
        // Spinner positions match app.jobtypeList indexes one to one, and both showLead and
        // saveLead rely on that.
        for (Jobtype jobtype : app.jobtypeList) {
            jobNames.add(jobtype.getName());
        }
        jobTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, jobNames));
        List<ViewType> viewTypes = new ArrayList<>();
        // These names must stay in the order of SUBSTATUS_IDS. Changing one list without the other
        // maps positions to the wrong ids.
        for (String name : new String[]{"None", "NH", "HP", "ES", "NI", "LD", "DNC"}) {
            viewTypes.add(new ViewType(name));
        }
        substatusSpinner.setAdapter(new CustomSpinner(this, R.layout.viewtype_item, viewTypes));

        // A new lead starts with the substatus position shared through app.spinnerposition.
        if (lead == null) {
            substatusSpinner.setSelection(app.spinnerposition);
        } else {
            showLead();
        }
        findViewById(R.id.saveButton).setOnClickListener(v -> saveLead());
    }

    private void showLead() {
        firstName.setText(lead.getFirst_name());
        lastName.setText(lead.getLast_name());
        address1.setText(lead.getAddress1());
        address2.setText(lead.getAddress2());
        city.setText(lead.getCity());
        zipCode.setText(lead.getZip_code());
        phone1.setText(lead.getPhone1());
        phone2.setText(lead.getPhone2());
        // Turns the stored state key into a name, then the name into a spinner position. A lead
        // stored with "PA" shows "Pennsylvania".
        stateSpinner.setSelection(stateUtils.getStateIndex(stateUtils.getStateNameByKey(lead.getState())));
        // There is no break, so with repeated ids the last match wins. A job type id that isn't in
        // the list leaves the spinner at position 0.
        for (int i = 0; i < app.jobtypeList.size(); i++) {
            if (app.jobtypeList.get(i).getId() == lead.getJob_type()) {
                jobTypeSpinner.setSelection(i);
            }
        }
        // A null substatus selects LD. A known id selects its position, so 12 selects 1 (NH). An
        // unknown id makes indexOf return -1, which is clamped to 0 (None).
        substatusSpinner.setSelection(lead.getSubstatus() == null ? LD_POSITION
                : Math.max(0, Arrays.asList(SUBSTATUS_IDS).indexOf(lead.getSubstatus())));
    }

    private void saveLead() {
        // Fixed before any field is touched, so the callback knows which call was made even though
        // saved may be the shared lead.
        final boolean isNew = lead == null;
        final Lead saved = isNew ? new Lead() : lead;
        saved.setFirst_name(firstName.getText().toString());
        saved.setLast_name(lastName.getText().toString());
        saved.setAddress1(address1.getText().toString());
        saved.setAddress2(address2.getText().toString());
        saved.setCity(city.getText().toString());
        saved.setZip_code(zipCode.getText().toString());
        saved.setPhone1(phone1.getText().toString());
        saved.setPhone2(phone2.getText().toString());
        saved.setState(stateUtils.getStateKeyByName((String) stateSpinner.getSelectedItem()));
        // The selected position indexes the list directly because the adapter was built from it.
        // With an empty list the job type keeps its value, which is 0 for a new Lead.
        if (!app.jobtypeList.isEmpty()) {
            saved.setJob_type(app.jobtypeList.get(jobTypeSpinner.getSelectedItemPosition()).getId());
        }
        // Position 2 saves 20 (HP). Positions 0 and 5 both save null.
        saved.setSubstatus(SUBSTATUS_IDS[substatusSpinner.getSelectedItemPosition()]);

        final Dialog loading = Helper.showLoadingDialog(this, "Saving Lead...");
        // The user's name and password must already be stored, because getAuthenticationToken
        // trims both to build the Basic header.
        String token = new User(getApplicationContext()).getAuthenticationToken();
        RestAPI restService = Helper.getRestService(getApplicationContext());
        Call<LeadPostResponse> call = isNew ? restService.addLead(token, saved)
                : restService.updateLead(token, saved.getLead_id(), saved);
        call.enqueue(new Callback<LeadPostResponse>() {
            @Override
            public void onResponse(Call<LeadPostResponse> call, Response<LeadPostResponse> response) {
                Helper.dismissDialog(loading);
                // Only a body with success 1 counts as saved. Any other answer keeps the form open
                // with the user's input and shows a toast.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    if (isNew) {
                        app.isLeadAdded = true;
                    }
                    // For an edit, the shared lead already holds the new values when the screen
                    // closes.
                    finish();
                } else {
                    Toast.makeText(LeadActivity.this, "Unable to save the lead. Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LeadPostResponse> call, Throwable t) {
                Helper.dismissDialog(loading);
                Toast.makeText(LeadActivity.this, "Unable to save the lead. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
