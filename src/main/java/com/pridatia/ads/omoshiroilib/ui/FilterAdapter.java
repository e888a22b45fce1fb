/*
 * Supplies a RecyclerView with one row per FilterType, each showing a thumbnail and display name
 * taken from FilterHelper. The adapter tracks a single selected position and styles that row with
 * a highlight background and the primary colour, while all other rows get no background and white
 * text. Tapping a row moves the selection, rebinds every row so the old highlight clears, and then
 * tells the registered listener which filter was chosen.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterHelper;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;

import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    List<FilterType> filters;
    /**
     * Index of the highlighted row, starting at the first item; it is never checked against the
     * list size.
     */
    int selectedPosition = 0;
    private Context context;
    OnFilterSelectedListener listener;

    public FilterAdapter(Context context, List<FilterType> filterTypes) {
        this.filters = filterTypes;
        this.context = context;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without attaching to the parent; RecyclerView adds the row
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        ViewHolder itemViewHolder = new ViewHolder(v);
        // Child views are looked up once here and cached in the holder. An id missing from the
        // layout leaves its field null, which is why onBindViewHolder checks each field before
        // use.
        itemViewHolder.thumbImage = v.findViewById(R.id.filter_thumb_image);
        itemViewHolder.nameText = v.findViewById(R.id.filter_thumb_name);
        itemViewHolder.rootLayout = v.findViewById(R.id.filter_root);
        itemViewHolder.imagePanel = v.findViewById(R.id.filter_img_panel);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, final int position) {
        FilterType ft = filters.get(position);
        if (holder.thumbImage != null) holder.thumbImage.setImageBitmap(FilterHelper.getThumbnail(context, ft));
        if (holder.nameText != null) holder.nameText.setText(FilterHelper.getDisplayName(ft));
        // Both branches set the background and the text colour because recycled holders keep their
        // last styling; without the else branch, a row reused from the selected one would stay
        // highlighted.
        if (position == selectedPosition) {
            if (holder.imagePanel != null)
                holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
            if (holder.nameText != null)
                holder.nameText.setTextColor(context.getResources().getColor(R.color.primary_color));
        } else {
            if (holder.imagePanel != null)
                holder.imagePanel.setBackgroundResource(0);
            if (holder.nameText != null)
                holder.nameText.setTextColor(Color.WHITE);
        }
        // The click handler captures the position from bind time. Every selection change rebinds
        // all rows, so each handler is replaced with the current position.
        if (holder.rootLayout != null) holder.rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        // A full refresh is used because both the newly selected row and the
                        // previously selected one must be restyled.
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onFilterSelected(filters.get(position));
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return filters == null ? 0 : filters.size();
    }

    public void setOnFilterChangeListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterType filterType);
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView nameText;
        FrameLayout rootLayout;
        FrameLayout imagePanel;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
