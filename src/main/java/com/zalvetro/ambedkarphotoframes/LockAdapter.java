/*
 * Shows images from an untyped list in a RecyclerView, each with a lock overlay driven by
 * AppData.lockStates at the same position. Each item is handed straight to Glide as the load
 * source. Connection status is read once, when the adapter is built.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class LockAdapter extends RecyclerView.Adapter<LockAdapter.LockViewHolder> {
    private Context context;
    /**
     * Elements of any type, each passed directly to Glide's load.
     */
    List<Object> items;
    int itemHeight,width;
    Boolean connected;
    ConnectionChecker helper;


    public LockAdapter(Context context, List<Object> items,int width, int itemHeight) {
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        this.width = width;

        helper = new ConnectionChecker(context);
        // Stored once here and not checked again on bind.
        connected = helper.connectingornot();



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LockViewHolder holder, int position) {
        // Image and overlay each get half of itemHeight, e.g. 400 gives 200 px.
        holder.image.getLayoutParams().height = itemHeight/2;
        holder.lockLayout.getLayoutParams().height = itemHeight/2;
        Glide.with(context).load(items.get(position)).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(holder.image);


        // lockStates needs at least as many entries as items, since every bound position is looked
        // up directly.
        if (AppData.lockStates.get(position))
        {
            holder.lockLayout.setVisibility(View.VISIBLE);
        }
        else
            holder.lockLayout.setVisibility(View.GONE);



    }

    @Override
    public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frameslock, parent, false);


        return new LockViewHolder(itemView);
    }

    public class LockViewHolder extends  RecyclerView.ViewHolder {



        ImageView image;

        RelativeLayout lockLayout;
        public LockViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_frames);
            lockLayout = itemView.findViewById(R.id.rel_lock);

        }
    }

}
