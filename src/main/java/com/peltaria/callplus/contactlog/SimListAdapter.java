/*
 * Binds a labels array and a parallel array of enabled flags to RecyclerView rows inflated from
 * sim_list_item, and passes taps back through OnSimSelectedListener. The row count follows the
 * labels alone, so the flags array may be shorter.
 */
package com.peltaria.callplus.contactlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;

/**
 * The phone accounts (SIMs) of the SIM chooser, one row each. A disabled row is dimmed and can't
 * be tapped; a tap on an enabled row reports its position.
 */
public class SimListAdapter extends RecyclerView.Adapter<SimListAdapter.SimViewHolder> {

    public interface OnSimSelectedListener {
        void onSimSelected(int position);
    }

    private final LayoutInflater inflater;
    private final String[] labels;
    /**
     * Parallel to labels by index. A position past its end counts as disabled.
     */
    private final boolean[] enabled;
    private final OnSimSelectedListener listener;

    public SimListAdapter(Context context, String[] labels, boolean[] enabled, OnSimSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
        this.enabled = enabled;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimViewHolder(inflater.inflate(R.layout.sim_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimViewHolder holder, int position) {
        // The bounds check keeps a short flags array from throwing. With 3 labels and 2 flags, row
        // 2 is shown dimmed.
        boolean isEnabled = position < enabled.length && enabled[position];
        holder.label.setText(labels[position]);
        holder.itemView.setEnabled(isEnabled);
        holder.itemView.setAlpha(isEnabled ? 1f : 0.4f);
        // Disabled rows get a null listener because holders are recycled. A holder rebound from an
        // enabled row would otherwise keep its old listener. The position is read at tap time, not
        // bind time.
        holder.itemView.setOnClickListener(isEnabled
                ? v -> listener.onSimSelected(holder.getAdapterPosition())
                : null);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    static class SimViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        SimViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtSimLabel);
        }
    }
}
