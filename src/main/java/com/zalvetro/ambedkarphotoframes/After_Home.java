package com.zalvetro.ambedkarphotoframes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the frames with their locks. An unlocked frame asks for a photo from the gallery, which
 * then goes to the crop screen.
 */
public class After_Home extends AppCompatActivity {

    int galleryRequestCode = 35;
    RecyclerView frameRecycler;
    LockAdapter lockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_home);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        List<Object> frames = new ArrayList<>();
        for (int frameId : Editing_PhotoFrames.frameIds) {
            frames.add(frameId);
        }
        frameRecycler = findViewById(R.id.recycler_frames);
        lockAdapter = new LockAdapter(this, frames, displayMetrics.widthPixels, displayMetrics.heightPixels / 3);
        frameRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        frameRecycler.setAdapter(lockAdapter);
        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, frameRecycler, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void KK_Touch_RecyclerClick_Listener_onClick(View view, int position) {
                if (AppData.lockStates.get(position)) {
                    Toast.makeText(After_Home.this, "THIS FRAME IS LOCKED: UNLOCK IT FROM THE FRAMES OF THE EDITOR", Toast.LENGTH_LONG).show();
                } else {
                    AppData.frameIndex = position;
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
                }
            }

            @Override
            public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * One flag per frame, by the rule of Editing_PhotoFrames' frame list: frames listed in
     * AppData.lockableFrames read the flag stored under the next AppData.lockKeys key (locked until
     * a reward stores false), the others are unlocked.
     */
    void fillLockStates() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        List<Integer> lockable = Arrays.asList(AppData.lockableFrames);
        AppData.lockStates.clear();
        int counter = 0;
        for (int i = 0; i < Editing_PhotoFrames.frameIds.length; i++) {
            if (lockable.contains(i)) {
                AppData.lockStates.add(prefs.getBoolean(AppData.lockKeys[counter++], true));
            } else {
                AppData.lockStates.add(false);
            }
        }
    }

    // Filled before the grid first shows, and again when the screen comes back, so a frame unlocked
    // in the editor shows unlocked.
    @Override
    protected void onResume() {
        super.onResume();
        fillLockStates();
        lockAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            CropUtils.mediaUri = data.getData();
            startActivity(new Intent(this, CropImage.class));
        }
    }
}
