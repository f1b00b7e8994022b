/*
 * Checks that tapping a letter on the contacts layout's fast scroller scrolls the list to that
 * letter's first row. Sixty names in six letter sections fill a RecyclerView through a minimal
 * adapter. The scroller is given an indicator for each section's first row. The default scroller
 * is turned off, so the registered selection callback is the only thing that moves the list, and
 * it also records each position it receives.
 */
package com.peltaria.callplus.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ContactsBinding;

import com.reddit.indicatorfastscroll.FastScrollItemIndicator;
import com.reddit.indicatorfastscroll.FastScrollerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsFastScrollerTest {

    /** Wired as ContactsFragment wires it: a letter on each section's first row, the callback scrolls. */
    @Test
    public void tappingALetterScrollsTheListToTheFirstContactOfThatLetter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactsBinding binding = ContactsBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());

        List<String> names = new ArrayList<>();
        // Six letters of ten names each make 60 rows in letter order, so each letter's first row
        // sits at ten times its index: A at 0, B at 10, and D at 30.
        for (String letter : new String[]{"A", "B", "C", "D", "E", "F"}) {
            for (int i = 0; i < 10; i++) {
                names.add(letter + "contact" + i);
            }
        }
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.itemsRecyclerView.setAdapter(new NamesAdapter(names));
        // The provider returns a Text indicator only where a row's first letter differs from the
        // row before, or at position 0. Every other row returns null, which gives six indicators
        // in all.
        binding.itemsFastScroller.setupWithRecyclerView(binding.itemsRecyclerView, position ->
                position == 0 || names.get(position).charAt(0) != names.get(position - 1).charAt(0)
                        ? new FastScrollItemIndicator.Text(names.get(position).substring(0, 1)) : null);
        binding.itemsFastScrollerThumb.setupWithFastScroller(binding.itemsFastScroller);
        // With the built-in scroll off, the callback's scrollToPositionWithOffset with an offset
        // of 0 decides where the list ends up, putting the chosen row at the top.
        binding.itemsFastScroller.setUseDefaultScroller(false);
        List<Integer> reported = new ArrayList<>();
        binding.itemsFastScroller.getItemIndicatorSelectedCallbacks().add((indicator, y, itemPosition) -> {
            reported.add(itemPosition);
            ((LinearLayoutManager) binding.itemsRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(itemPosition, 0);
        });
        // Idling lays out the scroller, so it has a height before tap() computes a point from it.
        shadowOf(Looper.getMainLooper()).idle();

        tap(binding.itemsFastScroller, 3, 6); // "D", the fourth of six letters
        shadowOf(Looper.getMainLooper()).idle();

        // A list of exactly [30] shows the callback fired once, with D's first row.
        assertEquals(List.of(30), reported);
        assertEquals(30, ((LinearLayoutManager) binding.itemsRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition());
    }

    /**
     * Taps the vertical centre of one of `rows` equal bands of the scroller's height. For example,
     * a height of 600 with row 3 of 6 gives y = 600 × 3.5 / 6 = 350.
     */
    private static void tap(FastScrollerView view, int row, int rows) {
        float y = view.getHeight() * (row + 0.5f) / rows;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    /**
     * Each row is a plain TextView 60 px tall, wrapped in an anonymous subclass because
     * RecyclerView.ViewHolder is abstract.
     */
    private static class NamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> names;

        NamesAdapter(List<String> names) {
            this.names = names;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed height makes the number of rows on screen independent of text measurement,
            // so scrolling to row 30 can leave it first visible.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
