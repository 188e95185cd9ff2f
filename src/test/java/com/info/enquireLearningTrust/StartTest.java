/*
 * Checks where SplashScreen leads after its delay: to school selection when no school is saved,
 * and to Home when one is. It also checks that starting the splash fetches a saved school's
 * details again and saves them over the stored copy.
 */
package com.info.enquireLearningTrust;

import android.content.Intent;
import android.os.Looper;

import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.activity.SelectSchoolActivity;
import com.info.enquireLearningTrust.activity.SplashScreen;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.util.IWAUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private Intent afterSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing has started at 2900 ms but an activity has by 3000 ms, so the delay is over 2900
        // and at most 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensSchoolSelectionWithNoSchoolSaved() {
        Intent next = afterSplash();
        assertEquals(SelectSchoolActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only when BACKSTACK is present and set to false.
        assertEquals(false, next.getBooleanExtra("BACKSTACK", true));
    }

    @Test
    public void splashOpensHomeWithASchoolSaved() throws Exception {
        saveSchool("12");
        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void savedSchoolIsFetchedAgainWhenTheAppComesToTheForeground() throws Exception {
        IWAUtil util = new IWAUtil(app);
        saveSchool("12");
        SelectedSchModel stale = util.getSchool();
        // The stored copy is given an old name so the refetch can be seen replacing it.
        stale.name = "Old name";
        util.saveSchool(stale, "12");

        Robolectric.buildActivity(SplashScreen.class).setup();
        settle();

        assertEquals("Hillside Primary School", util.getSchool().name);
    }
}
