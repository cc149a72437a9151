/*
 * Lists frame images in a RecyclerView in one of two modes fixed at construction. With useArray it
 * shows drawableIds as square tiles a quarter of the given width with no lock overlay. Otherwise
 * it shows dataList items sized from width and height, with a lock overlay where
 * AppData.lockStates holds true at the same position. Glide loads each image and shows a loading
 * placeholder both while loading and on error.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder> {
    private Context context;
    int drawableIds[];
    LayoutInflater inflater;
    /**
     * Reference dimensions in pixels from which each tile size is derived.
     */
    int width,height;
    /**
     * Decides which source drives both the item count and binding.
     */
    boolean useArray = false;
    ArrayList<Parse_Data> dataList;


    public FramesAdapter(Context context, int[] drawableIds, ArrayList<Parse_Data> dataList, int width, int height, boolean useArray) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.width = width;
        this.height = height;
        this.useArray = useArray;
        this.dataList = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



    }

    @Override
    public int getItemCount() {

        // Only the chosen source is read here, so the other one is never touched in that mode.
        if (useArray)
            return drawableIds.length;
        else
            return dataList.size();
    }

    @Override
    public FramesAdapter.FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        View view = inflater.inflate(R.layout.frameslock,viewGroup,false);
        return new FramesAdapter.FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FramesAdapter.FrameViewHolder viewHolder, int i) {


        try
        {


            if (useArray)
            {
                // Width over 4 on both sides, e.g. width 1080 gives 270 px squares.
                viewHolder.image.getLayoutParams().height = width/4;
                viewHolder.image.getLayoutParams().width = width/4;


                // Array mode always hides the lock overlay, which also clears it on a recycled
                // row.
                viewHolder.lockLayout.setVisibility(View.GONE);

                if (i<drawableIds.length)
                    Glide.with(context).load(drawableIds[i]).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(viewHolder.image);

                else
                {
                    return;
                }

            }

            else
            {
                // List mode uses height over 7 for the height and width over 2.5 for the width,
                // e.g. 1080 by 1920 gives 274 by 432 px.
                viewHolder.image.getLayoutParams().height = height/7;
                viewHolder.image.getLayoutParams().width = (int)(width/2.5);

                viewHolder.lockLayout.getLayoutParams().height = height/7;
                viewHolder.lockLayout.getLayoutParams().width = (int)(width/2.5);
                viewHolder.image.setPadding(0,0,0,0);


                // A position with no lockStates entry keeps whatever overlay visibility the
                // recycled row already had.
                if (i<AppData.lockStates.size())
                {
                    if (AppData.lockStates.get(i))
                    {
                        viewHolder.lockLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.lockLayout.setVisibility(View.GONE);
                    }
                }


                if (i<dataList.size()){

                    Parse_Data item = dataList.get(i);


                    Glide.with(context).load(item.getDrawableId()).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(viewHolder.image);

                }
                else
                    return;

            }




        }
        catch (Exception e)
        {
            // An exception while binding leaves the row as it stands rather than crashing the
            // list.
            return;
        }


    }


    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;
        RelativeLayout lockLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_frames);
            card = itemView.findViewById(R.id.card_frames);
            lockLayout = itemView.findViewById(R.id.rel_lock);



        }
    }
}
