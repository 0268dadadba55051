/*
 * Tests the seven mode rows of RotationModeActivity. A click checks that row's box alone, saves
 * its id in ROTATION and broadcasts "rotation" with the id under "toService". A "changeLayout"
 * broadcast checks the row it names. At launch the saved mode is broadcast again.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import com.DalleDor.LockScreenRotation.activities.RotationModeActivity;
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper;
import org.junit.Test;

/** Job 8: choosing the rotation mode. */
public class RotationModeTest extends AppTestCase {
    /**
     * The order matters: index i holds the box for mode id i + 1, so cbARM is "1" and cbLS is "7".
     */
    private static final int[] BOXES = {R.id.cbARM, R.id.cbPM, R.id.cbPRM, R.id.cbPS, R.id.cbLM, R.id.cbLRM, R.id.cbLS};

    /** The mode ids (1..7) whose box is checked, as a string such as "25". */
    private static String checked(RotationModeActivity modes) {
        // With only boxes cbPM and cbLM checked this yields "25"; with none checked it yields "".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < BOXES.length; i++) {
            if (((CheckBox) modes.findViewById(BOXES[i])).isChecked()) ids.append(i + 1);
        }
        return ids.toString();
    }

    @Test
    public void choosingARowSavesAndSendsItsModeAndClearsTheOthers() {
        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        // The PM row is mode 2, so it is checked, saved and sent as "2"; the LS row then replaces
        // it with "7".
        modes.findViewById(R.id.linearPM).performClick();
        assertEquals("2", checked(modes));
        assertEquals("2", saved(MyPreferenceHelper.ROTATION));
        assertEquals("rotation", lastBroadcast().getAction());
        assertEquals("2", lastBroadcast().getStringExtra("toService"));

        modes.findViewById(R.id.linearLS).performClick();
        assertEquals("7", checked(modes));
        assertEquals("7", saved(MyPreferenceHelper.ROTATION));
        assertEquals("7", lastBroadcast().getStringExtra("toService"));
    }

    @Test
    public void aRowToggledOffSendsAndSavesNothing() {
        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        // The first click on LM saves and sends "5"; the second click unchecks it without a
        // broadcast, and ROTATION keeps "5".
        modes.findViewById(R.id.linearLM).performClick();
        int sent = shadowOf(app).getBroadcastIntents().size();
        modes.findViewById(R.id.linearLM).performClick();
        assertEquals("", checked(modes));
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertEquals("5", saved(MyPreferenceHelper.ROTATION));
    }

    @Test
    public void changeLayoutHighlightsItsRowAndIgnoresAnythingButIdsOneToSeven() {
        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        // "6" checks the sixth row; "8" is out of range and "six" is not a number, so both leave
        // row 6 as it was.
        app.sendBroadcast(new Intent("changeLayout").putExtra("changeLayout", "6"));
        idle();
        assertEquals("6", checked(modes));
        app.sendBroadcast(new Intent("changeLayout").putExtra("changeLayout", "8"));
        app.sendBroadcast(new Intent("changeLayout").putExtra("changeLayout", "six"));
        idle();
        assertEquals("6", checked(modes));
    }

    @Test
    public void theSavedModeIsSentAgainOnLaunchAndBackCloses() {
        // The saved "3" is sent to the service as soon as the screen starts.
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.ROTATION, "3");
        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        assertEquals("3", lastBroadcast().getStringExtra("toService"));
        assertFalse(modes.isFinishing());
        modes.findViewById(R.id.imgBack).performClick();
        assertTrue(modes.isFinishing());
    }
}
