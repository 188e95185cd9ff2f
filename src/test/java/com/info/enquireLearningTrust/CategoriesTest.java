/*
 * Tests the notification-category settings reached from the cog on the Messages screen: ticks
 * restored from saved keys, the Select All / Select None toggle, the empty-selection toast, the
 * offline alert and the save sent to the server under the device token. settings() writes the
 * saved tick, the school and the token before HomeActivity starts, since the screen reads them
 * when it opens. The server records each save by token, so server.categories() shows exactly which
 * ids were sent.
 */
package com.info.enquireLearningTrust;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.sealed.Drawer;
import com.info.enquireLearningTrust.util.IWAUtil;
import com.info.enquireLearningTrust.util.KeyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CategoriesTest extends AppTestBase {

    /**
     * Only rows the RecyclerView has laid out are read, so rows below the screen are not in the
     * result.
     */
    private static List<Boolean> ticks(RecyclerView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((CheckBox) list.getChildAt(i).findViewById(R.id.cbCheck)).isChecked());
        return out;
    }

    private static void tap(HomeActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private HomeActivity settings(String school, String savedTick) throws Exception {
        KeyManager.clear(); // KeyManager's preferences outlive a test's application
        // The key is a category id, and the id alone being true marks that row as ticked, as the
        // [false, true] check below shows for "702".
        KeyManager.setBoolean(savedTick, true);
        saveSchool(school);
        new IWAUtil(app).saveToken("categories-token");
        HomeActivity home = start(HomeActivity.class);
        home.onDrawerItemClicked(Drawer.Messages.INSTANCE);
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.categoriesIV).getVisibility());
        tap(home, R.id.categoriesIV);
        return home;
    }

    @Test
    public void cogOnMessagesOpensSettingsThatKeepTicksAndSaveThemWithTheToken() throws Exception {
        HomeActivity home = settings("12", "702");

        RecyclerView list = home.findViewById(R.id.listCategories);
        Button all = home.findViewById(R.id.btnSelectAll);
        assertEquals(Arrays.asList(false, true), ticks(list));
        assertEquals("Select All", all.getText().toString());
        // The button ticks every row and turns into "Select None"; a second tap unticks every row.
        tap(home, R.id.btnSelectAll);
        assertEquals(Arrays.asList(true, true), ticks(list));
        assertEquals("Select None", all.getText().toString());
        tap(home, R.id.btnSelectAll);
        assertEquals(Arrays.asList(false, false), ticks(list));

        // With no row ticked, Done only shows a toast and sends nothing.
        tap(home, R.id.btnDone);
        assertEquals("Please select at least one category", ShadowToast.getTextOfLatestToast());

        // Ticks the first row, whose id is 701, then checks that going offline brings the alert
        // and does not leave the loading dialog up.
        list.getChildAt(0).findViewById(R.id.cbCheck).performClick();
        offline(true);
        tap(home, R.id.btnDone);
        assertEquals("Please Check Your Internet Connection!", alertMessage());
        assertFalse(loaderShown());
        offline(false);
        tap(home, R.id.btnDone);
        // Only "701" is sent, because the saved "702" tick was cleared by Select None.
        assertEquals(Collections.singletonList("701"), server.categories().get("categories-token"));
        assertEquals("Your notification preferences have been updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTickOfARowBelowTheScreenIsSavedAgain() throws Exception {
        HomeActivity home = settings("27", "714");
        RecyclerView list = home.findViewById(R.id.listCategories);
        // School 27 has more categories than fit on screen, so some rows, including the one ticked
        // by "714", are never laid out, yet Done must still send that tick.
        assertTrue(list.getChildCount() < list.getAdapter().getItemCount());
        tap(home, R.id.btnDone);
        assertEquals(Collections.singletonList("714"), server.categories().get("categories-token"));
    }
}
