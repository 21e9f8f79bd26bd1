/*
 * Normal-mode screen for the shared SshManager session: it connects, disconnects, stops or
 * restarts the selected server and shows the session's output in a bottom-anchored list. Manager
 * callbacks arrive through one listener that is registered only between onStart and onStop, so
 * onStart reloads the snapshot and pulls the current state to cover anything missed while stopped.
 * Profiles are picked through ServerListActivity, and advanced-only profiles never connect here;
 * they are sent to AdvancedActivity. enterAdvanced sets pendingReconnect, and the next onStart
 * consumes it to either reconnect or show the lock.
 */
package com.melnera.amongusremote;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melnera.amongusremote.databinding.ActivityMainBinding;
import com.melnera.amongusremote.model.ServerProfile;

/** 普通模式：连接管理 + 重启/停止。 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until onCreate inflates it; renderState returns early while it is null.
     */
    private ActivityMainBinding b;
    private TerminalAdapter terminalAdapter;
    private final SshManager mgr = SshManager.get();
    /** 终端快照是否已载入 */
    private boolean loaded = false;
    /** 从高级模式返回时标记，onStart 自动重连 */
    private boolean pendingReconnect = false;
    /** 显示锁定提示时的快照；为 null 时终端与快照一致 */
    private String shownSnapshot;

    /**
     * Also passed to connect, so callbacks for a new session reach the same rendering methods.
     */
    private final SshManager.Listener listener = new SshManager.Listener() {
        @Override
        public void onOutput(String text) {
            appendOutput(text);
        }

        @Override
        public void onStateChanged(SshManager.State state, String message, int colorRes) {
            renderState(state, message, colorRes);
        }
    };

    /** 服务器列表页：选中某项后自动连接普通会话，或用于进入高级模式。 */
    private final ActivityResultLauncher<Intent> serverLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Refreshed on every result, including cancel, so the header matches the store
                // after the list page closes.
                refreshServerInfo();
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String id = result.getData().getStringExtra("selected_id");
                    if (id != null) {
                        ServerStore.setSelectedId(id);
                        refreshServerInfo();
                        // For an advanced-only profile this opens advanced mode instead of
                        // connecting.
                        connectSelected();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.apply();
        super.onCreate(savedInstanceState);
        b = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        b.serverButton.setOnClickListener(v ->
                serverLauncher.launch(new Intent(this, ServerListActivity.class)));
        b.statusCard.setOnClickListener(v ->
                serverLauncher.launch(new Intent(this, ServerListActivity.class)));
        b.settingsButton.setOnClickListener(v -> showSettings());

        b.connectButton.setOnClickListener(v -> {
            if (mgr.isConnected()) mgr.disconnect();
            else connectSelected();
        });
        b.btnStop.setOnClickListener(v -> {
            if (mgr.isConnected()) mgr.stopServer(); else toast(R.string.not_connected);
        });
        b.btnRestart.setOnClickListener(v -> {
            if (mgr.isConnected()) mgr.restartServer(); else toast(R.string.not_connected);
        });
        b.btnAdvanced.setOnClickListener(v -> enterAdvanced());
        b.btnReconnect.setOnClickListener(v -> reconnect());

        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Items fill from the bottom, so short output sits at the bottom like a terminal.
        lm.setStackFromEnd(true);
        b.terminalList.setLayoutManager(lm);
        terminalAdapter = new TerminalAdapter();
        b.terminalList.setAdapter(terminalAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mgr.registerListener(listener);
        refreshServerInfo();
        // The snapshot is reloaded on every start, since output that arrived while stopped
        // (listener unregistered) was never appended; only the advanced-only lock message stays
        // while no output came after it. Loading replaces the content, so nothing is duplicated.
        String snapshot = mgr.getSnapshot();
        // First start: loaded is false, so the snapshot loads. When shownSnapshot is null,
        // equals(null) is false, so it reloads. After the lock message, the terminal is kept only
        // while the manager snapshot still equals the one recorded then.
        if (!loaded || !snapshot.equals(shownSnapshot)) {
            terminalAdapter.setSnapshot(snapshot);
            loaded = true;
            shownSnapshot = null;
        }
        // State changes that arrived while the listener was unregistered are not replayed, so the
        // current state is pulled and drawn directly.
        renderState(mgr.getState(), mgr.getStateMessage(), mgr.getStateColorRes());

        ServerProfile p = ServerStore.getSelectedProfile();
        // Only enterAdvanced sets this flag, so this branch runs on return from advanced mode.
        if (pendingReconnect) {
            pendingReconnect = false;
            /* 高级专用服务器只显示锁定状态，不重连 */
            if (p != null && p.advancedOnly) {
                showAdvancedOnlyLock();
            } else {
                connectSelected();
            }
        } else if (mgr.getState() == SshManager.State.IDLE && p != null) {
            if (p.advancedOnly) {
                // enterAdvanced sets pendingReconnect, so returning from advanced mode shows the
                // lock instead of reopening advanced mode.
                enterAdvanced();
            } else {
                connectSelected();
            }
        }
    }

    @Override
    protected void onStop() {
        // Output after this point is not appended; the next onStart picks it up from the snapshot.
        mgr.unregisterListener(listener);
        super.onStop();
    }

    /** 仅在 Activity 正在结束（finishing）时才断开 */
    @Override
    protected void onDestroy() {
        // isFinishing is false during recreate(), as used by the theme picker, so the session
        // survives the restart.
        if (isFinishing()) {
            mgr.disconnect();
        }
        super.onDestroy();
    }

    private void refreshServerInfo() {
        ServerProfile p = ServerStore.getSelectedProfile();
        if (p != null) {
            b.serverButton.setText(p.name);
            // The advanced-only tag takes precedence over the key tag; password auth gets no tag,
            // giving just the detail text.
            String tag = p.advancedOnly ? getString(R.string.server_info_advanced_tag)
                    : "key".equals(p.authMode) ? getString(R.string.server_info_key_tag) : null;
            b.serverInfoText.setText(tag == null ? p.detail() : p.detail() + " · " + tag);
        } else {
            b.serverButton.setText(R.string.server_manage);
            b.serverInfoText.setText(R.string.no_server_hint);
        }
    }

    private void connectSelected() {
        ServerProfile p = ServerStore.getSelectedProfile();
        // With no selection the list page opens; its result callback connects once an id comes
        // back.
        if (p == null) {
            serverLauncher.launch(new Intent(this, ServerListActivity.class));
            return;
        }
        if (p.advancedOnly) {
            /* 高级专用：直接进入高级模式 */
            enterAdvanced();
            return;
        }
        mgr.connect(p, SshManager.Mode.MAIN, listener);
    }

    /** 高级专用服务器：普通模式下显示锁定提示，禁用停止/重启 */
    private void showAdvancedOnlyLock() {
        // The terminal is cleared and replaced by the lock line alone.
        terminalAdapter.setSnapshot("");
        terminalAdapter.addChunk(getString(R.string.advanced_only_locked) + "\n");
        // The manager snapshot is recorded so onStart keeps the lock message until new output
        // changes the snapshot.
        shownSnapshot = mgr.getSnapshot();
        scrollToBottom();
        b.statusText.setText(R.string.advanced_only_status);
        b.statusDot.setBackgroundTintList(
                ColorStateList.valueOf(getColor(R.color.status_warn)));
        b.connectButton.setEnabled(true);
        b.connectButton.setText(R.string.connect);
        b.btnStop.setEnabled(false);
        b.btnRestart.setEnabled(false);
        /* 重连按钮保持可用 */
        b.btnReconnect.setEnabled(true);
    }

    private void reconnect() {
        // The old session is dropped first, so connectSelected always starts a fresh one.
        mgr.disconnect();
        connectSelected();
    }

    private void enterAdvanced() {
        if (ServerStore.getSelectedProfile() == null) {
            serverLauncher.launch(new Intent(this, ServerListActivity.class));
            return;
        }
        // The normal session is closed before advanced mode opens, and the flag makes the next
        // onStart reconnect or show the lock.
        mgr.disconnect();
        pendingReconnect = true;
        startActivity(new Intent(this, AdvancedActivity.class));
    }

    // ---------- 渲染 ----------

    private void appendOutput(String text) {
        terminalAdapter.addChunk(text);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Skipped when empty, since position n - 1 would be -1.
        int n = terminalAdapter.getItemCount();
        if (n > 0) b.terminalList.scrollToPosition(n - 1);
    }

    private void renderState(SshManager.State state, String message, int colorRes) {
        if (b == null) return;
        b.statusText.setText(message);
        b.statusDot.setBackgroundTintList(ColorStateList.valueOf(getColor(colorRes)));

        // Connection is read from the manager, not derived from the state argument.
        boolean connected = mgr.isConnected();
        boolean busy = state == SshManager.State.CONNECTING;
        // Only CONNECTING disables the button, so it can still disconnect or retry in any other
        // state.
        b.connectButton.setEnabled(!busy);

        /* 无服务器空态：仅保留连接按钮可用 */
        if (ServerStore.getSelectedProfile() == null
                && (state == SshManager.State.IDLE
                || state == SshManager.State.DISCONNECTED
                || state == SshManager.State.FAILED)) {
            // Overrides the message and colour set above with the empty-state hint.
            b.statusText.setText(R.string.no_server_hint);
            b.statusDot.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.status_disconnected)));
            b.connectButton.setEnabled(true);
            b.connectButton.setText(R.string.connect);
            b.btnStop.setEnabled(false);
            b.btnRestart.setEnabled(false);
            b.btnReconnect.setEnabled(false);
            return;
        }

        // The button toggles: it reads Disconnect while connected, matching the click handler.
        b.connectButton.setText(connected ? R.string.disconnect : R.string.connect);
        b.btnStop.setEnabled(connected);
        b.btnRestart.setEnabled(connected);
        /* 重连按钮：CONNECTING 期间或未选服务器时禁用 */
        b.btnReconnect.setEnabled(!busy && ServerStore.getSelectedProfile() != null);
    }

    private void showSettings() {
        /* 主题模式选择 */
        RadioGroup rg = new RadioGroup(this);
        String[] labels = {getString(R.string.theme_system),
                getString(R.string.theme_light),
                getString(R.string.theme_dark)};
        String[] values = {"system", "light", "dark"};
        String cur = ServerStore.getThemeMode();
        // Index 0 (system) stays checked when the stored mode matches none of the values.
        int checked = 0;
        for (int i = 0; i < values.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(labels[i]);
            // Each button id equals its index 0 to 2, so the change listener can index values
            // directly.
            rb.setId(i);
            rb.setTextColor(getColor(R.color.on_surface));
            rg.addView(rb);
            if (values[i].equals(cur)) checked = i;
        }
        rg.check(checked);

        /* 关于信息 */
        android.widget.LinearLayout content = new android.widget.LinearLayout(this);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(8), dp(20), dp(8));
        content.addView(rg);

        TextView about = new TextView(this);
        about.setText(getString(R.string.version_line) + "\n"
                + getString(R.string.author_line) + "\n\n"
                + getString(R.string.about_text));
        about.setTextColor(getColor(R.color.on_surface_variant));
        about.setTextSize(13);
        about.setPadding(0, dp(16), 0, 0);
        content.addView(about);

        rg.setOnCheckedChangeListener((group, id) -> {
            ServerStore.setThemeMode(values[id]);
            ThemeManager.apply();
            // Recreating applies the new theme; onDestroy sees no finishing, so the session stays
            // connected.
            recreate();
        });

        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_title)
                .setView(content)
                .setPositiveButton("关闭", null)
                .show();
    }

    private int dp(int v) {
        // Converts dp to pixels, rounded to the nearest pixel; with density 2.75, dp(20) gives 55.
        return Math.round(getResources().getDisplayMetrics().density * v);
    }

    private void toast(int res) {
        // Used when Stop or Restart is pressed without a connection.
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }
}
