package com.melnera.amongusremote;

import static com.melnera.amongusremote.SshTestServer.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SSH output turned into one rendered item per line. */
@RunWith(RobolectricTestRunner.class)
public class TerminalAdapterTest {
    private final TerminalAdapter adapter = new TerminalAdapter();
    private RecyclerView list;

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }

    private Spanned item(int i) {
        TerminalAdapter.VH vh = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(vh, i);
        return (Spanned) ((TextView) vh.itemView).getText();
    }

    private static <T> T span(Spanned s, int at, Class<T> type) {
        T[] spans = s.getSpans(at, at + 1, type);
        return spans.length == 0 ? null : spans[0];
    }

    @Test
    public void shellOutputShowsLineByLine() {
        for (String chunk : new String[] {"$ ", "ls\nfile1\n$ ", "echo hi\n$ ", "x"}) {
            adapter.addChunk(chunk);
        }
        assertEquals(Arrays.asList("$ ls", "file1", "$ echo hi", "$ x"), items(list));
    }

    @Test
    public void escapesBecomeSpansOrNothing() {
        adapter.addChunk("\u001b[31mred\u001b[0m plain \u001b[1;4mbu\u001b[0m\n");
        adapter.addChunk("\u001b[38;5;196mx\u001b[38;2;1;2;3my\u001b[92mz\u001b[0m\n");
        adapter.addChunk("\u001b[2J\u001b[H\u001b]0;title\u0007\u001b(Bab\bc\n");
        assertEquals(Arrays.asList("red plain bu", "xyz", "ac"), items(list));

        Spanned first = item(0);
        assertEquals(0xffcd3131, span(first, 0, ForegroundColorSpan.class).getForegroundColor());
        assertEquals(null, span(first, 4, ForegroundColorSpan.class));
        assertEquals(Typeface.BOLD, span(first, 10, StyleSpan.class).getStyle());
        assertEquals(null, span(first, 4, StyleSpan.class));
        assertEquals(true, span(first, 11, UnderlineSpan.class) != null);
        assertEquals(null, span(first, 8, UnderlineSpan.class));

        Spanned second = item(1);
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) colors[i] = span(second, i, ForegroundColorSpan.class).getForegroundColor();
        assertArrayEquals(new int[] {Color.rgb(255, 0, 0), Color.rgb(1, 2, 3), 0xff23d18b}, colors);
        assertEquals(0, item(2).getSpans(0, 2, Object.class).length);
    }

    @Test
    public void snapshotReplacesContent() {
        adapter.addChunk("old\npartial");
        adapter.setSnapshot("a\nb\nc");
        assertEquals(Arrays.asList("a", "b", "c"), items(list));
        adapter.addChunk("d\n");
        assertEquals(Arrays.asList("a", "b", "cd"), items(list));
        adapter.setSnapshot("");
        assertEquals(Arrays.asList(), items(list));
    }
}
