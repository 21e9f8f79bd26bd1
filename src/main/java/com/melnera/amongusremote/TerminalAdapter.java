/*
 * Turns a stream of text chunks into one RecyclerView entry per line. Both setSnapshot and
 * addChunk go through feedRaw, which renders each line with AnsiRenderer.renderLine and a single
 * ansiState shared across calls. A trailing line without a newline is shown as a last entry that
 * later chunks rewrite in place. Old entries are trimmed from the front, and the adapter sends
 * fine-grained remove, insert and change notifications.
 */
package com.melnera.amongusremote;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnera.amongusremote.databinding.ItemTerminalBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端输出 RecyclerView Adapter。
 * 按行解析 ANSI 转义序列并渲染，每行一个条目。
 * 写操作加锁。
 */
public class TerminalAdapter extends RecyclerView.Adapter<TerminalAdapter.VH> {

    /**
     * trimInternal drops the oldest entries until the rendered text is at most MAX_CHARS
     * characters and there are at most MAX_ITEMS entries.
     */
    private static final int MAX_CHARS   = 500_000;
    private static final int MAX_ITEMS   = 4_000;

    // 写操作加 synchronized(this)
    private final ArrayList<CharSequence> items    = new ArrayList<>();
    /**
     * Kept as unrendered text so that a line completed by a later chunk can be rendered again as a
     * whole.
     */
    private final StringBuilder           pending  = new StringBuilder(); // raw chars for current partial line
    private       boolean                 wasPartial = false;             // true if items.lastElement is partial
    private final AnsiRenderer.State      ansiState  = new AnsiRenderer.State();

    /**
     * 用指定快照替换全部终端内容。
     */
    public synchronized void setSnapshot(String snapshot) {
        items.clear();
        pending.setLength(0);
        wasPartial = false;
        // Clearing the shared render state keeps styling from the old content out of the replayed
        // snapshot.
        ansiState.reset();
        if (snapshot != null && !snapshot.isEmpty()) {
            feedRaw(snapshot);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加新的 SSH 输出块（可能跨越行边界）。
     */
    public synchronized void addChunk(String chunk) {
        if (chunk == null || chunk.isEmpty()) return;
        feedRaw(chunk);
    }

    /** 内部：将原始文本追加到 pending 缓冲区并刷新完整行到 items。 */
    private void feedRaw(String chunk) {
        pending.append(chunk);
        // Example: pending "ab" plus chunk "c\nde" gives raw "abc\nde", lastLF 3, complete "abc\n"
        // and a new pending "de".
        String raw = pending.toString();

        // 分离完整行（含尾部换行）和末尾部分行
        int lastLF = raw.lastIndexOf('\n');
        String complete;
        if (lastLF >= 0) {
            complete = raw.substring(0, lastLF + 1);
            raw = raw.substring(lastLF + 1);
        } else {
            complete = "";
        }
        // raw = 尾部未完结行（最多一行）
        pending.setLength(0);
        pending.append(raw);

        List<String> newLines = new ArrayList<>();

        // complete 以换行结尾，split 产生最后一个空串，需要跳过
        if (!complete.isEmpty()) {
            // The -1 limit keeps empty parts, so "a\n\nb\n" yields a, "", b, "". The loop drops
            // only the final empty part, so blank lines survive.
            String[] parts = complete.split("\n", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i < parts.length - 1 || !parts[i].isEmpty()) {
                    newLines.add(parts[i]);
                }
            }
        }

        boolean nowPartial = raw.length() > 0;
        boolean updateLast = false;
        int updateIdx = -1;

        // 如果之前有部分行，先更新它
        if (wasPartial && !items.isEmpty()) {
            updateIdx = items.size() - 1;
            updateLast = true;
            if (!newLines.isEmpty()) {
                // 以部分行的最终内容更新，并从新行列表中移除该行
                items.set(updateIdx, AnsiRenderer.renderLine(newLines.get(0), ansiState));
                newLines.remove(0);
            } else {
                // 无新完整行，更新为当前部分行内容（带 ANSI 渲染）
                items.set(updateIdx, AnsiRenderer.renderLine(raw, ansiState));
            }
        }

        // 添加尾部未完结行到新行列表（之前的部分行已被换行补全时，尾部是新的一行）
        if (nowPartial && (!wasPartial || !complete.isEmpty())) {
            newLines.add(raw);
        }

        if (newLines.isEmpty() && !updateLast) {
            return;
        }

        // 应用 ANSI 渲染并插入新项
        int insertAt = items.size();
        for (String line : newLines) {
            items.add(AnsiRenderer.renderLine(line, ansiState));
        }

        // 裁剪旧条目（仍在持有锁时调用 trimInternal）
        int trimmed = trimInternal();
        if (trimmed > 0) notifyItemRangeRemoved(0, trimmed);
        final int insertStart = insertAt - trimmed;
        // Example: 4000 entries plus 3 new lines trims 3, so insertStart is 3997 and insertCount
        // is 3. A negative insertStart shrinks the count by the number of new lines that were
        // trimmed.
        final int insertCount = newLines.size()
                + (insertStart < 0 ? insertStart : 0);
        if (insertCount > 0) {
            notifyItemRangeInserted(
                    Math.max(0, insertStart),
                    insertCount);
        }
        if (updateLast) {
            final int ui = updateIdx - trimmed;
            // If trimming removed the updated entry, it gets no change notification.
            if (ui >= 0) notifyItemChanged(ui);
        }

        wasPartial = nowPartial;
    }

    /** 裁剪到 MAX_CHARS / MAX_ITEMS 限制内。必须在持有 synchronized 时调用。 */
    private int trimInternal() {
        int totalLen = 0;
        for (CharSequence cs : items) totalLen += cs.length();
        int removed = 0;
        // The size > 1 check always keeps the newest entry, even when that single line exceeds
        // MAX_CHARS.
        while (items.size() > 1 && (totalLen > MAX_CHARS || items.size() > MAX_ITEMS)) {
            totalLen -= items.remove(0).length();
            removed++;
        }
        return removed;
    }

    // ──────── RecyclerView.Adapter 实现 ────────

    static class VH extends RecyclerView.ViewHolder {
        final ItemTerminalBinding binding;
        VH(@NonNull ItemTerminalBinding b) { super(b.getRoot()); binding = b; }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemTerminalBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // 对象类型为 CharSequence（可能是 Spannable），TextView 直接支持
        holder.binding.terminalLine.setText(items.get(position));
    }

    @Override
    public int getItemCount() { return items.size(); }
}
