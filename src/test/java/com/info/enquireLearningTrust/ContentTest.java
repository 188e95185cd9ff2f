/*
 * Tests the content screens opened from HomeActivity: news, events, messages, the blog and its
 * categories, term dates, the terms, privacy and about pages, and About School, plus the dates
 * shown by the list adapters and the article page. open() saves a school, starts the home screen,
 * picks a drawer item and idles; row() builds a list row off screen and collects its texts; tap()
 * clicks a row and builds the HolderActivity from the intent it started. Robolectric records
 * started intents instead of launching them, so every page here is built by hand from the recorded
 * intent. Web content is read back from the WebView shadow's last loadDataWithBaseURL call.
 */
package com.info.enquireLearningTrust;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.activity.TermsAndPrivacyActivity;
import com.info.enquireLearningTrust.adapters.EventAdapter;
import com.info.enquireLearningTrust.adapters.NewsListAdapter;
import com.info.enquireLearningTrust.fragments.BlogFragment;
import com.info.enquireLearningTrust.fragments.HomeFragment;
import com.info.enquireLearningTrust.fragments.MessageFragment;
import com.info.enquireLearningTrust.model_classes.ArticleModel;
import com.info.enquireLearningTrust.model_classes.EventModel;
import com.info.enquireLearningTrust.model_classes.NewsModel;
import com.info.enquireLearningTrust.sealed.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppTestBase {

    /** settle(), then the lists' 500 ms delayed refresh. */
    private static void idle() {
        // Advancing the main looper a full second covers the delayed refresh with room to spare.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private HomeActivity open(String school, Drawer item) throws Exception {
        saveSchool(school);
        HomeActivity home = start(HomeActivity.class);
        home.onDrawerItemClicked(item);
        idle();
        return home;
    }

    private static List<String> row(Activity a, int list, int pos) {
        ListView lv = a.findViewById(list);
        // A null convertView makes the adapter build a fresh row, so any position can be read even
        // if it is not on screen.
        return texts(lv.getAdapter().getView(pos, null, lv));
    }

    /** Taps a list row and opens the HolderActivity it starts. */
    private static HolderActivity tap(Activity a, int list, int pos) {
        ListView lv = a.findViewById(list);
        // The fresh row stands in for the tapped view, and the position is also passed as the id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        return holder;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String page(Activity a, int id) {
        // Pages are loaded as HTML data with a base URL, so the data field holds the text the page
        // shows.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Rebuilds the shown screen's view, as a return to it does, and checks its list has as many rows once reloaded. */
    private static void reloadKeepsRows(HomeActivity home) {
        int rows = ((ListView) home.findViewById(R.id.newsLV)).getCount();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment screen = fm.findFragmentById(R.id.homeContainerLL);
        // Detaching and attaching with commitNow tears down and rebuilds the fragment's view at
        // once while keeping the same fragment object; idle() then lets any reload finish before
        // rows are counted again.
        fm.beginTransaction().detach(screen).commitNow();
        fm.beginTransaction().attach(screen).commitNow();
        idle();
        assertEquals(rows, ((ListView) home.findViewById(R.id.newsLV)).getCount());
    }

    /** Taps share and returns the URL the chooser was given. */
    private static String shared(HolderActivity h) {
        h.findViewById(R.id.shareIV).performClick();
        Intent chooser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent as EXTRA_INTENT, and the URL travels in that inner
        // intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void newsListThenArticleAndItsShare() throws Exception {
        HomeActivity home = open("12", Drawer.News.INSTANCE);
        assertTrue(row(home, R.id.newsLV, 0).contains("Summer fair"));
        // Rebuilding the screen before the tap checks that a return to the list neither loses nor
        // doubles rows.
        reloadKeepsRows(home);
        HolderActivity h = tap(home, R.id.newsLV, 0);
        assertEquals("News", text(h, R.id.headerTV));
        assertEquals("Summer fair", text(h, R.id.tvName));
        assertEquals("https://hillside.example/news/102", shared(h));
    }

    @Test
    public void eventsListThenEvent() throws Exception {
        HomeActivity home = open("12", Drawer.Events.INSTANCE);
        assertTrue(row(home, R.id.newsLV, 0).contains("Parents evening"));
        reloadKeepsRows(home);
        HolderActivity h = tap(home, R.id.newsLV, 0);
        assertEquals("Upcoming Events", text(h, R.id.headerTV));
        assertEquals("Parents evening", text(h, R.id.tvName));
    }

    @Test
    public void messagesListThenMessage() throws Exception {
        HomeActivity home = open("12", Drawer.Messages.INSTANCE);
        assertTrue(row(home, R.id.newsLV, 0).contains("School closed Monday"));
        HolderActivity h = tap(home, R.id.newsLV, 0);
        assertEquals("Message", text(h, R.id.headerTV));
        assertEquals("School closed Monday", text(h, R.id.tvName));

        // a reload that finds no messages any more empties the list
        ((MessageFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL)).onSuccess("[]\n", 508);
        assertEquals(0, ((ListView) home.findViewById(R.id.newsLV)).getCount());
        assertEquals("No Result Found", alertMessage());
    }

    @Test
    public void blogCategoriesThenPostsOfOneThenPostAndItsShare() throws Exception {
        // The companion's article model is static and outlives earlier tests, so it is cleared
        // before the blog opens.
        BlogFragment.Companion.setArticleModel(null);
        HomeActivity home = open("12", Drawer.Blog.INSTANCE);
        assertTrue(row(home, R.id.categoryLV, 1).contains("Trips"));
        ListView cats = home.findViewById(R.id.categoryLV);
        // Picks the first category; the list needs no view for its click, only the position.
        cats.performItemClick(null, 0, 0);
        idle();
        assertEquals("Class news", text(home, R.id.tvCategory));
        // The "Class news" category has a single post.
        assertEquals(1, ((ListView) home.findViewById(R.id.blogLV)).getAdapter().getCount());
        assertTrue(row(home, R.id.blogLV, 0).contains("Class 3 plant beans"));
        HolderActivity h = tap(home, R.id.blogLV, 0);
        assertEquals("Blog", text(h, R.id.headerTV));
        assertEquals("Class 3 plant beans", text(h, R.id.tvName));
        assertEquals("https://hillside.example/blog/501", shared(h));
    }

    @Test
    public void blogOfSchoolWithoutCategoriesListsAllItsPosts() throws Exception {
        // School 31 has no blog categories, so the blog screen goes straight to the list of its
        // posts.
        HomeActivity home = open("31", Drawer.Blog.INSTANCE);
        assertTrue(row(home, R.id.blogLV, 0).contains("Rock pool survey"));
    }

    @Test
    public void termDatesShowAndWithoutThemOkReturnsHome() throws Exception {
        HomeActivity home = open("12", Drawer.TermDates.INSTANCE);
        assertEquals("Term Dates", text(home, R.id.headerTitle));
        assertTrue(page(home, R.id.webview).contains("15 April to 23 July"));

        // Opening again saves school 31 over school 12, whose term dates exist; without term dates
        // the alert's OK must put HomeFragment back with the school's name as the title.
        home = open("31", Drawer.TermDates.INSTANCE);
        assertEquals("Term dates are not available", alertMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL) instanceof HomeFragment);
        assertEquals("Seaview School", text(home, R.id.headerTitle));
    }

    @Test
    public void drawerOpensTermsPrivacyAndAboutPages() throws Exception {
        HomeActivity home = open("12", Drawer.Home.INSTANCE);
        // Each drawer row is paired by index with the header and a phrase its page must show.
        int[] rows = {R.id.termConditionLayout, R.id.privacyLayout, R.id.aboutStudioTV};
        String[][] expected = {{"Terms & Conditions", "Terms and conditions"},
                {"Privacy Policy", "Privacy policy"}, {"About Studio", "This app brings"}};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Each tap starts one TermsAndPrivacyActivity, which is built from the recorded intent
            // before the next row is tapped.
            TermsAndPrivacyActivity page = Robolectric.buildActivity(TermsAndPrivacyActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            idle();
            assertEquals(expected[i][0], text(page, R.id.header_title));
            assertTrue(page(page, R.id.web_view).contains(expected[i][1]));
        }
    }

    @Test
    public void aboutSchoolScreenShowsTheSchool() throws Exception {
        HomeActivity home = open("12", Drawer.Home.INSTANCE);
        home.findViewById(R.id.aboutusTV).performClick();
        HolderActivity h = Robolectric.buildActivity(HolderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("About School", text(h, R.id.headerTV));
        assertEquals("Hillside Primary School", text(h, R.id.schoolTV));
        // The school description is shown as HTML in a WebView rather than as plain text.
        assertTrue(page(h, R.id.discriptionWV).contains("A friendly primary school"));
    }

    @Test
    public void dateTurnsInAdaptersAndArticle() throws Exception {
        saveSchool("12");
        ListView parent = new ListView(app);
        ArrayList<NewsModel> news = new ArrayList<>(Arrays.asList(
                new NewsModel("1", "A", "", "2024-06-05", "d"), new NewsModel("2", "B", "", "", "d")));
        // Both adapter types show a year-month-day date as day/month/year, for example
        // "2024-06-05" as "05/06/2024", and an empty date as empty text.
        for (int type = 0; type < 2; type++) {
            NewsListAdapter adapter = new NewsListAdapter(app, news, type);
            assertEquals("05/06/2024", dateOf(adapter.getView(0, null, parent)));
            assertEquals("", dateOf(adapter.getView(1, null, parent)));
        }
        EventAdapter events = new EventAdapter(app, new ArrayList<>(Arrays.asList(
                new EventModel("1", "A", "", "2024-07-03", "d"), new EventModel("2", "B", "", "", "d"))));
        // This row is passed back as convertView below, so the second event must overwrite both
        // its date and its picture.
        View row = events.getView(0, null, parent);
        assertEquals("03/07/2024", dateOf(row));
        // a row reused for an event without date or image keeps neither from the event before
        ImageView image = row.findViewById(R.id.newsIV);
        Drawable picture = new ColorDrawable(Color.RED);
        image.setImageDrawable(picture);
        assertEquals("", dateOf(events.getView(1, row, parent)));
        assertNotSame(picture, image.getDrawable());

        // An article shows year-month-day as "Month day, year"; any other date opens as it came.
        assertEquals("June 5, 2024", articleDate("2024-06-05"));
        assertEquals("05/06/2024", articleDate("05/06/2024"));
    }

    private String articleDate(String date) {
        // HolderActivity picks its page from "fragment_type" and reads the article from the
        // "news_article" extra; the date shows in tvDesc.
        Intent intent = new Intent(app, HolderActivity.class).putExtra("fragment_type", "news_article")
                .putExtra("news_article", new ArticleModel("T", date, "", "<p>c</p>", ""));
        HolderActivity h = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        return text(h, R.id.tvDesc);
    }

    private static String dateOf(View row) {
        return ((TextView) row.findViewById(R.id.dateTV)).getText().toString();
    }
}
