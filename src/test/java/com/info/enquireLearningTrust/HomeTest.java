/*
 * Tests HomeActivity's school screen: the header and the contact icons shown for each field a
 * school has, each icon's action, the change-school and about links, a failed school refresh, and
 * drawer navigation with back and the exit question. Each test saves a school through the base
 * class and starts the activity, then reads the intent each tap started from the activity's
 * shadow, since Robolectric records started activities instead of launching them. Calls go through
 * the runtime permission request, mail through a chooser or a toast, and links through ACTION_VIEW
 * intents.
 */
package com.info.enquireLearningTrust;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.activity.SelectSchoolActivity;
import com.info.enquireLearningTrust.fragments.AbsenceReportingFragment;
import com.info.enquireLearningTrust.fragments.BlogCatagoryFragment;
import com.info.enquireLearningTrust.fragments.EventFragment;
import com.info.enquireLearningTrust.fragments.HomeFragment;
import com.info.enquireLearningTrust.fragments.MessageFragment;
import com.info.enquireLearningTrust.fragments.NewsFragment;
import com.info.enquireLearningTrust.fragments.ShowWebFragment;
import com.info.enquireLearningTrust.others.calendar.cal_fragment.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * The order matches the digits of the expected strings in the first test: call, mail,
     * Facebook, Twitter, locate, website.
     */
    private static final int[] ICONS = {R.id.callFA, R.id.mailFA, R.id.facebookFA, R.id.twitterFA, R.id.locateFA, R.id.websiteFA};

    private HomeActivity home(String id) throws Exception {
        saveSchool(id);
        return start(HomeActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
        return next(a);
    }

    private static Class<?> screen(HomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL).getClass();
    }

    @Test
    public void showsTheSchoolWithAnIconForEachFieldItHas() throws Exception {
        // School 27's "110011" means call, mail, locate and website are shown while Facebook and
        // Twitter stay hidden.
        for (String[] c : new String[][]{{"12", "Hillside Primary School", "111111"}, {"27", "Riverside Academy", "110011"}}) {
            HomeActivity a = home(c[0]);
            assertEquals(c[1], text(a, R.id.headerTitle));
            StringBuilder shown = new StringBuilder();
            for (int id : ICONS) shown.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
            // The school's name is the failure message, so a failing case says which school it
            // was.
            assertEquals(c[1], c[2], shown.toString());
        }
    }

    @Test
    public void actionsCallMailLinkChangeAboutAndLocate() throws Exception {
        HomeActivity a = home("12");
        // Denying CALL_PHONE first makes the call icon ask for it instead of dialing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // The first round answers denied, which should end in a toast; the second answers granted,
        // which should start the call.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            Intent ask = tap(a, R.id.callFA);
            String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
            assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked));
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
            // Delivers the answer as the result of the request intent, carrying the names and
            // results under the platform's own extra keys.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        }
        assertEquals("Please allow call management to enable quick dial", ShadowToast.getTextOfLatestToast());
        // The intent started after the granted answer is the call to the school's number.
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000 100100", call.getDataString());

        // No app yet handles a mailto: SENDTO intent, so nothing starts and the toast gives the
        // address instead.
        assertEquals(null, tap(a, R.id.mailFA));
        assertEquals("No email app found. The school's email address is office@hillside.example",
                ShadowToast.getTextOfLatestToast());
        // Registering one activity for mailto: makes the tap start a chooser that wraps the SENDTO
        // intent.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        Intent mail = tap(a, R.id.mailFA).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Arrays.asList("office@hillside.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        int[] links = {R.id.facebookFA, R.id.twitterFA, R.id.websiteFA};
        String[] urls = {"https://facebook.example/hillside", "https://twitter.example/hillside", "https://hillside.example/"};
        for (int i = 0; i < links.length; i++) {
            Intent view = tap(a, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        assertEquals(SelectSchoolActivity.class.getName(), tap(a, R.id.changeschTV).getComponent().getClassName());

        HolderActivity about = Robolectric.buildActivity(HolderActivity.class, tap(a, R.id.aboutusTV)).setup().get();
        assertEquals("About School", text(about, R.id.headerTV));
        assertEquals("Hillside Primary School", text(about, R.id.schoolTV));

        // The location page holds the school name as its first child and a map WebView as its
        // second, whose URL carries the school's coordinates.
        HolderActivity map = Robolectric.buildActivity(HolderActivity.class, tap(a, R.id.locateFA)).setup().get();
        assertEquals("School Location", text(map, R.id.headerTV));
        ViewGroup page = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.holdercointainner).getView();
        assertEquals("Hillside Primary School", ((TextView) page.getChildAt(0)).getText().toString());
        assertTrue(shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl().contains("mlat=53.8008&mlon=-1.5491"));
    }

    @Test
    public void websiteStoredWithoutSchemeOpensAsHttp() throws Exception {
        HomeActivity a = home("31");
        assertEquals("http://www.seaview.example/", tap(a, R.id.websiteFA).getDataString());
        drawerRows(a).get(8).performClick();
        settle();
        assertEquals("http://www.seaview.example/newsletters", next(a).getDataString());
    }

    @Test
    public void failedSchoolRefreshClosesTheLoaderAndSaysSo() throws Exception {
        saveSchool("12");
        // The school is saved while the server still answers, then the address is pointed at a
        // closed port, so the refresh on start fails but the saved details remain.
        serverDown();
        HomeActivity a = start(HomeActivity.class);
        assertFalse(loaderShown());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The header still shows the saved school after the failed refresh.
        assertEquals("Hillside Primary School", text(a, R.id.headerTitle));
    }

    private static List<View> drawerRows(HomeActivity a) {
        RecyclerView menus = a.findViewById(R.id.drawerMenus);
        // A RecyclerView only creates its rows once measured and laid out; 4000 pixels of height
        // lets all ten rows fit.
        menus.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menus.layout(0, 0, 800, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < menus.getChildCount(); i++) rows.add(menus.getChildAt(i));
        return rows;
    }

    @Test
    public void drawerOpensEachScreenBackReturnsHomeAndHomeAsksBeforeLeaving() throws Exception {
        HomeActivity a = home("12");
        List<String> titles = new ArrayList<>();
        for (View row : drawerRows(a)) titles.add(((TextView) row.findViewById(R.id.tvMenuName)).getText().toString());
        assertEquals(Arrays.asList("My School", "News", "Blog", "Messages", "Events", "Calendar", "Term Dates",
                "Absence Reporting", "Newsletters", "About Enquire"), titles);

        // Indexes match the drawer rows; row 0 is the home screen itself, so the loop starts at
        // row 1, and back must return home after each screen.
        Class<?>[] screens = {HomeFragment.class, NewsFragment.class, BlogCatagoryFragment.class, MessageFragment.class,
                EventFragment.class, CalendarView.class, ShowWebFragment.class, AbsenceReportingFragment.class};
        for (int i = 1; i < screens.length; i++) {
            drawerRows(a).get(i).performClick();
            settle();
            assertEquals(screens[i], screen(a));
            a.onBackPressed();
            settle();
            assertEquals(HomeFragment.class, screen(a));
        }
        // Rows 8 and 9 open web pages through ACTION_VIEW instead of changing the screen.
        String[] pages = {"https://hillside.example/newsletters", "https://school-group.example/"};
        for (int i = 0; i < pages.length; i++) {
            drawerRows(a).get(8 + i).performClick();
            settle();
            Intent page = next(a);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
        // After the two web rows the screen is still HomeFragment, so back from here asks before
        // leaving.
        a.onBackPressed();
        settle();
        assertEquals(HomeFragment.class, screen(a));

        // Answering no must close the dialog and keep the activity; answering yes must close it
        // and finish the activity.
        for (int answer : new int[]{R.id.noTV, R.id.yesTV}) {
            a.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertEquals("Do You Want to Exit?", ((TextView) exit.findViewById(R.id.msgTV)).getText().toString());
            exit.findViewById(answer).performClick();
            assertFalse(exit.isShowing());
            assertEquals(answer == R.id.yesTV, a.isFinishing());
        }
    }
}
