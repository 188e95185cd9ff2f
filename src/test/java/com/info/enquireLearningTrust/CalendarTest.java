/*
 * Exercises the calendar screen inside HomeActivity against the local API server: the month grid,
 * the entries listed for a tapped day, the entry page, the header's month arrows, the list
 * adapter's date matching and the offline alert. Most tests save school "12", start HomeActivity,
 * put a CalendarView fragment in the home container and read its grid's CalDate items or its
 * list's CalendarList titles after settle() lets the replies run. Months are passed zero-based, as
 * in java.util.Calendar, so 5 is June 2024 in the grids below. A grid is rendered as one string of
 * day numbers with "~" before each hidden cell, so a whole month compares in one assertion.
 */
package com.info.enquireLearningTrust;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.adapters.CalenderListAdapter;
import com.info.enquireLearningTrust.model_classes.CalendarList;
import com.info.enquireLearningTrust.others.calendar.cal_collection.CalDate;
import com.info.enquireLearningTrust.others.calendar.cal_fragment.CalendarView;
import com.info.enquireLearningTrust.sealed.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTestBase {

    /**
     * The school has to be saved before the activity starts, since the home screen is built from
     * the saved school.
     */
    private HomeActivity home() throws Exception {
        saveSchool("12");
        return start(HomeActivity.class);
    }

    /**
     * Replaces whatever the home container shows with a calendar for the given day, zero-based
     * month and year, then settles so the fragment's request and its reply finish before the view
     * is read.
     */
    private static View calendar(HomeActivity home, int date, int month, int year) {
        home.changeFragment(R.id.homeContainerLL, CalendarView.Companion.create(date, month, year, null, null));
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL).getView();
    }

    /** The grid's cells: the day, with "~" before a hidden one. */
    private static String cells(View calendar) {
        // Reads the adapter's items, not the laid-out cells, so every cell of the month counts
        // whether or not it has been drawn.
        GridView grid = calendar.findViewById(R.id.calView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CalDate cell = (CalDate) grid.getAdapter().getItem(i);
            // A shown cell adds " 14" and a hidden one " ~26", the same form days() builds, so the
            // two strings line up cell for cell.
            out.append(cell.showCell ? " " : " ~").append(cell.date);
        }
        return out.toString();
    }

    /**
     * Builds a run of cells in the form cells() uses, for example days("~", 1, 3) gives " ~1 ~2
     * ~3" and days("", 1, 3) gives " 1 2 3".
     */
    private static String days(String mark, int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int d = from; d <= to; d++) out.append(" ").append(mark).append(d);
        return out.toString();
    }

    /**
     * Taps the shown cell for the day and returns the titles the list then holds; the day must be
     * a shown cell of the month, since the loop has no other way out.
     */
    private static List<String> entries(View calendar, int day) {
        GridView grid = calendar.findViewById(R.id.calView);
        for (int i = 0; ; i++) {
            CalDate cell = (CalDate) grid.getAdapter().getItem(i);
            // Hidden cells are skipped, so in June 2024 asking for day 1 picks June 1 and not the
            // hidden July 1 at the end of the grid.
            if (cell.showCell && cell.date == day) {
                // Clicks the grid child at the same index as the adapter position.
                grid.getChildAt(i).performClick();
                break;
            }
        }
        settle();
        ListView list = calendar.findViewById(R.id.calenderLV);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((CalendarList) list.getAdapter().getItem(i)).title);
        return titles;
    }

    @Test
    public void monthGridDayEntriesAndEntryPage() throws Exception {
        HomeActivity home = home();
        // June 1, 2024 is a Saturday, so six hidden cells (May 26 to 31) lead, the 30 June days
        // follow and six hidden cells (July 1 to 6) close the grid: 6 + 30 + 6 = 42 cells.
        View june = calendar(home, 1, 5, 2024);
        assertEquals(days("~", 26, 31) + days("", 1, 30) + days("~", 1, 6), cells(june));
        assertEquals(Arrays.asList("Sports Day"), entries(june, 14));
        assertEquals(Arrays.asList(), entries(june, 15));

        // The day-15 tap just emptied the list, so day 14 is tapped again to bring back "Sports
        // Day" before its row is clicked.
        ListView list = june.findViewById(R.id.calenderLV);
        entries(june, 14);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // Robolectric records the started intent instead of launching it, so the entry page is
        // built from that intent by hand.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("calendar_event", page.getStringExtra("fragment_type"));
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, page).setup().get();
        settle();
        List<String> shown = texts(holder.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Calendar Event", "Sports Day", "June 14, 2024")));
    }

    @Test
    public void headerMovesTheMonthInPlaceAndGivesTheTitleBack() throws Exception {
        HomeActivity home = home();
        home.onDrawerItemClicked(Drawer.Calendar.INSTANCE);
        settle();
        // The month names are indexed by Calendar.MONTH, which is zero-based like this array.
        String[] months = home.getResources().getStringArray(R.array.fullMonthArray);
        TextView label = home.findViewById(R.id.currentMonth);
        // Starts from the device's current month, the one the drawer's calendar opens on, and
        // follows each arrow tap with the same step.
        Calendar month = Calendar.getInstance();
        // Steps 0, 1, -1, -1 check the opening month, the next one, the return to it and the month
        // before it.
        for (int step : new int[]{0, 1, -1, -1}) {
            if (step != 0) home.findViewById(step > 0 ? R.id.nextClick : R.id.prevClick).performClick();
            settle();
            month.add(Calendar.MONTH, step);
            String shown = months[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
            // The fragment's view is looked up again on every step, so the check reads whatever
            // the container shows after the tap.
            View calendar = home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL).getView();
            assertEquals(shown, label.getText().toString());
            assertEquals(shown, ((TextView) calendar.findViewById(R.id.monthTV)).getText().toString());
            assertEquals(View.VISIBLE, home.findViewById(R.id.calenderHeaderLL).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.headerTitle).getVisibility());
        }
        // Leaving the calendar has to hide the month header and bring the screen title back with
        // the new screen's name.
        home.onDrawerItemClicked(Drawer.News.INSTANCE);
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.calenderHeaderLL).getVisibility());
        assertEquals(Arrays.asList("Latest News"), texts(home.findViewById(R.id.headerTitle)));
    }

    @Test
    public void gridCellsLeadTrailAndDropRows() throws Exception {
        HomeActivity home = home();
        // May 2024 starts on a Wednesday, so three April cells lead and one June cell trails: 3 +
        // 31 + 1 = 35 cells, five rows.
        assertEquals(days("~", 28, 30) + days("", 1, 31) + days("~", 1, 1), cells(calendar(home, 1, 4, 2024)));
        // Day 31 in February is past the month's end, yet the grid is still February 2024: four
        // January cells, 29 days and two March cells, 35 in all.
        assertEquals(days("~", 28, 31) + days("", 1, 29) + days("~", 1, 2), cells(calendar(home, 31, 1, 2024)));
        // September 2024 starts on a Sunday, so it has no leading cells, and four hidden October
        // cells follow its 30 days.
        assertEquals(days("", 1, 30) + days("~", 1, 4), cells(calendar(home, 1, 8, 2024)));
        // February 2026 starts on a Sunday and has 28 days, so it fills exactly four rows with no
        // hidden cells.
        assertEquals(days("", 1, 28), cells(calendar(home, 1, 1, 2026)));
    }

    /**
     * checkDate is judged against the month and year held on CalendarView's companion, so these
     * are set first; the result has one "y" or "n" for each day asked, in order.
     */
    private String matches(String start, String end, int month, int year, int... days) {
        CalendarView.Companion.setCurrentMonth(month);
        CalendarView.Companion.setCurrentYear(year);
        ArrayList<CalendarList> list = new ArrayList<>();
        list.add(new CalendarList("1", "t", "", "", start, end));
        CalenderListAdapter adapter = new CalenderListAdapter(app, list);
        StringBuilder out = new StringBuilder();
        for (int day : days) out.append(adapter.checkDate(String.valueOf(day), 0) ? "y" : "n");
        return out.toString();
    }

    @Test
    public void listAdapterMatchesDaysOfEntries() {
        assertEquals("nyn", matches("2024-06-14", "2024-06-14", 5, 2024, 13, 14, 15));
        // Month 4 is May: May 26 is before the start and day 1 means May 1, so only 27 and 31
        // match.
        assertEquals("nyyn", matches("2024-05-27", "2024-05-31", 4, 2024, 26, 27, 31, 1));
        // A July-to-September range matches from July 24 to 31 in July, every day in August and
        // only September 1 to 3 in September.
        assertEquals("nyy", matches("2024-07-24", "2024-09-03", 6, 2024, 23, 24, 31));
        assertEquals("yyy", matches("2024-07-24", "2024-09-03", 7, 2024, 1, 15, 31));
        assertEquals("yyn", matches("2024-07-24", "2024-09-03", 8, 2024, 1, 3, 4));
        // A range across the year end matches December 20 to 31 of 2024 and January 1 to 5 of
        // 2025.
        assertEquals("nyy", matches("2024-12-20", "2025-01-05", 11, 2024, 19, 20, 31));
        assertEquals("yyn", matches("2024-12-20", "2025-01-05", 0, 2025, 1, 5, 6));
        // An empty end or the text "null" makes the entry a single day on its start, and nothing
        // matches in another month.
        assertEquals("nyn", matches("2024-06-10", "", 5, 2024, 9, 10, 11));
        assertEquals("nyn", matches("2024-06-10", "null", 5, 2024, 9, 10, 11));
        assertEquals("nnn", matches("2024-06-10", "", 6, 2024, 9, 10, 11));

        // a row reused for an entry without an image does not keep the picture of the entry before
        CalendarView.Companion.setCurrentMonth(5);
        CalendarView.Companion.setCurrentYear(2024);
        CalenderListAdapter adapter = new CalenderListAdapter(app, new ArrayList<>(Arrays.asList(
                new CalendarList("1", "a", "", "", "2024-06-10", ""), new CalendarList("2", "b", "", "null", "2024-06-10", ""))));
        // Filter work publishes its results through the main looper, so settle() has to run before
        // the rows are built.
        adapter.getFilter().filter("10");
        settle();
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        ImageView image = row.findViewById(R.id.calIV);
        Drawable picture = new ColorDrawable(Color.RED);
        image.setImageDrawable(picture);
        // The first row is reused for the other entry, whose image field is "null", and must not
        // still show the red picture.
        adapter.getView(1, row, parent);
        assertNotSame(picture, image.getDrawable());
    }

    @Test
    public void offlineAlertClosesOnAPhoneWithoutItsNetworkSettings() throws Exception {
        HomeActivity home = home();
        offline(true);
        // With activity checks on, starting an intent that nothing resolves throws, so the alert's
        // button has to close the dialog even when no network settings screen exists.
        shadowOf(app).checkActivities(true);
        calendar(home, 1, 5, 2024);
        assertEquals("Please Check Your Internet Connection!", alertMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals(null, alertMessage());
    }
}
