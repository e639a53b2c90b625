/*
 * Drives the leaderboard screen under Robolectric against the TestServer rule's server and checks
 * the report rows it shows. Each test opens the screen through open(), which waits for either a
 * filled list or a toast. It then reads the rows back through rows() as "name
 * doors/leads/estimates" strings. A new date range reaches the server through the quick-range
 * dialog or the two date pickers, and after each change the test waits on a row whose counts only
 * the new answer can give. Clicking a column header re-sorts the rows already shown, so the test
 * checks the order straight after the click, with no wait.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.model.Report;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The leaderboard's ranges and sorting against the server's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {
    /**
     * Tests reach the rule's server field directly to edit its data before the screen asks for the
     * report.
     */
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void signedIn() {
        // Credentials are stored before each test so that the report request carries ann's token.
        TestServer.storeUser("ann", "ann-pass");
    }

    private static LeaderBoardActivity open() {
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        // The toast branch lets open() return on an empty report too, where the adapter is never
        // set and only "No Record Found" appears.
        TestServer.idleUntil(() -> ((ListView) board.findViewById(R.id.listview_leaderboard)).getAdapter() != null
                || ShadowToast.getLatestToast() != null);
        return board;
    }

    /** Each shown row as "name doors/leads/estimates". */
    private static List<String> rows(LeaderBoardActivity board) {
        // The adapter must already be set; on an empty report it stays null, so call this only
        // after rows have shown.
        ListAdapter adapter = ((ListView) board.findViewById(R.id.listview_leaderboard)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Report report = (Report) adapter.getItem(i);
            rows.add(report.getName() + " " + report.getDoors() + "/" + report.getLeads() + "/" + report.getEstimates());
        }
        return rows;
    }

    /** Picks a date in the start or end picker, as the user would. */
    private static void pickDate(LeaderBoardActivity board, int button, LocalDate date) {
        board.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero and LocalDate's count from one, so a March date (month
        // 3) is set as month 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Clicking the positive button confirms the pick, as the user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> true);
    }

    /** Picks a quick range and confirms it, as the user would. */
    private static void chooseQuickRange(LeaderBoardActivity board, int position) {
        board.findViewById(R.id.quickDate).performClick();
        // Positions in the dialog's list count from zero; position 1 gives the "Yesterday" range
        // checked below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_list)).performItemClick(null, position, position);
        dialog.findViewById(R.id.txt_done).performClick();
    }

    @Test
    public void opensWithTodaysReportSortedByName() {
        LeaderBoardActivity board = open();
        // On open, rows come in name order with today's counts.
        assertEquals(Arrays.asList("Ann Rivera 4/3/1", "Ben Okafor 2/2/1"), rows(board));
        assertEquals("Total Number of Rows : 2", ((TextView) board.findViewById(R.id.txt_rowcount)).getText().toString());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        assertEquals(today, ((TextView) board.findViewById(R.id.startDate)).getText().toString());
    }

    @Test
    public void quickRangeAsksForThatRange() {
        LeaderBoardActivity board = open();
        chooseQuickRange(board, 1);
        // The old rows stay on screen until the new answer arrives, so the test waits for Ben's
        // row to change from 2/2/1 to 1/0/0 before checking.
        TestServer.idleUntil(() -> rows(board).contains("Ben Okafor 1/0/0"));
        assertEquals(Arrays.asList("Ann Rivera 1/1/0", "Ben Okafor 1/0/0"), rows(board));
        assertEquals("Yesterday", ((TextView) board.findViewById(R.id.quickDate)).getText().toString());

        // Position 5 gives the same 10/8/2 and 3/2/1 totals as a start date 60 days back in the
        // next test.
        chooseQuickRange(board, 5);
        TestServer.idleUntil(() -> rows(board).contains("Ann Rivera 10/8/2"));
        assertEquals(Arrays.asList("Ann Rivera 10/8/2", "Ben Okafor 3/2/1"), rows(board));
    }

    @Test
    public void pickedDatesAreAskedForAndAnEndBeforeTheStartIsRefused() {
        LeaderBoardActivity board = open();
        // Only the start moves here; the end stays at today.
        pickDate(board, R.id.startDate, LocalDate.now().minusDays(60));
        TestServer.idleUntil(() -> rows(board).contains("Ann Rivera 10/8/2"));
        assertEquals(Arrays.asList("Ann Rivera 10/8/2", "Ben Okafor 3/2/1"), rows(board));

        // 61 days back is one day before the start picked above, so the screen refuses it with a
        // toast and keeps the rows of the earlier range.
        pickDate(board, R.id.endDate, LocalDate.now().minusDays(61));
        assertEquals("Please check the Date", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann Rivera 10/8/2", "Ben Okafor 3/2/1"), rows(board));
    }

    @Test
    public void eachHeaderSortsItsColumnBothWays() {
        // Cara: five dead doors today, so each column orders the three reps differently.
        JsonArray leads = server.server.data().getAsJsonArray("leads");
        for (int i = 0; i < 5; i++) {
            JsonObject lead = new JsonObject();
            lead.addProperty("lead_id", 900 + i);
            lead.addProperty("user", "cara");
            lead.addProperty("first_name", "Door" + i);
            lead.addProperty("status", 4);
            // Dated today so they fall inside the report range the screen opens with.
            lead.addProperty("created_on", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
            leads.add(lead);
        }
        LeaderBoardActivity board = open();
        String ann = "Ann Rivera 4/3/1", ben = "Ben Okafor 2/2/1", cara = "Cara Lind 5/0/0";
        // The added leads give Cara 5 doors and no leads or estimates; in name order she comes
        // last.
        assertEquals(Arrays.asList(ann, ben, cara), rows(board));
        board.findViewById(R.id.txt_name).performClick();
        // The first click on Name gives the reverse of the opening order, and the second click
        // restores it.
        assertEquals(Arrays.asList(cara, ben, ann), rows(board));
        board.findViewById(R.id.txt_name).performClick();
        assertEquals(Arrays.asList(ann, ben, cara), rows(board));
        board.findViewById(R.id.txt_Dk).performClick();
        // Doors ascending gives 2, 4, 5; the second click gives 5, 4, 2.
        assertEquals(Arrays.asList(ben, ann, cara), rows(board));
        board.findViewById(R.id.txt_Dk).performClick();
        assertEquals(Arrays.asList(cara, ann, ben), rows(board));
        board.findViewById(R.id.txt_lead).performClick();
        // Leads ascending gives 0, 2, 3; the second click gives 3, 2, 0.
        assertEquals(Arrays.asList(cara, ben, ann), rows(board));
        board.findViewById(R.id.txt_lead).performClick();
        assertEquals(Arrays.asList(ann, ben, cara), rows(board));
        board.findViewById(R.id.txt_estimate).performClick();
        // Ann and Ben tie at 1 estimate, so only Cara's place is fixed: first with her 0 when
        // ascending, last when descending.
        assertEquals(cara, rows(board).get(0));
        board.findViewById(R.id.txt_estimate).performClick();
        assertEquals(cara, rows(board).get(2));
    }

    @Test
    public void anEmptyReportSaysNoRecordFound() {
        // Replacing "leads" with an empty array leaves the report without any rows.
        server.server.data().add("leads", new JsonArray());
        LeaderBoardActivity board = open();
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) board.findViewById(R.id.listview_leaderboard)).getAdapter());
    }

    @Test
    public void helpOpensTheHintAndUpGoesBack() {
        LeaderBoardActivity board = open();
        // The help menu item opens the hint dialog, its close icon dismisses it, and the Up (home)
        // item finishes the screen.
        shadowOf(board).clickMenuItem(R.id.action_help);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.iv_close).performClick();
        assertFalse(hint.isShowing());
        shadowOf(board).clickMenuItem(android.R.id.home);
        assertTrue(board.isFinishing());
    }
}
