/*
 * Shows one row of pro-mode options in a RecyclerView. Each item is a pro_option_item TextView
 * whose text is the ColorLabels label of its name after the first cut characters. A tap passes the
 * item's adapter position to an IntConsumer. The wrapper adapters in this package each build one
 * with their own cut and listener, and use labels to build a name-to-label map with the same rule.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * The list of one pro-mode option row, shared by the option adapters: shows the label of each
 * mode name and reports the position of a tapped item.
 */
public class BaseOptionAdapter extends RecyclerView.Adapter<BaseOptionAdapter.Holder> {

    private final Context context;
    private final List<String> names;
    /** Length of the prefix dropped from a name before its label is looked up. */
    private final int cut;
    private final IntConsumer listener;

    BaseOptionAdapter(Context context, List<String> names, int cut, IntConsumer listener) {
        this.context = context;
        this.names = names;
        this.cut = cut;
        this.listener = listener;
    }

    /** Maps each known mode name to its label. */
    static Map<String, String> labels(int cut, String... names) {
        Map<String, String> options = new LinkedHashMap<>();
        for (String name : names) {
            // E.g. with cut 11, "focus_mode_auto" gives "auto" and the label "Auto". A name
            // shorter than cut makes substring throw. LinkedHashMap keeps the argument order, and
            // a repeated name keeps its first position but takes the last label.
            options.put(name, ColorLabels.getLabel(name.substring(cut)));
        }
        return options;
    }

    /**
     * names is kept by reference, so a caller that changes that list calls this to redraw the
     * rows.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.pro_option_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Taps on an item with no adapter position, such as one being removed, are dropped
            // rather than reported as -1.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.accept(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * The label is computed again on every bind from names at that position, with the same cut
     * rule as labels.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(ColorLabels.getLabel(names.get(position).substring(cut)));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
