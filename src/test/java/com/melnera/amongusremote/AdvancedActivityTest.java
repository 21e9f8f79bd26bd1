package com.melnera.amongusremote;

import static com.melnera.amongusremote.SshTestServer.addProfile;
import static com.melnera.amongusremote.SshTestServer.items;
import static com.melnera.amongusremote.SshTestServer.type;
import static com.melnera.amongusremote.SshTestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The advanced screen: a plain SSH shell, through AdvancedActivity and SshManager. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {
    private SshTestServer server;
    private final SshManager mgr = SshManager.get();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new SshTestServer();
        addProfile("srv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> mgr.isConnected() && server.received().equals("screen -R test\n"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Taps Advanced on the main screen and opens what it starts. */
    private ActivityController<AdvancedActivity> enter() {
        main.get().findViewById(R.id.btnAdvanced).performClick();
        assertFalse(mgr.isConnected());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        return Robolectric.buildActivity(AdvancedActivity.class, next).setup();
    }

    private static RecyclerView terminal(ActivityController<AdvancedActivity> adv) {
        return adv.get().findViewById(R.id.terminalList);
    }

    private static void waitConnected(ActivityController<AdvancedActivity> adv) {
        waitUntil(() -> SshManager.get().isConnected()
                && items(terminal(adv)).contains("------------------------------------------------"));
    }

    @Test
    public void entersAdvancedModeWithoutScreen() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        waitUntil(() -> "已连接".equals(((android.widget.TextView) adv.get().findViewById(R.id.statusText)).getText().toString()));
        assertTrue(items(terminal(adv)).contains("[系统] 高级SSH已连接！可直接在下方输入命令执行。"));
        assertTrue(items(terminal(adv)).contains("[系统] 当前目录: /root/test"));
        assertEquals("screen -R test\n", server.received());
    }

    @Test
    public void sendsTrimmedCommandsFromButtonAndKeyboard() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        EditText input = adv.get().findViewById(R.id.cmdInput);
        type(adv.get(), R.id.cmdInput, "  echo hi ");
        adv.get().findViewById(R.id.btnSend).performClick();
        assertEquals("", input.getText().toString());
        waitUntil(() -> items(terminal(adv)).contains("ok: echo hi"));
        assertTrue(items(terminal(adv)).contains("$ echo hi"));

        type(adv.get(), R.id.cmdInput, "pwd");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        type(adv.get(), R.id.cmdInput, "   ");
        adv.get().findViewById(R.id.btnSend).performClick();
        waitUntil(() -> items(terminal(adv)).contains("ok: pwd"));
        assertEquals("screen -R test\necho hi\npwd\n", server.received());
    }

    @Test
    public void outputWhileInBackgroundShowsOnReturn() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        type(adv.get(), R.id.cmdInput, "uptime");
        adv.get().findViewById(R.id.btnSend).performClick();
        adv.pause().stop();
        waitUntil(() -> mgr.getSnapshot().contains("ok: uptime"));
        adv.restart().start().resume();
        assertTrue(items(terminal(adv)).contains("ok: uptime"));
    }

    @Test
    public void historyWalksSentCommands() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        EditText input = adv.get().findViewById(R.id.cmdInput);
        for (String cmd : new String[] {"a", "b", "b", "c"}) {
            type(adv.get(), R.id.cmdInput, cmd);
            adv.get().findViewById(R.id.btnSend).performClick();
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            adv.get().findViewById(R.id.btnHistoryUp).performClick();
            seen.append(input.getText()).append(',');
        }
        adv.get().findViewById(R.id.btnHistoryDown).performClick();
        seen.append(input.getText()).append(',');
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        seen.append(input.getText()).append(',');
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        seen.append(input.getText()).append(',');
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        seen.append(input.getText());
        assertEquals("c,b,a,a,b,c,,c", seen.toString());
    }

    @Test
    public void shortcutSheetSendsBytesAndCloses() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        adv.get().findViewById(R.id.btnShortcuts).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.shortcutList);
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Shortcuts.list().get(0).label, items(list).get(0));

        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        assertFalse(sheet.isShowing());
        waitUntil(() -> server.received().equals("screen -R test\n\u0003"));

        mgr.disconnect();
        adv.get().findViewById(R.id.btnShortcuts).performClick();
        assertEquals(adv.get().getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitAndBackReturnToReconnectedMainScreen() {
        ActivityController<AdvancedActivity> adv = enter();
        waitConnected(adv);
        adv.get().findViewById(R.id.btnExit).performClick();
        assertTrue(adv.get().isFinishing());
        assertFalse(mgr.isConnected());
        adv.pause().stop().destroy();
        main.restart().start().resume();
        waitUntil(() -> mgr.isConnected() && server.received().equals("screen -R test\nscreen -R test\n"));

        adv = enter();
        waitConnected(adv);
        adv.get().onBackPressed();
        assertTrue(adv.get().isFinishing());
        assertFalse(mgr.isConnected());
    }
}
