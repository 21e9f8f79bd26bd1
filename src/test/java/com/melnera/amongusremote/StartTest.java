/*
 * Checks the app's first start with no servers saved. It confirms the application object is `App`,
 * builds whatever activity the launcher intent names, and checks that it is `MainActivity`. It
 * then prints the main screen's texts and button states for inspection. Finally it asserts the
 * empty state: the no-server hint and the manage label are shown, connect is enabled, and stop,
 * restart and reconnect are disabled.
 */
package com.melnera.amongusremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.melnera.amongusremote.databinding.ActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's App is created and its launcher activity opens. Run alone, it prints
 * what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityShowsEmptyState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // The activity class is resolved from the manifest's launcher intent rather than named
        // directly, so the test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertTrue(activity instanceof MainActivity);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content root's first child is the layout the activity set, so the binding is
        // attached to the views already on screen.
        ActivityMainBinding b = ActivityMainBinding.bind(content.getChildAt(0));
        System.out.println("[" + b.titleText.getText() + "]");
        System.out.println("status: " + b.statusText.getText());
        System.out.println("server button: " + b.serverButton.getText());
        System.out.println("connect: " + b.connectButton.getText() + (b.connectButton.isEnabled() ? "" : " (disabled)")
                + ", stop enabled: " + b.btnStop.isEnabled() + ", restart enabled: " + b.btnRestart.isEnabled()
                + ", reconnect enabled: " + b.btnReconnect.isEnabled());

        assertEquals(app.getString(R.string.no_server_hint), b.statusText.getText().toString());
        assertEquals(app.getString(R.string.server_manage), b.serverButton.getText().toString());
        assertTrue(b.connectButton.isEnabled());
        assertFalse(b.btnStop.isEnabled());
        assertFalse(b.btnRestart.isEnabled());
        assertFalse(b.btnReconnect.isEnabled());
    }
}
