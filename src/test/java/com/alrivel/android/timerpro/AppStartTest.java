/*
 * Drives a fresh install under Robolectric as the phone would. The splash activity must leave
 * three non-empty database files and queue Main as the next activity. Main is then built from that
 * same intent, its title and every button label are printed, and its labels, the disabled
 * open-last-study button and the Help button's navigation are asserted.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.File;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the phone would and prints the screen it reaches (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallSeedsDatabasesAndOpensLabelledMainMenu() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (String name : new String[] {"timer.db3", "default.db3", "blank.db3"}) {
            // File.length() is 0 for a missing file, so this fails both when a database was never
            // copied and when it was created empty.
            assertTrue(name, RuntimeEnvironment.getApplication().getDatabasePath(name).length() > 0);
        }
        // The intent the splash screen queued is passed on to Main, so Main starts with whatever
        // extras the splash screen set.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        System.out.println("Screen: " + main.getTitle());
        printButtons(main.getWindow().getDecorView());
        // The expected title takes the current year from the clock, so this assertion holds in any
        // year.
        assertEquals("Time Study Timer " + Calendar.getInstance().get(Calendar.YEAR), main.getTitle().toString());
        assertEquals("New Study", ((Button) main.findViewById(R.id.btnCreateNewStudy)).getText().toString());
        assertEquals("Dropbox", ((Button) main.findViewById(R.id.btnDropBox)).getText().toString());
        // On a fresh install this button is expected to be disabled.
        assertFalse(main.findViewById(R.id.btnOpenLastUsedStudy).isEnabled());

        Button help = (Button) main.findViewById(R.id.btnHelp);
        assertEquals("Help", help.getText().toString());
        help.performClick();
        assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks the view tree depth first, printing Buttons in child order and descending into every
     * ViewGroup; any other leaf view prints nothing.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
