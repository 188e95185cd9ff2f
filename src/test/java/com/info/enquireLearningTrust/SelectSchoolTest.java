/*
 * Drives SelectSchoolActivity through several cases. It checks the nearby and All tabs for a given
 * last-known GPS location, and listing once location permission is granted at the prompt. It
 * checks the alert for an unreachable server, the empty nearby tab when there is no location, and
 * the search box's prefix filter and cancel. It also checks that choosing a school saves it
 * through IWAUtil and opens HomeActivity. The `shown` helper reads the list as drawn, so each
 * check compares school names in display order.
 */
package com.info.enquireLearningTrust;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.activity.SelectSchoolActivity;
import com.info.enquireLearningTrust.adapters.SchoolsAdapter;
import com.info.enquireLearningTrust.model_classes.School;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.util.IWAUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectSchoolTest extends AppTestBase {
    private static final List<String> ALL = Arrays.asList("Hillside Primary School", "Riverside Academy", "Seaview School");

    /**
     * A null lat sets no last-known GPS fix, so the screen starts without a location; when lat is
     * given, lng must be too, since both are unboxed.
     */
    private SelectSchoolActivity startAt(Double lat, Double lng) {
        if (lat != null) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(lat);
            here.setLongitude(lng);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        return start(SelectSchoolActivity.class);
    }

    /** The school names the list shows, or null while it is hidden (the empty message shows then). */
    private static List<String> shown(SelectSchoolActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        boolean empty = a.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE;
        // Exactly one of the empty message and the list must be visible; both or neither fails
        // here.
        assertTrue(empty != (list.getVisibility() == View.VISIBLE));
        if (empty) return null;
        // Measuring and laying out at 1080 by 4000 makes RecyclerView create row views, and the
        // size check below confirms that each adapter item got one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.school_name)).getText().toString());
        assertEquals(list.getAdapter().getItemCount(), names.size());
        return names;
    }

    @Test
    public void listsNearbySchoolsForTheLocationAndAllOnTheirTabs() {
        // At this point the nearby tab, which shows first, lists two of the three schools in this
        // order.
        SelectSchoolActivity a = startAt(53.8, -1.55);
        assertEquals(Arrays.asList("Hillside Primary School", "Riverside Academy"), shown(a));
        a.findViewById(R.id.btnAll).performClick();
        assertEquals(ALL, shown(a));
        a.findViewById(R.id.btnNear).performClick();
        assertEquals(2, shown(a).size());
    }

    @Test
    public void nearbySchoolsAreListedOnceLocationIsGrantedAtThePrompt() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        SelectSchoolActivity a = startAt(53.8, -1.55);
        // Robolectric records the permission prompt as a started activity, and its intent is kept
        // so that the result can be delivered to it.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // asked for is reported as granted.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
        settle();
        assertEquals(Arrays.asList("Hillside Primary School", "Riverside Academy"), shown(a));
    }

    @Test
    public void unreachableServerIsReportedInAnAlert() throws Exception {
        serverDown();
        SelectSchoolActivity a = startAt(53.8, -1.55);
        // The failure shows an alert, the loader is gone, and the empty message shows instead of
        // the list.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(loaderShown());
        assertEquals(null, shown(a));
    }

    @Test
    public void withNoKnownLocationNearbyIsEmptyAndAllIsListed() {
        SelectSchoolActivity a = startAt(null, null);
        // With no location the nearby tab is empty, yet the All tab still lists all three schools.
        assertEquals(null, shown(a));
        a.findViewById(R.id.btnAll).performClick();
        assertEquals(ALL, shown(a));
    }

    @Test
    public void searchNarrowsByTheStartOfTheNameAndCancelRestores() {
        SelectSchoolActivity a = startAt(53.8, -1.55);
        EditText search = a.findViewById(R.id.searchET);
        search.requestFocus();
        // Each case pairs search text with the one expected name, or with null for an empty list.
        // "hILL" shows that matching ignores case. "s" picks only Seaview, since the other names
        // contain an s but do not start with one. "school" starts no name.
        for (String[] c : new String[][]{{"hILL", "Hillside Primary School"}, {"s", "Seaview School"}, {"school", null}}) {
            search.setText(c[0]);
            settle();
            assertEquals(c[0], c[1] == null ? null : Arrays.asList(c[1]), shown(a));
        }
        a.findViewById(R.id.cancelTV).performClick();
        settle();
        // Cancel also empties the search field.
        assertEquals("", search.getText().toString());
        assertEquals(ALL, shown(a));

        // filtering without a search text restores the whole list, in both school adapters
        search.setText("s");
        settle();
        ((Filterable) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getFilter().filter(null);
        settle();
        assertEquals(ALL, shown(a));
        ArrayList<School> schools = new ArrayList<>();
        // This adapter starts with an empty list and a one-school backup, so a null filter refills
        // it from the backup and gives a count of 1.
        SchoolsAdapter grid = new SchoolsAdapter(a, schools, new TextView(a));
        grid.setBackup(new ArrayList<>(Arrays.asList(new School("12", "Hillside Primary School", ""))));
        grid.getFilter().filter(null);
        settle();
        assertEquals(1, grid.getCount());
    }

    @Test
    public void choosingASchoolSavesItAndOpensHome() {
        SelectSchoolActivity a = startAt(53.8, -1.55);
        // Laying the list out here gives getChildAt below its row views.
        shown(a);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Row 1 is Riverside Academy, the second nearby school, and its select button opens a
        // confirm dialog.
        list.getChildAt(1).findViewById(R.id.btnSelect).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Select Riverside Academy as your school?",
                ((TextView) popup.findViewById(R.id.msgTV)).getText().toString());
        popup.findViewById(R.id.yesTV).performClick();
        settle();

        // The saved school holds Riverside's id, 27, and its email, and the select screen then
        // starts Home and finishes.
        SelectedSchModel saved = new IWAUtil(app).getSchool();
        assertEquals("27", saved.id);
        assertEquals("info@riverside.example", saved.email);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
