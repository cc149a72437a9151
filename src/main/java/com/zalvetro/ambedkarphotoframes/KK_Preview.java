/*
 * Decodes the file named by the intent's "final_image_path" extra into the preview and offers two
 * actions. Share lists AppData.shareTargets in a dialog and maps the chosen index onto
 * sharePackages. Past the end of that array it falls back to the system chooser. In both cases the
 * file goes out as a FileProvider content uri with read permission granted. Delete asks in a
 * custom dialog. On yes it removes the file, passes its path to MyCreatedFiles so the grid drops
 * it, and closes the screen.
 */
package com.zalvetro.ambedkarphotoframes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows a saved picture (the "final_image_path" extra) and shares or deletes it.
 */
public class KK_Preview extends AppCompatActivity {

    /**
     * The app each entry of AppData.shareTargets sends to, in the same order; MORE, the last,
     * goes through the system chooser.
     */
    static final String[] sharePackages = {"com.google.android.gm", "com.pinterest", "com.instagram.android",
            "com.linkedin.android", "com.lenovo.anyshare.gps", "com.skype.raider", "com.bsb.hike",
            "com.twitter.android", "com.whatsapp", "com.facebook.katana"};

    String imagePath;
    ImageView previewImage;
    Dialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_preview);
        // The caller sets this; without the extra, nothing is decoded.
        imagePath = getIntent().getStringExtra("final_image_path");
        previewImage = findViewById(R.id.img_preview);
        if (imagePath != null) {
            // decodeFile returns null for a file it can't read, which leaves the view blank.
            previewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(KK_Preview.this)
                        .setItems(AppData.shareTargets.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here is an example. WHATSAPP's entry must sit at index 8,
                                // matching "com.whatsapp". The last entry, MORE, is at or past
                                // sharePackages.length, so null is passed and the chooser opens.
                                shareImage(which < sharePackages.length ? sharePackages[which] : null);
                            }
                        }).show();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Delete();
            }
        });
    }

    /**
     * Sends the picture to the given app, or through the chooser when packageName is null.
     */
    void shareImage(String packageName) {
        // The authority is the package name plus ".provider". It has to match the app's declared
        // FileProvider, and the file has to lie under one of its paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // This lets the receiving app read the content uri without a storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(share, "SHARE IMAGE USING"));
            return;
        }
        // Pinning the package skips the chooser, so an app that isn't installed shows up as
        // ActivityNotFoundException and gets a toast.
        share.setPackage(packageName);
        try {
            startActivity(share);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "APP NOT INSTALLED", Toast.LENGTH_SHORT).show();
        }
    }

    public void Dialog_Delete() {
        deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.kk_dialog);
        // The kk_dialog layout is reused, so its views are relabelled after showing: btn_close
        // acts as YES and btn_cancel as NO.
        deleteDialog.show();
        ((TextView) deleteDialog.findViewById(R.id.txt_title)).setText("DELETE THIS IMAGE?");
        Button cancelButton = deleteDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("NO");
        Button confirmButton = deleteDialog.findViewById(R.id.btn_close);
        confirmButton.setText("YES");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted first, then its path goes to MyCreatedFiles, which removes
                // it from the grid's list.
                new File(imagePath).delete();
                MyCreatedFiles.MyCreatedFiles_loadingupdate(imagePath, true);
                deleteDialog.dismiss();
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only the dialog; the file and the preview stay.
                deleteDialog.cancel();
            }
        });
    }
}
