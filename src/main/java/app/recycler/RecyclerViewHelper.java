package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;

import app.loading.ListLoadingHelper;

/**
 * Attaches a loading indicator to a list whose adapter is already set, and takes it off again.
 */
public class RecyclerViewHelper {

    /** Shows the indicator until the list has items, at most timeoutMs. */
    public static ListLoadingHelper attachLoadingHelper(Context context, RecyclerView recyclerView, int timeoutMs) {
        detachLoadingHelper(recyclerView);
        ListLoadingHelper helper = new ListLoadingHelper(context, recyclerView, timeoutMs);
        recyclerView.setTag(R.id.list_loading_helper, helper);
        return helper;
    }

    public static void detachLoadingHelper(RecyclerView recyclerView) {
        Object helper = recyclerView.getTag(R.id.list_loading_helper);
        if (helper instanceof ListLoadingHelper) {
            ((ListLoadingHelper) helper).release();
        }
        recyclerView.setTag(R.id.list_loading_helper, null);
    }
}
