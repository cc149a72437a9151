/*
 * Lets the user set a photo under one of thirteen frame overlays, add a text sticker, apply photo
 * filters and save the composed screen area as a JPEG. The photo comes from AppState.sampleBitmap
 * at start, or later from the camera or gallery through onActivityResult. onCreate loads fonts,
 * builds the frame list from frameIds and stored lock flags, wires the toolbar and starts a thread
 * that renders filter thumbnails. A locked frame is unlocked by a rewarded video: the tap stores
 * its index in AppData.frameIndex and onRewarded stores a false flag for it. Method_For_save
 * writes the snapshot, adds it to MediaStore and opens KK_Preview, sometimes after an
 * interstitial.
 */
package com.zalvetro.ambedkarphotoframes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own FilterAdapter listener. onCreate passes this to the adapter, so a tap on
 * a filter thumbnail comes back to onFilterSelected.
 */
public class Editing_PhotoFrames extends Activity implements FilterAdapter.FilterSelectedListener {

    /**
     * touchableImage holds the photo and gets an ImageTouchListener each time a new bitmap is set.
     * framableImage holds the frame drawable and sits over it.
     */
    ImageView touchableImage, framableImage;
    RecyclerView frameRecycler;
    /**
     * There is one Typeface per font spinner position, 0 to 18, all loaded from assets in
     * onCreate. The spinner listener and FontListAdapter.getView map positions to these fields in
     * the same order, so a new font must be added at the same index in both switches.
     */
    Typeface beautyMountainsFont, bonaroFont, bunchBlossomsFont, cookiemonsterFont, gothicJokerFont, highSchoolFont,
            kbzipadeeFont, kgPrimaryDotsFont, lemonJellyFont, loveBeatFont, malvineFont, oldSportFont, painterFont,
            quiteMagicalFont, remachineScriptFont, sheRocksFont, silverstoneFont, sweetSensationsFont, theBombFont;
    TextView statusText;

    /**
     * This is the unfiltered source photo. onFilterSelected reads it but never writes the filtered
     * result back into it.
     */
    Bitmap selectedBitmap;

    /**
     * This is static, so it holds the view of the most recently created instance. onCreate sizes
     * it to the full screen height and one eighth of the screen width.
     */
    public static LinearLayout firstLayout;

    SharedPreferences sharedPrefs;
    public static Context appContext;
    SharedPreferences.Editor prefsEditor;
    ImageView closeButton, galleryButton, framesButton, textButton, filtersButton, saveButton;
    LinearLayout spinnerLayout, galleryLayout, cameraLayout, textLayout;
    RelativeLayout secondContainer, photoLayout, textContainer, imageContainer, textPreviewContainer;
    EditText textInput;
    Uri cameraUri;
    /**
     * A new Dialog is built and assigned here on every showTextPreviewDialog call. The previous
     * one is dropped once it has been cancelled.
     */
    static Dialog textPreviewDialog;
    Spinner fontSpinner, typeSpinner;
    /**
     * Both values are read from the display metrics in onCreate, and most sizes are integer
     * fractions of them. For example, a width of 1080 gives 135-pixel icons in Dialog_Photo and
     * 90-pixel rows for the text input.
     */
    static int screenWidth, screenHeight;
    /**
     * This is the shadow offset, in pixels, that textAsBitmap passes to setShadowLayer together
     * with shadowRadius.
     */
    int shadowDx = 1, shadowDy = 1;
    TextView titleText;
    TextView colorText;
    Button cancelButton;

    /**
     * It holds the last text rendered by textAsBitmap when OK is tapped in the text dialog. A new
     * Text_Clipart is built from it.
     */
    public static Bitmap textBitmap;
    boolean isOnline;
    ConnectionChecker networkChecker;

    Dialog exitDialog;
    InterstitialAd interstitialAd;
    String textValue;

    File appFolder, savedFile;
    String folderPath, finalImagePath;
    String[] fontNames;
    ArrayList<String> typeNames;
    /**
     * This is a copy of AppData.lockableFrames. onCreate and onRewarded use contains(i) and
     * get(counter) on it to pair frame indexes with AppData.lockKeys entries.
     */
    ArrayList<Integer> lockableFrames;
    int frameIndex;
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery pick. They
     * only need to differ from each other.
     */
    int cameraRequestCode = 12;
    int galleryRequestCode = 35;
    Typeface defaultTypeface;
    Text_Clipart textClipart;
    /**
     * lockableCount starts at 0 and goes up once per lockable frame in the onCreate loop, where it
     * indexes AppData.lockKeys. It is never reset, so that loop runs correctly only once per
     * instance.
     */
    int savedCount, sdkVersion, lockableCount = 0;
    /**
     * adsEnabled is the ConnectionChecker result taken in onCreate. It decides whether a locked
     * frame tap loads a rewarded ad and whether saving tries an interstitial.
     */
    boolean adsEnabled;
    Boolean isModernSdk;

    Button confirmButton;

    RecyclerView colorRecycler;
    /**
     * Swatches 0 to 9 are parsed from this array by position. A tap on the last cell, position 10,
     * opens the colour picker, so that entry is never parsed.
     */
    String[] colorHexes = {"#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333",
            "#65b200", ""};
    /**
     * This is the colour the OK button passes to textAsBitmap. Both the swatch row and the colour
     * picker update it.
     */
    int textColor = Color.BLACK;
    ColorAdapter colorAdapter;
    /**
     * It starts at 0, the Java default, and is passed as the blur radius of the text shadow.
     */
    int shadowRadius;

    Bitmap originalBitmap, filteredBitmap;
    /**
     * This list object is shared with filterAdapter. Thumbnail_process refills it in place instead
     * of replacing it, so the adapter keeps seeing the same list.
     */
    List<com.zomato.photofilters.utils.ThumbnailItem> filterThumbs;

    FilterAdapter filterAdapter;
    RecyclerView filterRecycler;
    ImageView okButton;

    Dialog internetDialog;
    /**
     * This is set when the interstitial from KK_Start closes and the preview is opened.
     */
    boolean returnedFromAd = false;

    ImageView unknownImage;
    ContextHolder contextHolder;
    SharedPreferences prefs;
    ArrayList<Parse_Data> frameItems;
    /**
     * This progress dialog covers the wait while a rewarded ad loads. It is dismissed when the ad
     * loads, fails, or grants the reward.
     */
    private ProgressDialog unlockProgress;
    private RewardedVideoAd rewardedAd;
    ConnectionChecker adsNetwork;
    int paletteColor = Color.BLACK;
    FramesAdapter frameAdapter;
    /**
     * Adapter positions, AppData.frameIndex and AppData.lockableFrames all index this array of 13
     * frames.
     */
    static int[] frameIds = {R.drawable.ambedkar_frame1, R.drawable.ambedkar_frame2,
            R.drawable.ambedkar_frame3, R.drawable.ambedkar_frame4, R.drawable.ambedkar_frame5,
            R.drawable.ambedkar_frame6, R.drawable.ambedkar_frame7, R.drawable.ambedkar_frame8,
            R.drawable.ambedkar_frame9, R.drawable.ambedkar_frame10, R.drawable.ambedkar_frame11,
            R.drawable.ambedkar_frame12, R.drawable.ambedkar_frame13
    };

    static {
        System.loadLibrary("NativeImageProcessor");  // native code used by the photo filters
    }

    /**
     * Finds the largest power of two that still leaves the decoded image at least reqWidth by
     * reqHeight. For example, with a 4000x3000 image and 100x100 requested, the halves are 2000
     * and 1500. The loop doubles 1 to 2, 4, 8 and 16, then stops because 1500/16 is 93, below 100.
     * The decode at 16 is then 250x187.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps a sample size of 1 and is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Any exception while building or loading the request is printed and ignored, so onCreate
     * carries on without an ad.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adLoad = new AdRequest.Builder().build();
            interstitialAd.loadAd(adLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a MediaStore row whose DATA column points at filePath, with the current time as
     * DATE_TAKEN and a JPEG MIME type. The file must already be at that path. The Uri returned by
     * insert is not kept.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Points AppState.cameraFile at frame.jpg in the external storage root and wraps it in a file
     * Uri before starting the camera. Delete_Taken_Img builds the same path to remove the capture
     * later.
     */
    private void prepareCameraUri() {
        File captureFile = new File(Environment.getExternalStorageDirectory() + File.separator);
        AppState.cameraFile = new File(captureFile, "frame.jpg");
        cameraUri = Uri.fromFile(AppState.cameraFile);
        Action_Camera();
    }

    /**
     * Opens the picker on the current textColor. Both callback forms set the colour and repaint
     * the preview text in the same way.
     */
    private void showColorPicker() {
        new ColorPickerDialog(this, textColor, new ColorPickerDialog.ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                textColor = color;
                colorText.setTextColor(textColor);
            }

            @Override
            public void onColorSelected(int color, Boolean confirmed) {
                textColor = color;
                colorText.setTextColor(textColor);
            }
        }).show();
    }

    /**
     * Builds the text dialog from scratch on each call. It restores the font and style positions
     * saved under spin1 and spin2 and mirrors the input into the colorText preview. OK turns the
     * preview into a bitmap sticker, and close just cancels.
     */
    private void showTextPreviewDialog() {
        textPreviewDialog = new Dialog(this);
        textPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textPreviewDialog.setContentView(R.layout.text_preview);
        textPreviewDialog.setCancelable(false);
        textLayout = textPreviewDialog.findViewById(R.id.lin_text);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(5, 5, 5, 5);
        // Integer division happens first. A width of 1080 gives 216 times 3, or 648 pixels, and
        // 1084 also gives 648.
        textLayoutParams.width = (screenWidth / 5) * 3;
        textLayoutParams.gravity = Gravity.CENTER;
        textLayout.setLayoutParams(textLayoutParams);
        textContainer = textPreviewDialog.findViewById(R.id.rel_text);
        textContainer.getLayoutParams().width = screenWidth;
        textContainer.getLayoutParams().height = screenHeight / 6;
        colorText = textPreviewDialog.findViewById(R.id.txt_color);
        textPreviewContainer = textPreviewDialog.findViewById(R.id.rel_text_preview);
        textPreviewContainer.getLayoutParams().height = screenHeight / 8;
        textInput = textPreviewDialog.findViewById(R.id.edittext_writename);
        spinnerLayout = textPreviewDialog.findViewById(R.id.linspinner);
        spinnerLayout.getLayoutParams().height = screenWidth / 12;
        textInput.getLayoutParams().height = screenWidth / 12;
        textInput.setText("TEXT PREVIEW");
        textInput.setSelection(textInput.getText().length());
        fontSpinner = textPreviewDialog.findViewById(R.id.spinner_fonts);
        typeSpinner = textPreviewDialog.findViewById(R.id.spinner_types);
        // There are nineteen entries, one per font position. FontListAdapter takes its count from
        // this array, so its length sets how many fonts the spinner offers. Every row shows the
        // same sample text and differs only in typeface.
        fontNames = new String[]{"TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW"
                , "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW",
                "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW",
                "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW", "TEXT PREVIEW"};
        colorRecycler = textPreviewDialog.findViewById(R.id.recycler_clr);
        colorAdapter = new ColorAdapter(appContext, colorHexes, screenHeight, screenWidth);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setHasFixedSize(true);

        // One row that scrolls horizontally.
        colorRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), colorRecycler, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {
            }

            @Override
            public void KK_Touch_RecyclerClick_Listener_onClick(View view, int position) {
                // Positions 0 to 9 map directly to colorHexes. For example, position 7 parses the
                // eighth string. Any higher position opens the free colour picker.
                if (position <= 9) {
                    String hex = colorHexes[position];
                    paletteColor = Color.parseColor(hex);
                    textColor = paletteColor;
                    colorText.setTextColor(paletteColor);
                } else {
                    showColorPicker();
                }

            }

        }));

        fontSpinner.setAdapter(new FontListAdapter(fontNames));
        fontSpinner.getLayoutParams().height = screenHeight / 12;
        fontSpinner.getLayoutParams().width = screenWidth / 4;
        // Restores the font position last saved under spin1. With nothing stored, 0 is used.
        fontSpinner.setSelection(Getting_Share_Pref("spin1"));
        // The preview starts in defaultTypeface. That is the asset font from onCreate, or the last
        // font chosen in the spinner.
        colorText.setTypeface(defaultTypeface);

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved on each selection. defaultTypeface is also updated, so the
                // next dialog opens in the same font.
                Shared_Pref_Save("spin1", position);
                // beautyMountainsFont is set first. A position outside 0 to 18 matches no case and
                // leaves it on the preview while defaultTypeface stays unchanged.
                colorText.setTypeface(beautyMountainsFont);
                switch (position) {
                    case 0:
                        defaultTypeface = beautyMountainsFont;
                        colorText.setTypeface(beautyMountainsFont);
                        break;
                    case 1:
                        defaultTypeface = bonaroFont;
                        colorText.setTypeface(bonaroFont);
                        break;
                    case 2:
                        defaultTypeface = bunchBlossomsFont;
                        colorText.setTypeface(bunchBlossomsFont);
                        break;
                    case 3:
                        defaultTypeface = cookiemonsterFont;
                        colorText.setTypeface(cookiemonsterFont);
                        break;
                    case 4:
                        defaultTypeface = gothicJokerFont;
                        colorText.setTypeface(gothicJokerFont);
                        break;
                    case 5:
                        defaultTypeface = highSchoolFont;
                        colorText.setTypeface(highSchoolFont);
                        break;
                    case 6:
                        defaultTypeface = kbzipadeeFont;
                        colorText.setTypeface(kbzipadeeFont);
                        break;
                    case 7:
                        defaultTypeface = kgPrimaryDotsFont;
                        colorText.setTypeface(kgPrimaryDotsFont);
                        break;
                    case 8:
                        defaultTypeface = lemonJellyFont;
                        colorText.setTypeface(lemonJellyFont);
                        break;
                    case 9:
                        defaultTypeface = loveBeatFont;
                        colorText.setTypeface(loveBeatFont);
                        break;
                    case 10:
                        defaultTypeface = malvineFont;
                        colorText.setTypeface(malvineFont);
                        break;
                    case 11:
                        defaultTypeface = oldSportFont;
                        colorText.setTypeface(oldSportFont);
                        break;
                    case 12:
                        defaultTypeface = painterFont;
                        colorText.setTypeface(painterFont);
                        break;
                    case 13:
                        defaultTypeface = quiteMagicalFont;
                        colorText.setTypeface(quiteMagicalFont);
                        break;
                    case 14:
                        defaultTypeface = remachineScriptFont;
                        colorText.setTypeface(remachineScriptFont);
                        break;
                    case 15:
                        defaultTypeface = sheRocksFont;
                        colorText.setTypeface(sheRocksFont);
                        break;
                    case 16:
                        defaultTypeface = silverstoneFont;
                        colorText.setTypeface(silverstoneFont);
                        break;
                    case 17:
                        defaultTypeface = sweetSensationsFont;
                        colorText.setTypeface(sweetSensationsFont);
                        break;
                    case 18:
                        defaultTypeface = theBombFont;
                        colorText.setTypeface(theBombFont);
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The four style names in typeNames line up with the position checks below: 0 bold, 1 bold
        // italic, 2 normal, 3 italic.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, typeNames);
        typeSpinner.setAdapter(adapter);
        typeSpinner.getLayoutParams().height = screenHeight / 12;
        typeSpinner.getLayoutParams().width = screenWidth / 4;
        typeSpinner.setSelection(Getting_Share_Pref("spin2"));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Shared_Pref_Save("spin2", position);
                // The style is applied over colorText's current typeface. A font chosen after the
                // style therefore replaces the face that carried that style.
                if (position == 0)
                    colorText.setTypeface(colorText.getTypeface(), Typeface.BOLD);

                if (position == 1)
                    colorText.setTypeface(colorText.getTypeface(), Typeface.BOLD_ITALIC);

                if (position == 2)
                    colorText.setTypeface(colorText.getTypeface(), Typeface.NORMAL);
                if (position == 3)
                    colorText.setTypeface(colorText.getTypeface(), Typeface.ITALIC);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This seeds the preview with the input's starting text and font before the watcher takes
        // over.
        colorText.setText(textInput.getText().toString());
        colorText.setTypeface(defaultTypeface);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the whole input into the preview, so colorText always holds
                // what the OK button renders.
                colorText.setText(textInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        textInput.addTextChangedListener(textWatcher);

        colorText = textPreviewDialog.findViewById(R.id.txt_color);
        okButton = textPreviewDialog.findViewById(R.id.ok);
        closeButton = textPreviewDialog.findViewById(R.id.img_close);
        // Both action icons are square, a third of the screen height on each side.
        okButton.getLayoutParams().width = screenHeight / 3;
        okButton.getLayoutParams().height = screenHeight / 3;
        closeButton.getLayoutParams().width = screenHeight / 3;
        closeButton.getLayoutParams().height = screenHeight / 3;

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text comes from the preview rather than the input. An empty preview falls
                // back to the sample text, so textAsBitmap measures a non-empty string.
                textValue = colorText.getText().toString();
                if (textValue == null || textValue.length() == 0) {
                    textValue = "TEXT PREVIEW";
                }
                // Passing the preview's typeface carries both the chosen font and the style set by
                // the style spinner into the bitmap.
                textBitmap = textAsBitmap(textValue, textColor, colorText.getTypeface());
                try {
                    // Removing the previous sticker keeps at most one text clipart in
                    // imageContainer. Any exception from the removal is swallowed, so the new
                    // sticker is still added.
                    imageContainer.removeViewInLayout(textClipart);
                } catch (Exception e) {

                }
                textClipart = new Text_Clipart(Editing_PhotoFrames.this, textBitmap);
                imageContainer.addView(textClipart);
                textButton.setImageResource(R.drawable.text_img);
                textPreviewDialog.cancel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPreviewDialog.cancel();
                textButton.setImageResource(R.drawable.text_img);
            }
        });

        textPreviewDialog.show();
    }

    /**
     * Decodes an asset in two passes. The first pass only reads the bounds, and the second decodes
     * with a sample size from calculateInSampleSize. The stream is opened again because the first
     * decode has consumed it. An IOException returns null, and so can a failed decode, so callers
     * must check for null.
     */
    public static Bitmap gettingBitmapFromAssets(Context context, String fileName, int width, int height) {
        AssetManager asset = context.getAssets();

        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            is = asset.open(fileName);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            is = asset.open(fileName);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            Bitmap result = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Throws IllegalArgumentException when the file is null or missing, and IllegalStateException
     * when MediaStore cannot find it.
     */
    public static void notifySystemGallery(Context context, File bmp) {
        if (bmp == null || !bmp.exists()) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        try {
            ContentResolver cr = context.getContentResolver();
            MediaStore.Images.Media.insertImage(cr, bmp.getAbsolutePath(), bmp.getName(), null);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("File couldn't be found");
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(bmp)));
    }

    /**
     * Below Android N the camera gets the plain file Uri. From N on, a file Uri handed to another
     * app throws, so a FileProvider content Uri under the package name plus ".provider" is sent
     * instead. If no activity can take the intent, nothing happens.
     */
    public void Action_Camera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            File file = new File(cameraUri.getPath());
            Uri uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (cameraIntent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(cameraIntent, cameraRequestCode);
        }
    }

    /**
     * Rebuilds the path used by prepareCameraUri. onActivityResult calls it after the capture is
     * decoded into memory, so the file is no longer needed.
     */
    public void Delete_Taken_Img() {
        File captureFile = new File(Environment.getExternalStorageDirectory() + File.separator);
        File file = new File(captureFile, "frame.jpg");
        Log.e("Info", "file Path==>" + file.getAbsolutePath());

        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Removes the camera capture if AppState.cameraFile was set and still exists. Saving and the
     * back key both call it first.
     */
    public void Delete_Temp() {
        if (AppState.cameraFile != null && AppState.cameraFile.exists()) {
            AppState.cameraFile.delete();
        }

        if (AppState.cameraFile != null && AppState.cameraFile.exists()) {
            AppState.cameraFile.delete();
        }

    }

    /**
     * Shows the camera or gallery choice. Each action dismisses the dialog before starting its
     * intent, and its result comes back in onActivityResult under cameraRequestCode or
     * galleryRequestCode.
     */
    public void Dialog_Photo() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.photo);
        dialog.show();
        // Cancelable is turned off after show. The back key then does not close the dialog, so
        // only the three actions do.
        dialog.setCancelable(false);
        cameraLayout = dialog.findViewById(R.id.lin_Camera);
        photoLayout = dialog.findViewById(R.id.rel_photo);
        // photoLayout is one twelfth of the width tall, and each icon is one eighth of the width
        // square. For example, a width of 1080 gives 90 and 135 pixels.
        photoLayout.getLayoutParams().height = screenWidth / 12;
        galleryLayout = dialog.findViewById(R.id.lin_gallery);

        ImageView cameraImage = dialog.findViewById(R.id.img_camera);
        cameraImage.getLayoutParams().width = screenWidth / 8;
        cameraImage.getLayoutParams().height = screenWidth / 8;

        ImageView galleryImage = dialog.findViewById(R.id.img_gallery);
        galleryImage.getLayoutParams().width = screenWidth / 8;
        galleryImage.getLayoutParams().height = screenWidth / 8;

        ImageView closeImage = dialog.findViewById(R.id.img_close);
        closeImage.getLayoutParams().width = screenWidth / 8;
        closeImage.getLayoutParams().height = screenWidth / 8;

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                galleryButton.setImageResource(R.drawable.photo_img);
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prepareCameraUri();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                try {
                    // An ACTION_PICK failure is swallowed, so the dialog simply closes with no
                    // photo change.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, galleryRequestCode);
                } catch (Exception er) {

                }


            }
        });

    }

    /**
     * Shown when a locked frame is tapped while adsEnabled is false. Both buttons only close the
     * dialog, and the frame stays locked.
     */
    public void Dialog_Internet_Required() {
        internetDialog = new Dialog(this);
        internetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internetDialog.setContentView(R.layout.kk_dialog);
        // The width is the screen width divided by 1.2, so 1080 gives 900 pixels. The height wraps
        // the content.
        internetDialog.getWindow().setLayout((int) (screenWidth / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);
        internetDialog.show();
        internetDialog.setCancelable(false);
        titleText = internetDialog.findViewById(R.id.txt_title);
        titleText.setText("INTERNET CONNECTION IS REQUIRED TO UNLOCK?");
        cancelButton = internetDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("NO");
        confirmButton = internetDialog.findViewById(R.id.btn_close);
        confirmButton.setText("YES");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                internetDialog.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetDialog.cancel();
            }
        });
    }

    /**
     * Reuses the kk_dialog layout and the shared titleText, cancelButton and confirmButton fields.
     * Those fields refer to whichever of the two dialogs was built last.
     */
    public void Dialog_Exit() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.kk_dialog);
        exitDialog.getWindow().setLayout((screenWidth / 2), LinearLayout.LayoutParams.WRAP_CONTENT);
        exitDialog.show();
        exitDialog.setCancelable(false);
        titleText = exitDialog.findViewById(R.id.txt_title);
        titleText.setText("EXIT CONFIRMATION?");
        cancelButton = exitDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("CANCEL");
        confirmButton = exitDialog.findViewById(R.id.btn_close);
        confirmButton.setText("EXIT");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static clipart reference is cleared before finishing, so the next editor
                // does not start with it set. onCreate clears it as well.
                Text_Clipart.clipartImage = null;


                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
    }

    /**
     * Passes finalImagePath under final_image_path. The value is null until a save has written a
     * file.
     */
    public void openPreview() {

        Intent intent = new Intent(this, KK_Preview.class);
        intent.putExtra("final_image_path", finalImagePath);
        startActivity(intent);
    }

    /**
     * Reads from the PROJECT_NAME preferences file, which is separate from the package-named file
     * that holds the frame lock flags. A missing key returns 0.
     */
    public int Getting_Share_Pref(String name) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        return prefs.getInt(name, 0);
    }

    /**
     * Closes the panels and clipart handles so they do not end up in the image. It then copies
     * imageContainer's drawing cache into a bitmap, writes it to appFolder as a JPEG, registers
     * it, and opens the preview directly or once an interstitial closes.
     */
    public void Method_For_save() {
        Delete_Temp();

        frameRecycler.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        filtersButton.setImageResource(R.drawable.filters_img);
        framesButton.setImageResource(R.drawable.frames_img);
        textButton.setImageResource(R.drawable.text_img);
        galleryButton.setImageResource(R.drawable.photo_img);

        // The clipart controls are hidden before the snapshot so only the text bitmap appears in
        // the saved image.
        if (Text_Clipart.clipartImage != null) {
            textClipart.Text_Clipart_hideAll();
        }

        imageContainer.setDrawingCacheEnabled(true);
        imageContainer.buildDrawingCache();
        // The copy is made before destroyDrawingCache, while the cache still holds the rendered
        // container.
        Bitmap bitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
        imageContainer.destroyDrawingCache();

        // The millisecond timestamp makes each name distinct, for example Image-1700000000000.jpg.
        final String imageName = "Image-" + System.currentTimeMillis() + ".jpg";

        savedFile = new File(appFolder.getAbsolutePath(), imageName);

        if (savedFile.exists()) {
            savedFile.delete();
        }
        try {
            saveImageToGallery(savedFile, bitmap);

            // finalImagePath is set only after the file is written.
            finalImagePath = savedFile.getAbsolutePath();

            // The file is registered once, at its own path.
            addImageToGallery(finalImagePath, this);

        } catch (Exception er) {
            er.printStackTrace();
            // A file that was not written is told and opens no preview. A written file whose
            // gallery entry failed still opens.
            if (!savedFile.getAbsolutePath().equals(finalImagePath)) {
                Toast.makeText(getApplicationContext(), "IMAGE NOT STORED", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The ad path counts the save first. It then prefers KK_Start's interstitial, then this
        // activity's own, and opens the preview directly when neither is loaded.
        if (adsEnabled) {
            savedCount++;

            if (KK_Start.interstitialAd != null) {
                if (KK_Start.interstitialAd.isLoaded()) {

                    KK_Start.interstitialAd.show();

                    // The listener is attached after show. It opens the preview when the ad
                    // closes, so the preview waits for the ad.
                    KK_Start.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            returnedFromAd = true;
                            openPreview();
                        }
                    });

                } else if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        // This instance's interstitial opens the preview from its onAdClosed
                        // listener, set in onCreate.
                        interstitialAd.show();
                    } else {
                        openPreview();
                    }
                } else {
                    openPreview();
                }
            } else if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openPreview();
                }
            } else {
                openPreview();
            }

        } else
            openPreview();

    }

    /**
     * commit writes synchronously, so Getting_Share_Pref sees the value at once when the next
     * dialog is built.
     */
    public void Shared_Pref_Save(String name, int value) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();

    }

    /**
     * Builds filter thumbnails on a new thread. A null bitmap uses the filter_image.PNG asset
     * decoded near 100x100, and any other bitmap is scaled to exactly 100x100, ignoring its aspect
     * ratio. The first item is unfiltered and labelled with the app name. Each filter in
     * FilterPack then adds one item before processThumbs renders them.
     */
    public void Thumbnail_process(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final Bitmap image;
                if (bitmap == null) {
                    image = gettingBitmapFromAssets(Editing_PhotoFrames.this, "filter_image.PNG", 100, 100);
                } else {
                    image = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                }

                // If the asset cannot be decoded there is no image to filter, so the list keeps
                // its old contents.
                if (image == null)
                    return;

                // The library keeps thumbnails in a static store. Clearing it, and filterThumbs
                // before the new set goes in, keeps repeated calls from adding a second set.
                com.zomato.photofilters.utils.ThumbnailsManager.clearThumbs();

                com.zomato.photofilters.utils.ThumbnailItem thumbImage = new com.zomato.photofilters.utils.ThumbnailItem();

                thumbImage.image = image;
                thumbImage.filterName = getString(R.string.app_name);

                com.zomato.photofilters.utils.ThumbnailsManager.addThumb(thumbImage);

                List<Filter> filters = FilterPack.getFilterPack(Editing_PhotoFrames.this);

                for (Filter filter : filters) {

                    com.zomato.photofilters.utils.ThumbnailItem filterThumb = new com.zomato.photofilters.utils.ThumbnailItem();

                    filterThumb.image = image;
                    filterThumb.filter = filter;
                    filterThumb.filterName = filter.getName();

                    com.zomato.photofilters.utils.ThumbnailsManager.addThumb(filterThumb);

                }

                final List<com.zomato.photofilters.utils.ThumbnailItem> thumbs = com.zomato.photofilters.utils.ThumbnailsManager.processThumbs(Editing_PhotoFrames.this);

                // The adapter's list is changed and notified on the main thread because
                // RecyclerView is touched only from there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        filterThumbs.clear();
                        filterThumbs.addAll(thumbs);
                        filterAdapter.notifyDataSetChanged();

                    }

                });

            }

        };
        new Thread(r).start();
    }

    /**
     * Handles both picker results. The camera capture is read at full size from
     * AppState.cameraFile and then deleted. For a gallery pick, the file path is taken from
     * MediaStore's DATA column and the file decoded at sample size 3, then 4 if an exception
     * occurs after the path was found. Each new photo gets a fresh ImageTouchListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            final Uri imageUri = Uri.fromFile(AppState.cameraFile);
            try {
                // On a load failure the exception is only printed, and the check below sees
                // whatever selectedBitmap held before.
                selectedBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), imageUri);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedBitmap != null) {
                touchableImage.setImageBitmap(selectedBitmap);
                touchableImage.setOnTouchListener(new ImageTouchListener());

                Delete_Taken_Img();

            }
        }
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {

            String picturePath = null;
            Uri selectedImage;

            try {

                selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                try (Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null)) {

                    cursor.moveToFirst();
                    // Logs every row and column of the query result to the debug log.
                    Log.d("tag", DatabaseUtils.dumpCursorToString(cursor));

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;

                if (picturePath != null) {

                    selectedBitmap = BitmapFactory.decodeFile(picturePath, options);

                    touchableImage.setImageBitmap(selectedBitmap);

                    touchableImage.setOnTouchListener(new ImageTouchListener());
                }
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());

                // The retry only runs when the path was read before the failure, so a failed query
                // leaves the photo unchanged.
                if (picturePath != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;

                    selectedBitmap = BitmapFactory.decodeFile(picturePath, options);

                    touchableImage.setImageBitmap(selectedBitmap);

                    touchableImage.setOnTouchListener(new ImageTouchListener());
                }
            }
        }

        // The gallery icon is reset for every result, including cancelled or unrelated request
        // codes.
        galleryButton.setImageResource(R.drawable.photo_img);

    }

    /**
     * The back key deletes the temporary capture and asks for confirmation instead of finishing
     * straight away.
     */
    @Override
    public void onBackPressed() {
        Delete_Temp();

        Dialog_Exit();
    }

    /**
     * Setup runs in this order: ads, the frame list with lock flags, sizes and folders, views and
     * fonts, listeners, the frame grid, the rewarded ad and the filter list. The frame grid and
     * rewarded ad come after the listeners that use them, and all of this finishes before any tap
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_photo_editor);

        networkChecker = new ConnectionChecker(this);
        isOnline = networkChecker.connectingornot();

        // A local interstitial is created only when online and KK_Start has none. Its close
        // listener clears it and opens the preview, which completes the save flow.
        if (isOnline) {
            if (KK_Start.interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.AD_INTERSTITIAL_SAVE));
                loadInterstitialAd();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd = null;
                        openPreview();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }

        Text_Clipart.clipartImage = null;
        // appContext is static and points at this activity. Dialog_Photo() and the colour adapter
        // use it.
        appContext = this;
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // The array is copied into a list so contains and get can be used in both lock loops.
        lockableFrames = new ArrayList<>(Arrays.asList(AppData.lockableFrames));

        frameItems = new ArrayList<Parse_Data>();
        for (int i = 0; i < frameIds.length; i++) {
            Parse_Data data;

            // Frames listed in AppData.lockableFrames read a stored flag keyed by lockKeys, in the
            // order they are met. The flag defaults to true until onRewarded stores false. Every
            // other frame gets false. lockKeys needs an entry for each listed index below
            // frameIds.length.
            if (lockableFrames.contains(i)) {
                data = new Parse_Data(frameIds[i], prefs.getBoolean(AppData.lockKeys[lockableCount], true));
                lockableCount++;
            } else {
                data = new Parse_Data(frameIds[i], false);
            }
            frameItems.add(data);

        }

        typeNames = new ArrayList<>();
        typeNames.add("KK BOLD");
        typeNames.add("KK BOLD ITALIC");
        typeNames.add("KK NORMAL");
        typeNames.add("KK ITALIC");

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        adsNetwork = new ConnectionChecker(getApplicationContext());
        // adsEnabled is a second connectivity check, separate from isOnline, and it is the one the
        // unlock and save paths read.
        adsEnabled = adsNetwork.connectingornot();

        // The output folder is named after the app under the external storage root, and mkdirs
        // creates it when it is missing.
        folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
        appFolder = new File(folderPath);

        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        contextHolder = new ContextHolder(this);

        //getting shared pref
        sharedPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();


        // These fixed integers are written under the case and border keys on every start,
        // overwriting earlier values. Each commit writes synchronously.
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        statusText = findViewById(R.id.txt);
        sdkVersion = Build.VERSION.SDK_INT;
        isModernSdk = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;

        // This path is the same as appFolder's. File.delete removes it only if it is a file or an
        // empty folder, and mkdirs then makes sure the folder exists for Method_For_save.
        savedFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (savedFile.exists()) {
            savedFile.delete();
        }
        savedFile.mkdirs();

        firstLayout = findViewById(R.id.lin_first);
        galleryButton = findViewById(R.id.img_gallery);
        framesButton = findViewById(R.id.img_frames);
        filtersButton = findViewById(R.id.img_filters);
        textButton = findViewById(R.id.img_text);
        saveButton = findViewById(R.id.img_save);
        firstLayout.getLayoutParams().height = screenHeight;
        firstLayout.getLayoutParams().width = screenWidth / 8;
        frameRecycler = findViewById(R.id.recycler_frames);
        filterRecycler = findViewById(R.id.recycler_filters);
        // This asset font is the text dialog's starting typeface until a spinner choice replaces
        // it.
        defaultTypeface = Typeface.createFromAsset(getAssets(), "Bardon Demo.otf");
        imageContainer = findViewById(R.id.rel_first);
        secondContainer = findViewById(R.id.rel_second);
        touchableImage = findViewById(R.id.img_touchable);
        framableImage = findViewById(R.id.img_framable);
        frameIndex = AppData.frameIndex;
        // AppData.frameIndex must be between 0 and 12 to index frameIds.
        framableImage.setImageResource(frameIds[frameIndex]);
        unknownImage = findViewById(R.id.img_not_known);
        // The photo handed over through AppState.sampleBitmap is shown at start. When it is null,
        // touchableImage keeps its layout content and gets no touch listener.
        selectedBitmap = originalBitmap = AppState.sampleBitmap;
        if (selectedBitmap != null) {
            touchableImage.setImageBitmap(selectedBitmap);
            touchableImage.setOnTouchListener(new ImageTouchListener());

        }

        beautyMountainsFont = Typeface.createFromAsset(getAssets(), "BeautyMountains.ttf");
        bonaroFont = Typeface.createFromAsset(getAssets(), "Bonaro clean Demo.otf");
        bunchBlossomsFont = Typeface.createFromAsset(getAssets(), "BunchBlossoms.ttf");
        cookiemonsterFont = Typeface.createFromAsset(getAssets(), "Cookiemonster.ttf");
        gothicJokerFont = Typeface.createFromAsset(getAssets(), "GothicJoker.ttf");
        highSchoolFont = Typeface.createFromAsset(getAssets(), "High School USA Serif.ttf");
        kbzipadeeFont = Typeface.createFromAsset(getAssets(), "Kbzipadee.ttf");
        kgPrimaryDotsFont = Typeface.createFromAsset(getAssets(), "KgPrimaryDots.ttf");
        lemonJellyFont = Typeface.createFromAsset(getAssets(), "LemonJelly.ttf");
        loveBeatFont = Typeface.createFromAsset(getAssets(), "Lovebeat.ttf");
        malvineFont = Typeface.createFromAsset(getAssets(), "MalvineW.ttf");
        oldSportFont = Typeface.createFromAsset(getAssets(), "OLD SPORT.ttf");
        painterFont = Typeface.createFromAsset(getAssets(), "Painter.ttf");
        quiteMagicalFont = Typeface.createFromAsset(getAssets(), "QuiteMagicalRegular.ttf");
        remachineScriptFont = Typeface.createFromAsset(getAssets(), "RemachineScript.ttf");
        sheRocksFont = Typeface.createFromAsset(getAssets(), "SHE ROCKS PERSONAL USE.ttf");
        silverstoneFont = Typeface.createFromAsset(getAssets(), "Silverstone Sans Round.otf");
        sweetSensationsFont = Typeface.createFromAsset(getAssets(), "SweetSensations.ttf");
        theBombFont = Typeface.createFromAsset(getAssets(), "TheBomb.ttf");


        // Any touch on the frame closes the panels and clipart handles. Returning false leaves the
        // event unconsumed here.
        framableImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                filtersButton.setImageResource(R.drawable.filters_img);
                framesButton.setImageResource(R.drawable.frames_img);
                textButton.setImageResource(R.drawable.text_img);
                galleryButton.setImageResource(R.drawable.photo_img);
                saveButton.setImageResource(R.drawable.save_img);
                if (Text_Clipart.clipartImage != null) {

                    textClipart.Text_Clipart_hideAll();

                }
                return false;
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Text_Clipart.clipartImage != null) {

                    textClipart.Text_Clipart_hideAll();

                }
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                textButton.setImageResource(R.drawable.text_img);
                filtersButton.setImageResource(R.drawable.filters_img);
                framesButton.setImageResource(R.drawable.frames_img);
                galleryButton.setImageResource(R.drawable.photo_img);
                saveButton.setImageResource(R.drawable.save_img);
                showTextPreviewDialog();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo dialog opens before the panels and icons are reset. The reset runs in
                // the same click, under the dialog.
                Dialog_Photo();
                if (Text_Clipart.clipartImage != null) {

                    textClipart.Text_Clipart_hideAll();

                }
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                galleryButton.setImageResource(R.drawable.photo_img);
                filtersButton.setImageResource(R.drawable.filters_img);
                framesButton.setImageResource(R.drawable.frames_img);
                saveButton.setImageResource(R.drawable.save_img);
                textButton.setImageResource(R.drawable.text_img);
            }
        });


        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Text_Clipart.clipartImage != null) {

                    textClipart.Text_Clipart_hideAll();

                }
                // Framesbutton toggles the frame grid. Opening it closes the filter list, so at
                // most one panel shows at a time.
                if (frameRecycler.getVisibility() == View.GONE) {
                    frameRecycler.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.frames_img);
                    filtersButton.setImageResource(R.drawable.filters_img);
                    textButton.setImageResource(R.drawable.text_img);
                    saveButton.setImageResource(R.drawable.save_img);
                    galleryButton.setImageResource(R.drawable.photo_img);
                } else {
                    frameRecycler.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.frames_img);
                }
            }
        });
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Text_Clipart.clipartImage != null) {

                    textClipart.Text_Clipart_hideAll();

                }
                // This mirrors the frames toggle: opening the filter list hides the frame grid.
                if (filterRecycler.getVisibility() == View.GONE) {
                    frameRecycler.setVisibility(View.GONE);
                    filterRecycler.setVisibility(View.VISIBLE);
                    filtersButton.setImageResource(R.drawable.filters_img);
                    framesButton.setImageResource(R.drawable.frames_img);
                    textButton.setImageResource(R.drawable.text_img);
                    saveButton.setImageResource(R.drawable.save_img);
                    galleryButton.setImageResource(R.drawable.photo_img);
                } else {
                    filterRecycler.setVisibility(View.GONE);
                    filtersButton.setImageResource(R.drawable.filters_img);
                }
            }
        });

        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), frameRecycler, new RecyclerItemClickListener.OnItemClickCallback() {

            @Override
            public void KK_Touch_RecyclerClick_Listener_onClick(View view, int position) {

                // The lock check reads AppData.lockStates by adapter position, so that list must
                // cover all thirteen frames. A locked frame loads a rewarded ad when adsEnabled is
                // true, and otherwise explains that a connection is needed.
                if (AppData.lockStates.get(position)) {

                    if (adsEnabled) {
                        // The position is kept in AppData.frameIndex because onRewarded reads it to
                        // know which frame to unlock.
                        AppData.frameIndex = position;
                        // The progress dialog cannot be cancelled, so it stays until the ad
                        // listener dismisses it on load, failure or reward.
                        unlockProgress.show();
                        rewardedAd.loadAd(getString(R.string.AD_REWARD), new AdRequest.Builder().build());

                        if (frameAdapter != null) {
                            frameAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Dialog_Internet_Required();
                    }

                } else {

                    // An unlocked frame is applied by its position in frameIds, and the grid
                    // closes.
                    framableImage.setImageResource(frameIds[position]);
                    frameRecycler.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.frames_img);
                }

            }

            @Override
            public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {

            }
        }));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Method_For_save();
            }
        });

        // The adapter gets frameItems, whose lock flags were read in the loop above. The grid
        // shows four columns.
        frameAdapter = new FramesAdapter(this, null, frameItems, screenHeight, screenWidth, false);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.setHasFixedSize(true);

        frameRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        // This is the shared rewarded video instance. onPause and onDestroy forward the activity
        // lifecycle to it.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());

        unlockProgress = new ProgressDialog(this);

        unlockProgress.setMessage("UNLOCKING..!PLEASE WAIT..");

        unlockProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        unlockProgress.setCancelable(false);

        unlockProgress.setCanceledOnTouchOutside(false);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // The reward arrives while the video is playing or after it ends. The dialog is
                // dismissed again in case it still shows.
                unlockProgress.dismiss();

                int counter = 0;

                for (int i = 0; i < frameIds.length; i++) {


                    if (lockableFrames.contains(i)) {

                        // Both this loop and the one in onCreate advance counter only for listed
                        // frames as i rises, so lockKeys[counter] names the same preference in
                        // both. That match holds only while AppData.lockableFrames is in ascending
                        // order. E.g. with [2, 5, 9] and index 5, counter is 1 when i reaches 5,
                        // so lockKeys[1] is set false.
                        if (lockableFrames.get(counter) == AppData.frameIndex) {
                            prefsEditor.putBoolean(AppData.lockKeys[counter], false);
                        }
                        counter++;
                    }
                }

                // The write is committed once after the loop, and lockStates is updated in memory.
                // The next tap on the frame then applies it directly instead of showing another
                // ad.
                prefsEditor.commit();
                AppData.lockStates.set(AppData.frameIndex, false);
                if (frameAdapter != null) {
                    frameAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load only closes the progress dialog, so the frame stays locked and can
                // be tapped again.
                unlockProgress.dismiss();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad shows as soon as it loads, right after the frame tap that asked for it.
                rewardedAd.show();
                unlockProgress.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        //Filters
        filterThumbs = new ArrayList<>();
        // filterAdapter shares the filterThumbs list and reports taps to onFilterSelected on this
        // activity.
        filterAdapter = new FilterAdapter(this, filterThumbs, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(filterAdapter);
        // The first thumbnail set uses the asset image, because no photo bitmap is passed here.
        Thumbnail_process(null);

    }


    /**
     * Releases the rewarded video instance bound to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedAd.destroy(this);
    }

    @Override
    public void onFilterSelected(final Filter filter) {
        // A fresh mutable ARGB_8888 copy is filtered each time. This keeps selectedBitmap as the
        // unfiltered source, so a second filter replaces the first instead of stacking.
        // Before any photo is chosen there is nothing to filter.
        if (selectedBitmap == null) {
            return;
        }
        filteredBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        touchableImage.setImageBitmap(filter.processFilter(filteredBitmap));

    }

    /**
     * Pauses the rewarded video together with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        rewardedAd.pause(this);
    }

    /**
     * Throws IllegalStateException when the JPEG cannot be written, so no toast reports it as
     * stored. A null bitmap throws before any file is opened.
     */
    public File saveImageToGallery(File saveFile, Bitmap bmp) {

        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }

        try (FileOutputStream out = new FileOutputStream(saveFile)) {

            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG not written");
            }
            out.flush();

        } catch (IOException e) {
            throw new IllegalStateException("Image not stored", e);
        }
        Toast.makeText(getApplicationContext(), "STORED IMAGE AT" + saveFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        Log.e("Edit Screen", "saveImageToGallery: the path of bmp is " + saveFile.getAbsolutePath());
        return saveFile;
    }

    /**
     * Draws text at size 80 with the given colour and face plus a black shadow, left-aligned at x
     * 0 on a baseline of minus ascent. Width is the measured text width plus 50, and height is
     * baseline plus descent plus 30, so the padding sits on the right and bottom. For example, a
     * 300-pixel measure, an ascent of -75 and a descent of 20 give a 350x125 bitmap.
     */
    public Bitmap textAsBitmap(String text, int textColor, Typeface typeface) {
        Paint paint = new Paint();

        paint.setTextSize(80);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
        paint.setAntiAlias(true);
        float baseline = -paint.ascent();

        int width = (int) (paint.measureText(text) + 50);
        int height = (int) (baseline + paint.descent() + 30);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Feeds the font spinner. The count comes from the array, getItem and getItemId both return
     * the position, and each row shows its text in the typeface for that position.
     */
    public class FontListAdapter extends BaseAdapter {

        String[] fontList;

        public FontListAdapter(String[] fontsArray) {

            fontList = fontsArray;

        }

        @Override
        public int getCount() {
            return fontList.length;
        }

        @Override
        public Object getItem(int position) {
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // its own view.
            convertView = getLayoutInflater().inflate(R.layout.text_sub, parent, false);

            TextView spinnerText = convertView.findViewById(R.id.txt_text);
            spinnerText.setText(fontList[position]);


            // The position-to-font order here must match the spinner listener's switch. Otherwise
            // a row would show one font while selecting another.
            switch (position) {
                case 0:
                    spinnerText.setTypeface(beautyMountainsFont);
                    break;
                case 1:
                    spinnerText.setTypeface(bonaroFont);
                    break;
                case 2:
                    spinnerText.setTypeface(bunchBlossomsFont);
                    break;
                case 3:
                    spinnerText.setTypeface(cookiemonsterFont);
                    break;
                case 4:
                    spinnerText.setTypeface(gothicJokerFont);
                    break;
                case 5:
                    spinnerText.setTypeface(highSchoolFont);
                    break;
                case 6:
                    spinnerText.setTypeface(kbzipadeeFont);
                    break;
                case 7:
                    spinnerText.setTypeface(kgPrimaryDotsFont);
                    break;
                case 8:
                    spinnerText.setTypeface(lemonJellyFont);
                    break;
                case 9:
                    spinnerText.setTypeface(loveBeatFont);
                    break;
                case 10:
                    spinnerText.setTypeface(malvineFont);

                    break;
                case 11:
                    spinnerText.setTypeface(oldSportFont);
                    break;
                case 12:
                    spinnerText.setTypeface(painterFont);
                    break;
                case 13:
                    spinnerText.setTypeface(quiteMagicalFont);
                    break;
                case 14:
                    spinnerText.setTypeface(remachineScriptFont);
                    break;
                case 15:
                    spinnerText.setTypeface(sheRocksFont);
                    break;
                case 16:
                    spinnerText.setTypeface(silverstoneFont);
                    break;
                case 17:
                    spinnerText.setTypeface(sweetSensationsFont);
                    break;
                case 18:
                    spinnerText.setTypeface(theBombFont);
                    break;
            }

            return convertView;
        }
    }
}
