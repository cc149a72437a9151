package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerItemClickListener under the callback names kkonClick and kkonLongClick.
 */
public class RecyclerItemClickListener2 extends RecyclerItemClickListener {

    public interface ItemClickListener {
        void kkonClick(View view, int position);

        void kkonLongClick(View view, int position);
    }

    public RecyclerItemClickListener2(Context context, RecyclerView recyclerView, final ItemClickListener listener) {
        super(context, recyclerView, new OnItemClickCallback() {
            @Override
            public void KK_Touch_RecyclerClick_Listener_oneClick(View view, int position) {
                listener.kkonClick(view, position);
            }

            @Override
            public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {
                listener.kkonLongClick(view, position);
            }
        });
    }
}
