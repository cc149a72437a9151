/*
 * Shows filter thumbnails in a RecyclerView and reports taps to a listener. A tap passes that
 * thumbnail's filter to the listener, records the tapped position and rebinds every row.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private Context context;
    private List<ThumbnailItem> filters;
    private FilterSelectedListener listener;


    /**
     * Starts at the first item and is updated to the tapped position.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context, List<ThumbnailItem> filters,
                         FilterSelectedListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        // Binds only the bitmap; the click listener captures this item and position, so each bind
        // sets a new listener.
        final ThumbnailItem item = this.filters.get(position);
        holder.image.setImageBitmap(item.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the position is stored and all rows are rebound through
                // notifyDataSetChanged.
                listener.onFilterSelected(item.filter);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_item, parent, false);


        return new FilterViewHolder(itemView);
    }

    /**
     * Receives the Filter of the tapped thumbnail.
     */
    public interface FilterSelectedListener {
        void onFilterSelected(Filter filter);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_filter);

        }
    }
}
