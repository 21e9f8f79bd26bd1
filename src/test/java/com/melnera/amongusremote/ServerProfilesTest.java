/*
 * Drives the server list and the server editor under Robolectric and checks what they leave in
 * ServerStore. Helpers build an activity, bind a RecyclerView row by hand to click its buttons,
 * open the activity that was started next from its recorded intent, and press the positive button
 * of the latest dialog before draining the main looper. Results from the editor or the list travel
 * back only when a test hands the recorded intent and result to the caller with receiveResult.
 * Tests call addProfile before opening a screen, so the list starts with those profiles in the
 * order they were added.
 */
package com.melnera.amongusremote;

import static com.melnera.amongusremote.SshTestServer.addProfile;
import static com.melnera.amongusremote.SshTestServer.items;
import static com.melnera.amongusremote.SshTestServer.type;
import static com.melnera.amongusremote.SshTestServer.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melnera.amongusremote.model.ServerProfile;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server list and the editor, through the real activities. */
@RunWith(RobolectricTestRunner.class)
public class ServerProfilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the current text of any TextView by id, which also covers the editor's EditText
     * fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ServerListActivity openList() {
        return Robolectric.buildActivity(ServerListActivity.class).setup().get();
    }

    /**
     * Row texts of the server list as collected by items; a search that filters rows makes this
     * list shorter.
     */
    private static List<String> rows(ServerListActivity list) {
        return items(list.findViewById(R.id.serverList));
    }

    /** Binds row i of the list and clicks one of its views. */
    private static void clickInRow(ServerListActivity list, int row, int id) {
        // A fresh holder is created with view type 0 and bound to the given position, so a row can
        // be clicked without relying on laid-out children.
        RecyclerView rv = list.findViewById(R.id.serverList);
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(vh, row);
        vh.itemView.findViewById(id).performClick();
    }

    /** Opens what the activity started, in its own controller. */
    private static <T extends Activity> T openNext(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the recorded start, so a test that also needs the intent
        // for receiveResult peeks at it before calling this.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Idling the main looper after the click runs anything the dialog's action posted, so the
     * store and the list are updated before the test checks them.
     */
    private static void confirm() {
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsProfileWithDefaultsAndListsIt() {
        ServerListActivity list = openList();
        assertEquals(list.getString(R.string.empty_servers), text(list, R.id.emptyView));
        list.findViewById(R.id.btnAdd).performClick();
        // Peeked rather than taken, so openNext below can still take the same start.
        Intent editIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        ServerEditActivity edit = openNext(list, ServerEditActivity.class);
        assertEquals(edit.getString(R.string.add_server), text(edit, R.id.titleText));
        // Defaults of a new profile, in the order port, username, screen name, working directory
        // and binary.
        assertArrayEquals(new String[] {"22", "root", "test", "/root/test", "./test.Server"}, new String[] {
                text(edit, R.id.inputPort), text(edit, R.id.inputUsername), text(edit, R.id.inputScreen),
                text(edit, R.id.inputWorkDir), text(edit, R.id.inputBin)});
        assertTrue(((RadioButton) edit.findViewById(R.id.radioPassword)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.btnDelete).getVisibility());

        type(edit, R.id.inputName, "Lab");
        type(edit, R.id.inputHost, "game.example");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Hands the editor's OK result to the list, which then shows the saved profile in the row
        // checked below.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);

        ServerProfile saved = ServerStore.getProfiles().get(0);
        assertEquals(saved.id, ServerStore.getSelectedId());
        // A row reads the selection mark, name, host:port, the user in parentheses and the connect
        // label; the check mark is there because the only profile is also the selected one.
        assertEquals(Arrays.asList("✓ Lab | game.example:22  (root) | " + list.getString(R.string.connect)), rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void saveRefusesMissingHostBadPortAndMissingKey() {
        // Saving with no host is refused first; each of the ports 0, 70000 and abc is then refused
        // with the port message, and key auth without a chosen key is refused as well, so the
        // editor stays open and nothing is stored.
        ServerEditActivity edit = Robolectric.buildActivity(ServerEditActivity.class).setup().get();
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.field_host), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.inputHost, "h");
        for (String port : new String[] {"0", "70000", "abc"}) {
            // Resetting the toast record makes each loop pass prove a new toast instead of reading
            // the one left by the previous pass.
            ShadowToast.reset();
            type(edit, R.id.inputPort, port);
            edit.findViewById(R.id.btnSave).performClick();
            assertEquals(edit.getString(R.string.field_port), ShadowToast.getTextOfLatestToast());
        }
        type(edit, R.id.inputPort, "22");
        edit.findViewById(R.id.radioKey).performClick();
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.key_not_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(ServerStore.getProfiles().isEmpty());
    }

    @Test
    public void editReplacesProfileInPlace() {
        // Port 2222 checks that a non-default port survives the round trip through the editor.
        addProfile("one", "h1", 2222, "pw", null);
        String id = ServerStore.getSelectedId();
        ServerListActivity list = openList();
        clickInRow(list, 0, R.id.btnEdit);
        ServerEditActivity edit = openNext(list, ServerEditActivity.class);
        assertEquals(edit.getString(R.string.edit_server), text(edit, R.id.titleText));
        assertEquals("h1", text(edit, R.id.inputHost));
        assertEquals("2222", text(edit, R.id.inputPort));
        assertEquals("pw", text(edit, R.id.inputPassword));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());
        type(edit, R.id.inputName, "renamed");
        // Saving an existing profile keeps its id, so the store still holds one entry instead of
        // gaining a copy.
        edit.findViewById(R.id.btnSave).performClick();

        List<ServerProfile> all = ServerStore.getProfiles();
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).id);
        assertEquals("renamed", all.get(0).name);
        assertEquals(2222, all.get(0).port);
    }

    @Test
    public void deleteFromListAndEditorMovesSelection() {
        addProfile("a", "ha", 22, "pw", null);
        addProfile("b", "hb", 22, "pw", null);
        addProfile("c", "hc", 22, "pw", null);
        ServerListActivity list = openList();
        // Deleting row 0 and confirming leaves b and c, and the selection is then on b, the first
        // remaining profile.
        clickInRow(list, 0, R.id.btnDelete);
        confirm();
        assertEquals(Arrays.asList("b", "c"), names());
        assertEquals(ServerStore.getProfiles().get(0).id, ServerStore.getSelectedId());
        assertTrue(rows(list).get(0).startsWith("✓ b"));

        clickInRow(list, 0, R.id.btnEdit);
        ServerEditActivity edit = openNext(list, ServerEditActivity.class);
        // The editor's own delete button goes through the same confirm dialog and also finishes
        // the editor, leaving c alone and selected.
        edit.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("c"), names());
        assertEquals(ServerStore.getProfiles().get(0).id, ServerStore.getSelectedId());
    }

    private static List<String> names() {
        return ServerStore.getProfiles().stream().map(p -> p.name).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void searchFiltersByNameOrHost() {
        // Matching uses name or host and ignores case: "alp" finds Alpha and "two" finds the host
        // TWO.example; with no match the empty view shows the search message instead of the
        // empty-list one.
        addProfile("Alpha", "one.example", 22, "pw", null);
        addProfile("Beta", "TWO.example", 22, "pw", null);
        ServerListActivity list = openList();
        type(list, R.id.searchInput, "alp");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("Alpha"));
        type(list, R.id.searchInput, "two");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("Beta"));
        type(list, R.id.searchInput, "zzz");
        assertEquals(0, rows(list).size());
        assertEquals(list.getString(R.string.search_empty), text(list, R.id.emptyView));
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void connectOnRowSelectsProfileOnMainScreen() throws Exception {
        // A running SSH test server makes both profiles reachable; the main screen attaches once
        // on start, and picking the second profile connects again, which sends the screen command
        // a second time.
        try (SshTestServer server = new SshTestServer()) {
            addProfile("first", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
            addProfile("second", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> server.received().equals("screen -R test\n"));
            main.get().findViewById(R.id.serverButton).performClick();
            Intent listIntent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
            ServerListActivity list = openNext(main.get(), ServerListActivity.class);
            // The connect button on row 1 selects that profile, returns its id under selected_id
            // and finishes the list.
            clickInRow(list, 1, R.id.btnConnect);
            assertTrue(list.isFinishing());
            String second = ServerStore.getProfiles().get(1).id;
            assertEquals(second, ServerStore.getSelectedId());
            assertEquals(second, shadowOf(list).getResultIntent().getStringExtra("selected_id"));

            // Passing the list's result intent to the main screen makes it relabel the server
            // button and reconnect.
            shadowOf(main.get()).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            assertEquals("second", text(main.get(), R.id.serverButton));
            waitUntil(() -> server.received().equals("screen -R test\nscreen -R test\n") && SshManager.get().isConnected());
        }
    }

    @Test
    public void keyFileIsCopiedIntoAppFiles() throws Exception {
        ServerEditActivity edit = Robolectric.buildActivity(ServerEditActivity.class).setup().get();
        // Choosing key auth shows the key row and swaps the password field's hint for the
        // passphrase hint.
        edit.findViewById(R.id.radioKey).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.keyRow).getVisibility());
        assertEquals(edit.getString(R.string.hint_passphrase),
                ((TextView) edit.findViewById(R.id.inputPassword)).getHint().toString());
        File picked = tmp.newFile("id_test");
        Files.write(picked.toPath(), "KEY DATA".getBytes());
        edit.findViewById(R.id.btnChooseKey).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file comes back as a file Uri; the editor copies its content into a keys
        // folder under the app's files and puts the copy's path into the key path field.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File copy = new File(text(edit, R.id.inputKeyPath));
        assertEquals(new File(edit.getFilesDir(), "keys"), copy.getParentFile());
        assertEquals("KEY DATA", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void advancedOnlyNeedsCountdownConfirmation() {
        ServerEditActivity edit = Robolectric.buildActivity(ServerEditActivity.class).setup().get();
        // Ticking advanced-only opens a dialog whose agree button starts disabled with a countdown
        // from 5 and drops one per second; after five one-second idles it shows the plain agree
        // text and is enabled.
        edit.findViewById(R.id.checkAdvanced).performClick();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        Button agree = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        StringBuilder seen = new StringBuilder(agree.getText() + "," + agree.isEnabled());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seen.append(';').append(agree.getText()).append(',').append(agree.isEnabled());
        }
        // The countdown string formatted with 0 has the 0 turned into %d, giving a pattern that
        // the expected text fills with 5, 4, 3, 2 and 1 in turn.
        String c = edit.getString(R.string.advanced_only_agree_countdown, 0).replace("0", "%d");
        assertEquals(String.format(c + ",false;" + c + ",false;" + c + ",false;" + c + ",false;" + c + ",false;",
                5, 4, 3, 2, 1) + edit.getString(R.string.advanced_only_agree) + ",true", seen.toString());
        // While the dialog is open the screen, working directory and binary fields are already
        // disabled; the negative button unticks the box and enables them again.
        assertFalse(edit.findViewById(R.id.inputScreen).isEnabled());
        assertFalse(edit.findViewById(R.id.inputWorkDir).isEnabled());
        assertFalse(edit.findViewById(R.id.inputBin).isEnabled());
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((android.widget.CheckBox) edit.findViewById(R.id.checkAdvanced)).isChecked());
        assertTrue(edit.findViewById(R.id.inputScreen).isEnabled());
    }
}
