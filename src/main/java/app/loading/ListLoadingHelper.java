/*
 * Keeps a loading indicator next to a list until the list's adapter reports items or a timeout
 * fires, whichever happens first. The constructor inserts the indicator into the list's parent
 * right after the list, follows the adapter it finds at that moment, and schedules the timeout;
 * release undoes all three. Once hidden, the indicator is never shown again by this class.
 */
package app.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;

/**
 * A loading indicator beside a list, shown until the list's adapter holds items or the time given
 * has passed, whichever comes first. Made and removed by RecyclerViewHelper.
 */
public class ListLoadingHelper {

    private final RecyclerView recyclerView;
    private final View indicator;
    /**
     * Bound to the main looper so the timed hide runs on the UI thread; release clears every
     * message on it, and the only one ever posted is this helper's own hide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }
    };
    private RecyclerView.Adapter<?> adapter;

    public ListLoadingHelper(@NonNull Context context, @NonNull RecyclerView recyclerView, int timeoutMs) {
        this.recyclerView = recyclerView;
        // Inflated without a parent; if the list has no ViewGroup parent the indicator is never
        // attached, and hiding it then has no visible effect.
        indicator = LayoutInflater.from(context).inflate(R.layout.loading_indicator, null, false);
        if (recyclerView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            parent.addView(indicator, parent.indexOfChild(recyclerView) + 1);
        }
        adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        handler.postDelayed(this::hide, timeoutMs);
        // Hides at once when the adapter already holds items, without waiting for a change.
        update();
    }

    private void update() {
        if (adapter != null && adapter.getItemCount() > 0) {
            hide();
        }
    }

    private void hide() {
        indicator.setVisibility(View.GONE);
    }

    /** Takes the indicator away and stops following the list. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            adapter = null;
        }
        if (indicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
    }
}
