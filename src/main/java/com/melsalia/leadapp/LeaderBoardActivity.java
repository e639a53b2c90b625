/*
 * Shows a leaderboard report fetched from a REST service for a date range and lets the user
 * re-sort its rows by one of four columns. A range comes from one of three places: today at
 * startup, the start and end date pickers (checked in updateLabel), or a quick-range dialog. Each
 * one builds a map with "start" and "end" strings in MM/dd/yyyy form and passes it to LeaderBoard,
 * which replaces leaderBoardList with the response, creates or refreshes the list adapter and
 * re-applies the last sort recorded in isclick. The sort methods reorder leaderBoardList in place
 * with a comparator whose sortingType picks the column, then swap the arrow icons and notify the
 * adapter, so they need a loaded adapter first.
 */
package com.melsalia.leadapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.LeaderReport;
import com.melsalia.leadapp.model.Report;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.sort.AscendingComparator;
import com.melsalia.leadapp.sort.DecendingComparator;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the views registered in onCreate; onClick routes by view id.
 */
public class LeaderBoardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Up and down arrow icons for each column. Each sort method shows a white drawable on the one
     * arrow that matches the active sort and the default black drawable on the other seven.
     */
    private ImageView nameDown, dkDown, leadDown, estimateDown;
    private ImageView nameUp, dkUp, leadUp, estimateUp;
    /**
     * Column header buttons. Clicking one toggles that column between ascending and descending,
     * and they stay disabled while no rows are loaded.
     */
    private Button btn_name, btn_dk, btn_Lead, btn_Estimate;
    private ListView listviewLeaderboard;
    private RelativeLayout rlName, rlDk, rlLead, rlEstimate;
    /**
     * The start and end buttons show dates as MM/dd/yyyy and open pickers. The quick button opens
     * the preset dialog and then shows the chosen preset's label.
     */
    Button btn_StartDate, btn_EndDate, btn_QuickDate;

    /**
     * Shared by the quick-date dialog and the help dialog, so it refers to whichever of them was
     * opened last.
     */
    Dialog dialog;
    /**
     * One comparator instance per column and direction. Each sort method sets its instance's
     * sortingType just before sorting: 0 for name, 1 for dk, 2 for lead and 3 for estimate.
     */
    AscendingComparator nameAscendingcompartor, leadAscendingCompartor, dkAscendingCompartor, estimateAscendingCompartor;
    DecendingComparator nameDesending, leadDescending, dkDescending, estimateDescenting;
    LeaderboardItemAdapter leaderboardItemAdapter;
    /**
     * Loading dialog created in onCreate. Each fetch path shows it only if it is not already
     * showing, and every callback branch of LeaderBoard dismisses it.
     */
    Dialog progressDialog;
    LinearLayout ll_head;
    TextView txt_row;

    /**
     * Joda formatter with the same pattern as simpleDateFormat, so quick ranges and picker ranges
     * send their dates in one format.
     */
    DateTimeFormatter dtfOut = DateTimeFormat.forPattern("MM/dd/yyyy");
    /**
     * Rows currently shown. Each successful response replaces this list, and the sort methods sort
     * it in place.
     */
    List<Report> leaderBoardList = new ArrayList<>();
    /**
     * Per-column direction flags. A flag is true after its column was sorted ascending, so the
     * next header click on that column sorts it descending; only the clicked column's flag
     * changes.
     */
    boolean isnameup = false;
    boolean isleadup = false;
    boolean isdkup = false;
    boolean isestimateup = false;
    /**
     * Index into the quick-range list, from 0 for Today to 5 for All Time. It is kept across
     * dialog openings so the adapter can mark the last choice.
     */
    int selectedPosition = 0;
    QuickDateAdapter quickDateAdapter = new QuickDateAdapter();
    /**
     * Which date picker is open. updateLabel writes to the start button when isstart is true and
     * to the end button otherwise.
     */
    boolean isstart = false;
    boolean isEnd = false;
    /**
     * Last sort chosen by a header click, from 1 to 8: name ascending and descending, then dk,
     * lead and estimate in the same pattern. A value of 0 means no click yet, and a reload then
     * keeps the new rows in the order received.
     */
    int isclick = 0;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Captured once when the activity is created. Every quick range except Today is computed from
     * this instant, not from the moment Done is tapped.
     */
    DateTime dateTime = new DateTime();
    LocalDate today;
    /**
     * Set when a pick completes in the matching picker, and either flag being true makes
     * updateLabel check the range and fetch. Both are reset only after a valid range is sent, so
     * after a rejected pick the next pick tries again.
     */
    boolean isstartchecked = false;
    boolean isendchecked = false;

    private RestAPI restService;

    /**
     * Finds the views, registers listeners and starts the first fetch for today's date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        // The home-as-up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The loading dialog comes from Helper and is reused for every fetch on this screen.
        progressDialog = Helper.showLoadingDialog(LeaderBoardActivity.this, "Getting Report...");
        restService = Helper.getRestService(getApplicationContext());


        getSupportActionBar().setTitle("LeaderBoard");
        // Eight comparators are created for this activity, and their sortingType is assigned right
        // before each use.
        nameAscendingcompartor = new AscendingComparator();
        leadAscendingCompartor = new AscendingComparator();
        dkAscendingCompartor = new AscendingComparator();
        estimateAscendingCompartor = new AscendingComparator();

        leadDescending = new DecendingComparator();
        nameDesending = new DecendingComparator();
        dkDescending = new DecendingComparator();
        estimateDescenting = new DecendingComparator();

        rlName = findViewById(R.id.rl_name);
        btn_name = findViewById(R.id.txt_name);
        nameUp = findViewById(R.id.name_up);
        nameDown = findViewById(R.id.name_down);
        rlDk = findViewById(R.id.rl_dk);
        btn_dk = findViewById(R.id.txt_Dk);
        dkUp = findViewById(R.id.dk_up);
        dkDown = findViewById(R.id.dk_down);
        rlLead = findViewById(R.id.rl_lead);
        btn_Lead = findViewById(R.id.txt_lead);
        leadUp = findViewById(R.id.lead_up);
        leadDown = findViewById(R.id.lead_down);
        rlEstimate = findViewById(R.id.rl_estimate);
        btn_Estimate = findViewById(R.id.txt_estimate);
        estimateUp = findViewById(R.id.estimate_up);
        estimateDown = findViewById(R.id.estimate_down);
        // The header buttons sort the adapter's rows, so they wait for the first non-empty report.
        btn_name.setEnabled(false);
        btn_dk.setEnabled(false);
        btn_Estimate.setEnabled(false);
        btn_Lead.setEnabled(false);

        btn_StartDate = findViewById(R.id.startDate);
        btn_EndDate = findViewById(R.id.endDate);
        btn_QuickDate = findViewById(R.id.quickDate);
        ll_head = findViewById(R.id.ll_heading);
        txt_row = findViewById(R.id.txt_rowcount);


        // With no key listener these buttons take no typed input, so their text changes only
        // through the pickers and the quick dialog.
        btn_StartDate.setKeyListener(null);
        btn_EndDate.setKeyListener(null);
        btn_QuickDate.setKeyListener(null);

        // These three get this activity as their listener, but setDatePicker, called below,
        // replaces the start and end listeners. Only the quick-date button reaches onClick through
        // these lines.
        findViewById(R.id.startDate).setOnClickListener(this);
        findViewById(R.id.endDate).setOnClickListener(this);
        findViewById(R.id.quickDate).setOnClickListener(this);

        findViewById(R.id.txt_name).setOnClickListener(this);
        findViewById(R.id.txt_Dk).setOnClickListener(this);
        findViewById(R.id.txt_estimate).setOnClickListener(this);
        findViewById(R.id.txt_lead).setOnClickListener(this);

        // The row containers and arrow icons also route to onClick, which has no branch for their
        // ids, so clicks on them change nothing; only the header buttons sort.
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_dk).setOnClickListener(this);
        findViewById(R.id.rl_lead).setOnClickListener(this);
        findViewById(R.id.rl_estimate).setOnClickListener(this);


        findViewById(R.id.name_up).setOnClickListener(this);
        findViewById(R.id.name_down).setOnClickListener(this);

        findViewById(R.id.dk_up).setOnClickListener(this);
        findViewById(R.id.dk_down).setOnClickListener(this);

        findViewById(R.id.lead_up).setOnClickListener(this);
        findViewById(R.id.lead_down).setOnClickListener(this);

        findViewById(R.id.estimate_up).setOnClickListener(this);
        findViewById(R.id.estimate_down).setOnClickListener(this);
        listviewLeaderboard = findViewById(R.id.listview_leaderboard);
        // Both ends default to today's date, so the first request covers a single day.
        btn_StartDate.setText(simpleDateFormat.format(new Date()));
        btn_EndDate.setText(simpleDateFormat.format(new Date()));
        // Must run after the start and end buttons are found and given their text, since it
        // replaces their click listeners with handlers that open the pickers.
        setDatePicker();
        Map<String, String> date = new HashMap<>();
        date.put("start", btn_StartDate.getText().toString());
        date.put("end", btn_EndDate.getText().toString());
        // First fetch. Its callback creates the adapter and applies the default ascending name
        // sort.
        LeaderBoard(date);
    }

    /**
     * Builds the quick-range dialog each time it opens. Tapping a row only records
     * selectedPosition and highlights it, and Done maps that position to a start and end pair and
     * calls LeaderBoard. The close icon dismisses without fetching but leaves the new
     * selectedPosition in place.
     */
    public void showDialog() {
        // Order matters: the Done handler maps positions 0 to 5 to these labels by index.
        final ArrayList<String> quciklist = new ArrayList<>();
        quciklist.add("Today");
        quciklist.add("Yesterday");
        quciklist.add("This Week");
        quciklist.add("This Month");
        quciklist.add("This Year");
        quciklist.add("All Time");


        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quickdate);
        ListView list = dialog.findViewById(R.id.lv_list);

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
                // Done sets the quick button's label but leaves the text of the start and end
                // buttons unchanged.
                btn_QuickDate.setText(quciklist.get(selectedPosition));

                if (selectedPosition == 0) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    // Today reads the current clock through new Date(), unlike the other presets,
                    // which use dateTime.
                    params.put("start", simpleDateFormat.format(new Date()));
                    params.put("end", simpleDateFormat.format(new Date()));
                    LeaderBoard(params);

                } else if (selectedPosition == 1) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    // Yesterday is one day before dateTime at both ends, a one-day range.
                    String start = dtfOut.print(dateTime.minusDays(1));
                    String end = dtfOut.print(dateTime.minusDays(1));
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 2) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();

                    // Joda weeks run Monday to Sunday, so withDayOfWeek stays within dateTime's
                    // week. For a Wednesday, the start is two days earlier and the end four days
                    // later, even though that Sunday has not come yet.
                    String start = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.MONDAY));
                    String end = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.SUNDAY));
                    params.put("start", start);
                    params.put("end", end);

                    LeaderBoard(params);

                } else if (selectedPosition == 3) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    // This Month runs from day 1 to the last day of dateTime's month, which is 28,
                    // 29, 30 or 31 depending on the month.
                    String start = dtfOut.print(dateTime.dayOfMonth().withMinimumValue());
                    String end = dtfOut.print(dateTime.dayOfMonth().withMaximumValue());

                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 4) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    // This Year runs from the first to the last day of dateTime's year, printed as
                    // 01/01 and 12/31 with that year.
                    String start = dtfOut.print(dateTime.dayOfYear().withMinimumValue());
                    String end = dtfOut.print(dateTime.dayOfYear().withMaximumValue());
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);


                } else if (selectedPosition == 5) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    // From 01/01/1970 to dateTime's day.
                    params.put("start", dtfOut.print(new DateTime(1970, 1, 1, 0, 0)));
                    params.put("end", dtfOut.print(dateTime));
                    LeaderBoard(params);
                }
                // Dismissed once the request is queued; the response arrives later through
                // LeaderBoard's callback.
                dialog.dismiss();
            }
        });
        // The adapter receives selectedPosition so the previous choice shows as selected when the
        // dialog reopens.
        quickDateAdapter = new QuickDateAdapter(this, quciklist, selectedPosition);
        list.setAdapter(quickDateAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Done reads this field rather than the adapter, so it is stored before the
                // adapter is refreshed.
                selectedPosition = position;
                quickDateAdapter.reinitialize(position);
                quickDateAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Wires the start and end buttons to two date pickers. Each picker has its own Calendar,
     * created here as today and updated on every pick, so reopening a picker starts on its last
     * chosen date. The two listeners differ only in which calendar they update and which checked
     * flag they set before passing the calendar to updateLabel.
     */
    void setDatePicker() {

        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker gives a zero-based month, matching Calendar.MONTH, so it is stored
                // without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // isstart was set by the start button's click handler and stays true until a valid
                // range is fetched.
                if (isstart) {
                    isstartchecked = true;
                }
                updateLabel(myCalendar);
            }
        };

        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (isEnd) {
                    isendchecked = true;

                }
                updateLabel(myCalendar2);
            }
        };

        btn_StartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags makes updateLabel write the picked date to the start button;
                // the end button's handler does the reverse.
                isstart = true;
                isEnd = false;

                new DatePickerDialog(LeaderBoardActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        btn_EndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEnd = true;
                isstart = false;

                new DatePickerDialog(LeaderBoardActivity.this, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Writes the picked date into the button chosen by isstart, then checks the range if a pick
     * has armed a fetch. If the start and end strings are equal, or the end is strictly after the
     * start, a request is sent. Otherwise the loading dialog is closed and a toast asks the user
     * to check the date. The string comparison comes first because isDateAfter returns false for
     * the same day.
     */
    private void updateLabel(Calendar calendar) {

        if (isstart) {
            btn_StartDate.setText(simpleDateFormat.format(calendar.getTime()));
        } else {
            btn_EndDate.setText(simpleDateFormat.format(calendar.getTime()));
        }
        // Shown before the range is checked, so the invalid branch below must dismiss it.
        if (isendchecked || isstartchecked) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            if (btn_StartDate.getText().toString().equals(btn_EndDate.getText().toString())) {
                // All four flags are reset before the request, so the next pick goes to whichever
                // button opens it and must arm a new fetch.
                isstartchecked = false;
                isendchecked = false;
                isstart = false;
                isEnd = false;
                Map<String, String> params = new HashMap<>();
                String start = btn_StartDate.getText().toString();
                String end = btn_EndDate.getText().toString();
                params.put("start", start);
                params.put("end", end);
                LeaderBoard(params);

            } else if (isDateAfter(btn_StartDate.getText().toString(), btn_EndDate.getText().toString())) {
                // Builds the same params as the equal-dates branch above; the two branches differ
                // only in the test that lets them through.
                isstartchecked = false;
                isendchecked = false;
                isstart = false;
                isEnd = false;
                Map<String, String> params = new HashMap<>();
                String start = btn_StartDate.getText().toString();
                String end = btn_EndDate.getText().toString();
                params.put("start", start);
                params.put("end", end);
                LeaderBoard(params);

            } else {
                Helper.dismissDialog(progressDialog);
                Toast.makeText(LeaderBoardActivity.this, "Please check the Date", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Routes header clicks by view id. The first click on a column sorts ascending and sets its
     * flag, and the next sorts descending and clears it. isclick records the choice so LeaderBoard
     * can re-apply it after a reload.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The date buttons have their own listeners set in setDatePicker()
        if (id != R.id.startDate && id != R.id.endDate) {
            if (id == R.id.quickDate) {
                showDialog();

            } else if (id == R.id.txt_name) {

                if (!isnameup) {
                    // After the first load, isnameup is already true from the default nameAsc, so
                    // the first click on the name header sorts descending.
                    isclick = 1;
                    nameAsc();
                } else {
                    isclick = 2;
                    nameDsc();

                }

            } else if (id == R.id.txt_Dk) {
                if (!isdkup) {
                    isclick = 3;
                    dkUp();

                } else {
                    isclick = 4;
                    dkDown();

                }

            } else if (id == R.id.txt_lead) {
                if (!isleadup) {
                    isclick = 5;
                    leadUp();

                } else {
                    isclick = 6;
                    leadDown();

                }

            } else if (id == R.id.txt_estimate) {

                if (!isestimateup) {
                    isclick = 7;
                    estimateUp();


                } else {
                    isclick = 8;
                    estimateDown();

                }
            }
        }
    }

    /**
     * Sorts by name descending and highlights only the name down arrow. All eight sort methods
     * share this shape: reset the arrows, set a sortingType, sort leaderBoardList in place, notify
     * the adapter and update the column's flag. The adapter must already exist, which the disabled
     * header buttons ensure until a non-empty report arrives.
     */
    public void nameDsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));

        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameAscendingcompartor.sortingType = 0;
        Collections.sort(leaderBoardList, nameDesending);
        leaderboardItemAdapter.notifyDataSetChanged();
        isnameup = false;
    }

    /**
     * Ascending name sort. It is also the default applied once, when the adapter is first created.
     */
    public void nameAsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameDesending.sortingType = 0;
        Collections.sort(leaderBoardList, nameAscendingcompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isnameup = true;
    }

    /**
     * Descending estimate sort; the estimate column uses sortingType 3 in both directions.
     */
    public void estimateDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));

        estimateDescenting.sortingType = 3;
        Collections.sort(leaderBoardList, estimateDescenting);
        leaderboardItemAdapter.notifyDataSetChanged();
        isestimateup = false;
    }

    /**
     * Ascending estimate sort. It highlights the estimate up arrow and marks the column ascending,
     * so the next header click sorts it descending.
     */
    public void estimateUp() {

        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        estimateAscendingCompartor.sortingType = 3;
        Collections.sort(leaderBoardList, estimateAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isestimateup = true;
    }

    /**
     * Descending lead sort with sortingType 2. It clears isleadup so the next click on the lead
     * header sorts ascending.
     */
    public void leadDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadDescending.sortingType = 2;
        Collections.sort(leaderBoardList, leadDescending);
        leaderboardItemAdapter.notifyDataSetChanged();
        isleadup = false;
    }

    /**
     * Ascending lead sort with sortingType 2.
     */
    public void leadUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));

        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadAscendingCompartor.sortingType = 2;
        Collections.sort(leaderBoardList, leadAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isleadup = true;
    }

    /**
     * Descending dk sort with sortingType 1. It is private, unlike the other sort methods, but is
     * reached the same way from onClick and LeaderBoard.
     */
    private void dkDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkDescending.sortingType = 1;
        Collections.sort(leaderBoardList, dkDescending);
        leaderboardItemAdapter.notifyDataSetChanged();
        isdkup = false;
    }

    /**
     * Ascending dk sort with sortingType 1.
     */
    public void dkUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkAscendingCompartor.sortingType = 1;
        Collections.sort(leaderBoardList, dkAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isdkup = true;
    }

    /**
     * Clears the shown rows, then requests the report for params with the stored user's token. On
     * Android, Retrofit delivers the callback on the main thread, so it can touch views directly.
     * With rows, the first response creates the adapter and applies nameAsc, and later responses
     * hand the new list to the existing adapter and re-apply the sort in isclick. An empty list
     * disables the headers; an error or failure dismisses the loading dialog and asks the user to
     * retry.
     */
    void LeaderBoard(Map<String, String> params) {
        // Cleared before the request is queued. The successful response then assigns a different
        // list object to leaderBoardList rather than refilling this one.
        leaderBoardList.clear();
        User user = new User(getApplicationContext());
        restService.leaderReport(
                user.getAuthenticationToken(),
                params
        )
                .enqueue(new Callback<LeaderReport>() {
                    @Override
                    public void onResponse(Call<LeaderReport> call, Response<LeaderReport> response) {


                        // A null body takes the same branch as an HTTP error.
                        if (response.isSuccessful() && response.body() != null) {

                            LeaderReport leaderReport = response.body();

                            Helper.dismissDialog(progressDialog);

                            try {

                                if (leaderReport.getReport() != null) {

                                    // The heading is made visible for any non-null report, even an
                                    // empty one.
                                    ll_head.setVisibility(View.VISIBLE);
                                    leaderBoardList = leaderReport.getReport();
                                    if (leaderBoardList.size() > 0) {
                                        txt_row.setVisibility(View.VISIBLE);
                                        btn_name.setEnabled(true);
                                        btn_dk.setEnabled(true);
                                        btn_Estimate.setEnabled(true);
                                        btn_Lead.setEnabled(true);
                                        // The adapter is created only once; later loads reuse it
                                        // through reinitailize, so the ListView keeps the same
                                        // adapter.
                                        if (leaderboardItemAdapter == null) {
                                            leaderboardItemAdapter = new LeaderboardItemAdapter(LeaderBoardActivity.this, leaderBoardList);
                                            listviewLeaderboard.setAdapter(leaderboardItemAdapter);
                                            leaderboardItemAdapter.notifyDataSetChanged();
                                            nameAsc();
                                            txt_row.setText("Total Number of Rows : " + leaderBoardList.size());
                                        } else {
                                            txt_row.setText("Total Number of Rows : " + leaderBoardList.size());
                                            // The new list object is passed in because
                                            // leaderBoardList was reassigned above, and the sort
                                            // below then runs on leaderBoardList.
                                            leaderboardItemAdapter.reinitailize(LeaderBoardActivity.this, leaderBoardList);
                                            leaderboardItemAdapter.notifyDataSetChanged();
                                            // Re-apply the sort order last chosen by the user
                                            if (isclick == 1) {
                                                nameAsc();
                                            } else if (isclick == 2) {
                                                nameDsc();
                                            } else if (isclick == 3) {
                                                dkUp();
                                            } else if (isclick == 4) {
                                                dkDown();
                                            } else if (isclick == 5) {
                                                leadUp();
                                            } else if (isclick == 6) {
                                                leadDown();
                                            } else if (isclick == 7) {
                                                estimateUp();
                                            } else if (isclick == 8) {
                                                estimateDown();
                                            }
                                        }
                                    } else {
                                        // With zero rows the count line is hidden and the headers
                                        // are disabled, so no sort can run on an empty report.
                                        txt_row.setVisibility(View.INVISIBLE);
                                        btn_name.setEnabled(false);
                                        btn_dk.setEnabled(false);
                                        btn_Estimate.setEnabled(false);
                                        btn_Lead.setEnabled(false);
                                        if (leaderboardItemAdapter != null) {
                                            leaderboardItemAdapter.notifyDataSetChanged();
                                        }
                                        Toast.makeText(LeaderBoardActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A null report list only shows a toast; the heading and row
                                    // count keep their previous state.
                                    Toast.makeText(LeaderBoardActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NullPointerException e) {

                            }


                        }
                        else
                        {
                            Helper.dismissDialog(progressDialog);
                            Toast.makeText(LeaderBoardActivity.this, "Unable to get the report. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LeaderReport> call, Throwable error) {
                        Helper.dismissDialog(progressDialog);
                        Toast.makeText(LeaderBoardActivity.this, "Unable to get the report. Try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Parses both strings with simpleDateFormat and returns true only when the end is strictly
     * later. Any parse error returns false, so an unreadable date is treated like an invalid
     * range. For a start one day before the end it returns true; for the same day it returns
     * false.
     */
    public boolean isDateAfter(String startDate, String endDate) {
        try {
            Date end = simpleDateFormat.parse(endDate);
            Date starting = simpleDateFormat.parse(startDate);
            if (end.after(starting)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.leaderboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through the back dispatcher, so it behaves like a system back press.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        if (id == R.id.action_help) {
            // Reuses the dialog field, so after this it no longer refers to any quick-date dialog.
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_leader_hint);
            ImageView iv_close = dialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
