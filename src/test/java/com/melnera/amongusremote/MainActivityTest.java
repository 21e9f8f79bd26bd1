package com.melnera.amongusremote;

import static com.melnera.amongusremote.SshTestServer.addProfile;
import static com.melnera.amongusremote.SshTestServer.items;
import static com.melnera.amongusremote.SshTestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melnera.amongusremote.databinding.ActivityMainBinding;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen over SSH, through MainActivity and SshManager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private SshTestServer server;
    private final SshManager mgr = SshManager.get();

    @Before
    public void startServer() throws Exception {
        server = new SshTestServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private ActivityMainBinding open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ActivityMainBinding.bind(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    private ActivityMainBinding connected() {
        addProfile("srv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
        ActivityMainBinding b = open();
        waitUntil(() -> mgr.isConnected() && b.btnStop.isEnabled()
                && items(b.terminalList).contains("------------------------------------------------"));
        return b;
    }

    private static String str(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void connectsOnStartAndAttachesToScreen() {
        ActivityMainBinding b = connected();
        assertEquals("已连接", str(b.statusText));
        assertEquals(b.getRoot().getContext().getColor(R.color.status_good),
                b.statusDot.getBackgroundTintList().getDefaultColor());
        assertEquals(b.getRoot().getContext().getString(R.string.disconnect), str(b.connectButton));
        assertTrue(b.btnRestart.isEnabled());
        assertEquals("srv", str(b.serverButton));
        waitUntil(() -> server.received().startsWith("screen -R test\n"));
        assertTrue(items(b.terminalList).contains("[系统] 已连接！已附加到 screen 会话 'test'。"));
    }

    @Test
    public void disconnectButtonEndsSession() {
        ActivityMainBinding b = connected();
        b.connectButton.performClick();
        waitUntil(() -> str(b.statusText).equals("已断开"));
        assertFalse(mgr.isConnected());
        assertFalse(b.btnStop.isEnabled());
        assertFalse(b.btnRestart.isEnabled());
        assertEquals(b.getRoot().getContext().getString(R.string.connect), str(b.connectButton));
    }

    @Test
    public void stopSendsCtrlCAndNewline() {
        ActivityMainBinding b = connected();
        b.btnStop.performClick();
        waitUntil(() -> server.received().endsWith("\u0003\n")
                && items(b.terminalList).contains(">>> [按钮1] 已完成。"));
        assertTrue(items(b.terminalList).contains(">>> [按钮1] 正在发送 Ctrl+C 停止服务器..."));
    }

    @Test
    public void restartSendsCtrlCCdAndBinary() {
        ActivityMainBinding b = connected();
        b.btnRestart.performClick();
        waitUntil(() -> server.received().endsWith("\u0003cd /root/test\n./test.Server\n")
                && items(b.terminalList).contains(">>> [按钮2] 所有指令已发送。"));
        assertTrue(items(b.terminalList).contains(">>> [按钮2] 进入目录 /root/test ..."));
    }

    @Test
    public void outputWhileInBackgroundShowsOnReturn() {
        addProfile("srv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> mgr.isConnected() && main.get().findViewById(R.id.btnStop).isEnabled());
        main.get().findViewById(R.id.btnStop).performClick();
        main.pause().stop();
        waitUntil(() -> mgr.getSnapshot().contains(">>> [按钮1] 已完成。"));
        main.restart().start().resume();
        ActivityMainBinding b = ActivityMainBinding.bind(
                ((android.view.ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(items(b.terminalList).contains(">>> [按钮1] 已完成。"));
    }

    @Test
    public void stopAndRestartWhenNotConnectedOnlyToast() {
        ActivityMainBinding b = connected();
        b.connectButton.performClick();
        waitUntil(() -> !mgr.isConnected());
        // The buttons are disabled then; a click that still reaches them is refused.
        b.btnStop.setEnabled(true);
        b.btnStop.performClick();
        assertEquals(b.getRoot().getContext().getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        b.btnRestart.setEnabled(true);
        ShadowToast.reset();
        b.btnRestart.performClick();
        assertEquals(b.getRoot().getContext().getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("screen -R test\n", server.received());
    }

    @Test
    public void reconnectOpensNewSession() {
        ActivityMainBinding b = connected();
        waitUntil(() -> server.received().equals("screen -R test\n"));
        b.btnReconnect.performClick();
        waitUntil(() -> server.received().equals("screen -R test\nscreen -R test\n") && mgr.isConnected());
        waitUntil(() -> str(b.statusText).equals("已连接"));
    }

    @Test
    public void changedHostKeyIsRefused() {
        ActivityMainBinding b = connected();
        waitUntil(() -> server.received().equals("screen -R test\n"));
        server.replaceHostKey();
        b.btnReconnect.performClick();
        waitUntil(() -> mgr.getState() == SshManager.State.FAILED && str(b.statusText).contains("HostKey has been changed"));
        assertEquals("screen -R test\n", server.received());
    }

    @Test
    public void failedConnectionsEndInFailed() throws Exception {
        addProfile("bad", "127.0.0.1", server.port(), "wrong", null);
        ActivityMainBinding b = open();
        waitUntil(() -> mgr.getState() == SshManager.State.FAILED && str(b.statusText).equals("认证失败，请检查用户名/密码"));
        assertTrue(items(b.terminalList).contains("[错误] 认证失败，请检查用户名/密码"));
        assertFalse(b.btnStop.isEnabled());

        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        ServerStore.deleteProfile(ServerStore.getSelectedId());
        addProfile("nobody", "127.0.0.1", closedPort, SshTestServer.PASSWORD, null);
        b.btnReconnect.performClick();
        waitUntil(() -> mgr.getState() == SshManager.State.FAILED
                && str(b.statusText).equals("无法连接到 127.0.0.1:" + closedPort));
    }

    @Test
    public void earlierAttemptFailingLaterKeepsTheNewSession() throws Exception {
        ActivityMainBinding b;
        try (ServerSocket silent = new ServerSocket(0)) {
            addProfile("silent", "127.0.0.1", silent.getLocalPort(), SshTestServer.PASSWORD, null);
            addProfile("srv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
            String good = ServerStore.getProfiles().get(1).id;
            b = open();
            MainActivity a = (MainActivity) b.getRoot().getContext();
            try (Socket pending = silent.accept()) {
                b.serverButton.performClick();
                Intent list = shadowOf(a).getNextStartedActivity();
                shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("selected_id", good));
                waitUntil(() -> mgr.isConnected() && str(b.statusText).equals("已连接"));
            }
            // Only now does the silent server hang up, failing the earlier attempt.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("ssh-connect".equals(t.getName())) t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mgr.isConnected());
        assertEquals("已连接", str(b.statusText));
    }

    @Test
    public void keyProfileConnects() throws Exception {
        File key = tmp.newFile("id_rsa");
        server.allowNewKey(key, "phrase");
        addProfile("key", "127.0.0.1", server.port(), "phrase", key.getPath());
        ActivityMainBinding b = open();
        waitUntil(() -> mgr.isConnected() && str(b.statusText).equals("已连接"));
        assertTrue(str(b.serverInfoText).endsWith(b.getRoot().getContext().getString(R.string.server_info_key_tag)));
    }

    @Test
    public void advancedOnlyProfileGoesToAdvancedAndLocksMainScreen() {
        addProfile("adv", "127.0.0.1", server.port(), SshTestServer.PASSWORD, null);
        com.melnera.amongusremote.model.ServerProfile p = ServerStore.getSelectedProfile();
        p.advancedOnly = true;
        ServerStore.saveProfile(p);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        ActivityController<AdvancedActivity> adv = Robolectric.buildActivity(AdvancedActivity.class, next).setup();
        waitUntil(mgr::isConnected);
        assertEquals("", server.received());

        adv.get().findViewById(R.id.btnExit).performClick();
        adv.pause().stop().destroy();
        main.restart().start().resume();
        ActivityMainBinding b = ActivityMainBinding.bind(
                ((android.view.ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0));
        waitUntil(() -> !mgr.isConnected());
        assertTrue(items(b.terminalList).contains(main.get().getString(R.string.advanced_only_locked)));
        assertFalse(b.btnStop.isEnabled());
        assertFalse(b.btnRestart.isEnabled());
        assertEquals("", server.received());
    }
}
