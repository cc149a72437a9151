/*
 * Displays a list of images, each loaded by Glide from a string path or URL. RecyclerView inflates
 * each row in onCreateViewHolder, then onBindViewHolder sizes the image view and starts an
 * asynchronous load into it.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class CreatedFilesAdapter extends RecyclerView.Adapter<CreatedFilesAdapter.ImageViewHolder> {

    Context context;
    ArrayList<String> images;
    int width,height;


    /**
     * Takes height before width, so callers must pass them in that order.
     */
    public CreatedFilesAdapter(Context context, ArrayList<String> images, int height, int width) {
        this.images=images;
        this.context=context;
        this.width=width;
        this.height=height;
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor would throw here.
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int pos) {
        // Integer division: width 1080 and height 1920 give cells of 360 by 640.
        imageViewHolder.imageView.getLayoutParams().height = height/3;
        imageViewHolder.imageView.getLayoutParams().width = width/3;
        // Loading and failure show the same drawable, so a broken path looks like one still
        // loading.
        Glide.with(context).load(images.get(pos)).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(imageViewHolder.imageView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycreatedfiles_sub, viewGroup, false);
        return new ImageViewHolder(view);
    }
    private final Random random = new Random();

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain img_createdfile, or binding hits a null view.
            this.imageView = itemView.findViewById(R.id.img_createdfile);
        }
    }
}
