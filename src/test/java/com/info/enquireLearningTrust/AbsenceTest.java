/*
 * Robolectric tests of the absence form, driven through HomeActivity's drawer. Each test saves a
 * school id, opens the form, fills it in and checks the alert text. The base class provides the
 * fake server, and its list of received reports shows whether a submit reached it. School 31 has
 * absence reporting turned off and 12 has it on.
 */
package com.info.enquireLearningTrust;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.fragments.AbsenceReportingFragment;
import com.info.enquireLearningTrust.fragments.HomeFragment;
import com.info.enquireLearningTrust.sealed.Drawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AbsenceTest extends AppTestBase {
    private HomeActivity home;

    /**
     * Returns the view of whatever fragment holds homeContainerLL after settling. For a school
     * without absence reporting, that is not the form.
     */
    private View form(String school) throws Exception {
        saveSchool(school);
        home = start(HomeActivity.class);
        home.onDrawerItemClicked(Drawer.AbsenceReporting.INSTANCE);
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL).getView();
    }

    /** Types the texts into the typed fields in form order (name, email, phone, first name, surname, group, year, reason). */
    private static void type(View form, String... values) {
        // The order of these ids must match the order of the values, and at least eight values are
        // needed or the loop goes out of bounds.
        int[] ids = {R.id.nameET, R.id.emailET, R.id.phoneET, R.id.studentNameET, R.id.surnameET, R.id.groupET,
                R.id.yearGrpET, R.id.reasonET};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
    }

    /**
     * Settles before reading, so the alert checked is the one this click raised.
     */
    private static String submit(View form) {
        form.findViewById(R.id.submitBT).performClick();
        settle();
        return alertMessage();
    }

    @Test
    public void schoolWithoutAbsenceReportingSaysSo() throws Exception {
        // The alert opens as the form is requested, naming the school as the test server gives it,
        // and the user ends up back on HomeFragment.
        form("31");
        assertEquals("Seaview School doesn't currently accept online Absence Notifications. Please contact the school directly",
                alertMessage());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL) instanceof HomeFragment);
    }

    @Test
    public void formNamesMissingFieldsAndChecksTheEmail() throws Exception {
        View form = form("12");
        // Counts the reports already sent, so the last check shows that no failed validation
        // reached the server.
        int sent = server.reports().size();
        // An empty form lists every missing field, in form order, joined by ", ".
        assertEquals("Please enter your name, your relation with student, valid email address, valid phone number, "
                + "student first name, student last name, absence date, reason for absence", submit(form));
        // "ann@home" has no dot after the @ and the phone is empty, so only email, phone and last
        // name are reported. Relation and date are typed straight in, bypassing their pickers.
        type(form, "Ann Lee", "ann@home", "", "Tom", "", "", "", "Ill");
        ((EditText) form.findViewById(R.id.relationET)).setText("Parent");
        ((EditText) form.findViewById(R.id.absenceDateET)).setText("2024-06-17");
        assertEquals("Please enter valid email address, valid phone number, student last name", submit(form));
        // "01000 1" passes the phone check, because after this call only the empty relation is
        // reported.
        type(form, "Ann Lee", "ann@home.example", "01000 1", "Tom", "Lee", "", "", "Ill");
        ((EditText) form.findViewById(R.id.relationET)).setText("");
        assertEquals("Please enter your relation with student", submit(form));
        assertEquals(sent, server.reports().size());
    }

    @Test
    public void fullFormIsSubmittedAndAccepted() throws Exception {
        View form = form("12");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL) instanceof AbsenceReportingFragment);
        int sent = server.reports().size();
        // The spaces around the email are trimmed before sending, as the email check below shows.
        type(form, "Ann Lee", " ann@home.example ", "01000 111222", "Tom", "Lee", "4B", "Year 4", "Chickenpox");
        form.findViewById(R.id.relationET).performClick();
        ListView relations = ShadowDialog.getLatestDialog().findViewById(R.id.relationLV);
        // Row 1 of the relation dialog is the one that yields "Parent".
        relations.performItemClick(relations.getAdapter().getView(1, null, relations), 1, 1);
        form.findViewById(R.id.absenceDateET).performClick();
        settle();
        // Tomorrow is used as a date the form accepts. Its date_absent is checked below in %tF
        // form, for example 2024-06-18.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("Submitted Successfully!", submit(form));
        assertEquals(sent + 1, server.reports().size());
        Map<String, String> report = server.reports().get(sent);
        assertEquals("Parent", report.get("relationship"));
        assertEquals("ann@home.example", report.get("email"));
        assertEquals(String.format("%tF", tomorrow), report.get("date_absent"));
        assertEquals("Chickenpox", report.get("reason"));
        // The report carries the saved school id, not the school's name.
        assertEquals("12", report.get("school"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the success alert takes the user back to HomeFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL) instanceof HomeFragment);
    }
}
