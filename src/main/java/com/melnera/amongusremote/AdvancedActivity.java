/*
 * Runs an interactive shell screen on the shared SshManager. Typed commands go out through
 * sendCommand, and output chunks come back through the listener, which appends them to the
 * terminal list and scrolls to the last item. The listener is registered only between onStart and
 * onStop. onStart reloads the manager's snapshot and, when the manager is idle or disconnected and
 * a profile is selected, clears the view and connects in advanced mode. Leaving through the exit
 * button or back disconnects before finishing. Sent commands are kept in a history walked with
 * arrow keys or buttons, and a shortcut sheet sends control bytes.
 */
package com.melnera.amongusremote;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melnera.amongusremote.databinding.ActivityAdvancedBinding;
import com.melnera.amongusremote.databinding.SheetShortcutsBinding;
import com.melnera.amongusremote.model.ServerProfile;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/** 高级模式：SSH shell、命令历史和快捷命令面板。 */
public class AdvancedActivity extends AppCompatActivity {
    private ActivityAdvancedBinding viewBinding;
    private TerminalAdapter terminalAdapter;
    private final SshManager mgr = SshManager.get();
    private final ArrayList<String> history = new ArrayList<>();
    /**
     * After every send this equals history.size(), one slot past the last entry, which stands for
     * an empty input line; it stays at -1 only while the history is empty.
     */
    private int historyIndex = -1;

    private final SshManager.Listener listener = new SshManager.Listener() {
        @Override public void onOutput(String chunk) { appendOutput(chunk); }
        @Override public void onStateChanged(SshManager.State s, String msg, int colorRes) {
            viewBinding.statusText.setText(msg);
            viewBinding.statusText.setTextColor(getColor(colorRes));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.apply();
        super.onCreate(savedInstanceState);
        viewBinding = ActivityAdvancedBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());

        viewBinding.btnExit.setOnClickListener(v -> exitAdvanced());
        viewBinding.btnSend.setOnClickListener(v -> sendCurrentCommand());
        // Any editor action sends the line, and returning true consumes the action.
        viewBinding.cmdInput.setOnEditorActionListener((v, actionId, event) -> {
            sendCurrentCommand();
            return true;
        });
        viewBinding.cmdInput.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down is handled, so the matching key-up does not step the history a second
            // time; other keys return false so typing works normally.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { historyUp(); return true; }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { historyDown(); return true; }
            return false;
        });
        viewBinding.btnHistoryUp.setOnClickListener(v -> historyUp());
        viewBinding.btnHistoryDown.setOnClickListener(v -> historyDown());
        viewBinding.btnShortcuts.setOnClickListener(v -> showShortcuts());

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Items fill from the bottom, so short output sits next to the input like a terminal.
        llm.setStackFromEnd(true);
        viewBinding.terminalList.setLayoutManager(llm);
        terminalAdapter = new TerminalAdapter();
        viewBinding.terminalList.setAdapter(terminalAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mgr.registerListener(listener);
        // Every start restores the manager's snapshot, so output that arrived while stopped
        // (listener unregistered) is shown too; the snapshot replaces what the adapter held.
        terminalAdapter.setSnapshot(mgr.getSnapshot());
        SshManager.State s = mgr.getState();
        viewBinding.statusText.setText(mgr.getStateMessage());
        viewBinding.statusText.setTextColor(getColor(mgr.getStateColorRes()));
        // A session that is already connecting or connected is reused when the screen returns, so
        // no second connection is opened.
        if (s == SshManager.State.IDLE || s == SshManager.State.DISCONNECTED) {
            ServerProfile p = ServerStore.getSelectedProfile();
            if (p != null) {
                // Clears the restored snapshot so output from the earlier session is not left
                // above the new one.
                terminalAdapter.setSnapshot("");
                mgr.connect(p, SshManager.Mode.ADVANCED, listener);
            }
        }
    }

    @Override
    protected void onStop() {
        mgr.unregisterListener(listener);
        super.onStop();
    }

    @Override public void onBackPressed() { exitAdvanced(); }

    private void exitAdvanced() {
        // Disconnects before finishing so the session does not outlive the screen.
        mgr.disconnect();
        finish();
    }

    private void sendCurrentCommand() {
        String cmd = viewBinding.cmdInput.getText().toString().trim();
        if (cmd.isEmpty()) return;
        viewBinding.cmdInput.setText("");
        // Only a repeat of the newest entry is collapsed: with [ls, pwd], sending pwd leaves [ls,
        // pwd] and index 2, while sending ls gives [ls, pwd, ls].
        if (!history.isEmpty() && history.get(history.size()-1).equals(cmd)) {
            history.remove(history.size()-1); // 去重末尾重复
        }
        history.add(cmd);
        historyIndex = history.size();
        mgr.sendCommand(cmd);
    }

    private void historyUp() {
        if (history.isEmpty()) return;
        // Stops at index 0, so pressing up on the oldest entry leaves it in place.
        if (historyIndex > 0) {
            historyIndex--;
            viewBinding.cmdInput.setText(history.get(historyIndex));
            // Moves the cursor to the end of the recalled text.
            viewBinding.cmdInput.setSelection(viewBinding.cmdInput.getText().length());
        }
    }
    private void historyDown() {
        if (history.isEmpty()) return;
        if (historyIndex < history.size()-1) {
            historyIndex++;
            viewBinding.cmdInput.setText(history.get(historyIndex));
            viewBinding.cmdInput.setSelection(viewBinding.cmdInput.getText().length());
        } else {
            historyIndex = history.size();
            viewBinding.cmdInput.setText("");
        }
    }

    private void appendOutput(String chunk) {
        terminalAdapter.addChunk(chunk);
        // The guard keeps the scroll target from going negative when the list is empty.
        if (terminalAdapter.getItemCount() > 0)
            viewBinding.terminalList.scrollToPosition(terminalAdapter.getItemCount()-1);
    }

    private void showShortcuts() {
        // Shortcuts are refused with a toast while no session is connected.
        if (!mgr.isConnected()) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        BottomSheetDialog d = new BottomSheetDialog(this);
        SheetShortcutsBinding sheet = SheetShortcutsBinding.inflate(getLayoutInflater());
        d.setContentView(sheet.getRoot());
        sheet.shortcutList.setLayoutManager(new GridLayoutManager(this, 3));
        // Each tap sends the item's bytes with its label, then closes the sheet.
        sheet.shortcutList.setAdapter(new ShortcutAdapter(Shortcuts.list(), item -> {
            mgr.sendControl(item.bytes, item.label);
            d.dismiss();
        }));
        d.show();
    }
}
