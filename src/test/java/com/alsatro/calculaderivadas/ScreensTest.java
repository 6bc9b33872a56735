/*
 * Checks two screens under Robolectric: choosing the forma_menu item in MainActivity's options
 * panel starts FormaActivity, and FormaActivity's llformato layout holds an AdView first and the
 * text of R.string.formato second.
 */
package com.alsatro.calculaderivadas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpItemOfTheOptionsMenuStartsFormaActivity() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The window builds the options panel from MainActivity's own menu and selects the item in it.
        assertTrue(main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.forma_menu, 0));
        // Robolectric only records the started intent, and getNextStartedActivity reads its target
        // class back without launching the activity.
        assertEquals(FormaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formaActivityShowsBannerAboveTheHelpText() {
        FormaActivity forma = Robolectric.setupActivity(FormaActivity.class);
        LinearLayout ll = forma.findViewById(R.id.llformato);
        // Child order is part of the check: index 0 must be the banner and index 1 the help text.
        assertTrue(ll.getChildAt(0) instanceof AdView);
        assertEquals(forma.getString(R.string.formato), ((TextView) ll.getChildAt(1)).getText().toString());
    }
}
