/*
 * Binds an array of ringtones to rows showing the title and a formatted duration. A tap starts
 * SimilarRingtonesNavActivity with the ringtone's category and id as extras. setRingtones swaps in
 * a whole new array and redraws every row.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;

import ringtones.Ringtone;

/**
 * Rows of ringtones (title and duration). A tap opens the ringtone pager on the ringtone's
 * category, starting at that ringtone.
 */
class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.RowHolder> {

    private final Activity activity;
    private Ringtone[] ringtones = new Ringtone[0];

    RingtoneListAdapter(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    void setRingtones(Ringtone[] ringtones) {
        // Keeps the caller's array itself, not a copy. It must not be null, since getItemCount
        // reads its length.
        this.ringtones = ringtones;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.ringtone_list_item, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        Ringtone ringtone = ringtones[position];
        holder.titleView.setText(ringtone.title);
        // The duration is passed as the single argument of the ringtone_duration format string.
        holder.durationView.setText(activity.getString(R.string.ringtone_duration, ringtone.duration));
        // The listener is set on every bind because recycled rows show other ringtones.
        holder.itemView.setOnClickListener(view -> openPager(ringtone));
    }

    private void openPager(Ringtone ringtone) {
        Intent intent = new Intent(activity, SimilarRingtonesNavActivity.class);
        // Both extras come from the ringtone itself, not from the row position, so they stay right
        // after the array is swapped.
        intent.putExtra("category_id", ringtone.categoryId);
        intent.putExtra("ringtone_id", ringtone.id);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return ringtones.length;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView durationView;

        RowHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtRingtoneTitle);
            durationView = itemView.findViewById(R.id.txtRingtoneDuration);
        }
    }
}
