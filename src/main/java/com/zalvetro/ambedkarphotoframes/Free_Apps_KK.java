/*
 * Shows AppData.freeApps in a two-column staggered grid, with one card per entry holding its icon,
 * its name and an install button. A tap on the card, through RecyclerItemClickListener, and a
 * press of the button both call openApp. openApp fires an ACTION_VIEW intent at the entry's url.
 * The adapter reads the static list directly for each count and bind, with no copy, so the list
 * has to be filled before this screen opens.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

/**
 * Grid of the free apps catalogue that KK_Home loaded into AppData.freeApps. A tap on an app
 * or on its install button opens its link.
 */
public class Free_Apps_KK extends AppCompatActivity {

    RecyclerView freeAppsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_apps);
        freeAppsRecycler = findViewById(R.id.recycler_freeapps);
        freeAppsRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        freeAppsRecycler.setAdapter(new FreeAppsAdapter());
        // The tap callback gets the adapter position, which indexes the same list the adapter
        // counts.
        freeAppsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), freeAppsRecycler,
                new RecyclerItemClickListener.OnItemClickCallback() {
                    @Override
                    public void KK_Touch_RecyclerClick_Listener_onClick(View view, int position) {
                        openApp(position);
                    }

                    @Override
                    public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {
                    }
                }));
    }

    void openApp(int position) {
        // The position picks an entry of AppData.freeApps, and Uri.parse turns its link into the
        // intent's data.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.freeApps.get(position).getAppUrl())));
    }

    private class FreeAppsAdapter extends RecyclerView.Adapter<FreeAppViewHolder> {
        @Override
        public int getItemCount() {
            return AppData.freeApps.size();
        }

        @Override
        public FreeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FreeAppViewHolder(getLayoutInflater().inflate(R.layout.moreapps_topapps, parent, false));
        }

        @Override
        public void onBindViewHolder(FreeAppViewHolder holder, final int position) {
            AppEntry app = AppData.freeApps.get(position);
            // Glide loads the icon from its url, and the loading image shows both while it
            // downloads and if it fails.
            Glide.with(Free_Apps_KK.this).load(app.getImgUrl()).placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img).into(holder.iconImage);
            holder.appNameText.setText(app.getAppName());
            // Holders are recycled, so each bind sets a new listener that captures the position
            // being bound.
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position);
                }
            });
        }
    }

    /**
     * The holder looks up the card's three views once, so later binds only fill them.
     */
    static class FreeAppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView appNameText;
        Button installButton;

        FreeAppViewHolder(View v) {
            super(v);
            iconImage = v.findViewById(R.id.img_icon);
            appNameText = v.findViewById(R.id.txt_app_name);
            installButton = v.findViewById(R.id.btn_install_now);
        }
    }
}
