/*
 * Opens the settings dialog from the main screen and checks its three theme choices, its about
 * text, and how a stored theme mode reaches AppCompatDelegate. Choosing dark stores "dark", sets
 * night mode on and recreates MainActivity, while the SSH session held by SshManager stays
 * connected across the recreation. Opening other screens applies the stored mode as the default
 * night mode.
 */
package com.melnera.amongusremote;

import static com.melnera.amongusremote.SshTestServer.addProfile;
import static com.melnera.amongusremote.SshTestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings dialog and the theme, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static RadioGroup openSettings(MainActivity a) {
        a.findViewById(R.id.settingsButton).performClick();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // The dialog's radio buttons carry the ids 0 to 2.
        return (RadioGroup) dlg.findViewById(0).getParent();
    }

    @Test
    public void settingsShowStoredModeAndAbout() {
        SshTestServer.resetManager();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup rg = openSettings(a);
        assertEquals(3, rg.getChildCount());
        assertEquals(a.getString(R.string.theme_system), ((RadioButton) rg.getChildAt(0)).getText().toString());
        assertEquals(a.getString(R.string.theme_dark), ((RadioButton) rg.getChildAt(2)).getText().toString());
        // With the stored mode in this test the first button, system, is checked; after storing
        // "light" a reopened dialog checks id 1.
        assertEquals(0, rg.getCheckedRadioButtonId());
        // The about text is the second child of the group's parent, built from the version line,
        // author line, a blank line and the about text.
        TextView about = (TextView) ((android.view.ViewGroup) rg.getParent()).getChildAt(1);
        assertEquals(a.getString(R.string.version_line) + "\n" + a.getString(R.string.author_line) + "\n\n"
                + a.getString(R.string.about_text), about.getText().toString());

        ServerStore.setThemeMode("light");
        assertEquals(1, openSettings(a).getCheckedRadioButtonId());
    }

    @Test
    public void darkChoiceRecreatesInDarkColoursAndKeepsSession() throws Exception {
        try (SshTestServer server = new SshTestServer()) {
            addProfile("srv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> SshManager.get().isConnected());
            MainActivity before = c.get();
            // Read before switching so the recreated activity's dark resources can be shown to
            // give a different surface colour.
            int lightSurface = before.getColor(R.color.surface);

            ((RadioButton) openSettings(before).getChildAt(2)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("dark", ServerStore.getThemeMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // The controller now returns the recreated activity, so it must be a different object
            // from the one before the switch.
            MainActivity after = c.get();
            assertNotSame(before, after);
            assertEquals(Configuration.UI_MODE_NIGHT_YES,
                    after.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            assertTrue(after.getColor(R.color.surface) != lightSurface);
            // The connection outlives the recreation, and the new screen shows the connected
            // status straight away.
            assertTrue(SshManager.get().isConnected());
            assertEquals("已连接", ((TextView) after.findViewById(R.id.statusText)).getText().toString());
        }
    }

    @Test
    public void storedModeIsAppliedWhenAScreenOpens() {
        ServerStore.setThemeMode("light");
        // Setting up the list screen turns the stored "light" into MODE_NIGHT_NO; the advanced
        // screen below turns "system" into follow-system.
        Robolectric.buildActivity(ServerListActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ServerStore.setThemeMode("system");
        Robolectric.buildActivity(AdvancedActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
