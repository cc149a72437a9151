/*
 * Activity that lists the .jpg files saved in an app-named folder on external storage as a
 * three-column staggered grid, or a placeholder image when there are none. Launch sets up the
 * toolbar and, when ConnectionChecker reports a connection, a banner ad. It then scans the folder
 * into the static imagePaths list and attaches a CreatedFilesAdapter built on that same list. A
 * tap stores the chosen file, path and position in static fields and opens KK_Preview with the
 * path. The list, grid, adapter and placeholder are static so MyCreatedFiles_loadingupdate can
 * change the list from other classes.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreatedFiles extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * The same list object is handed to the adapter, so changes made here show once
	 * notifyDataSetChanged runs.
	 */
	static ArrayList<String> imagePaths = new ArrayList<String>();
	File albumDir;
	int screenHeight;
	int screenWidth;
	static RecyclerView recyclerView;
	static RecyclerView.Adapter adapter;

	String[] fileNames;
	ConnectionChecker connectionChecker;

	static ImageView placeholderImage;
	static File selectedFile;

	static String selectedPath;
	static int selectedPosition;
	/**
	 * When remove is true, the first entry equal to path is removed, if there is one; when false,
	 * path is appended. Visibility of the grid and placeholder is then recomputed from the new size.
	 */
	public static void MyCreatedFiles_loadingupdate(String path, boolean remove) {
		// ArrayList.remove(Object) matches with equals; a path that is not in the list leaves it
		// unchanged.
		if (remove)
			imagePaths.remove(path);
		else {
			imagePaths.add(path);

		}

		// Before the activity has set up its views these statics are null. The exception is then
		// caught, so only the list changes.
		try {
			adapter.notifyDataSetChanged();
			if (imagePaths.size() >= 1) {
				recyclerView.setVisibility(View.VISIBLE);
				placeholderImage.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.GONE);
				placeholderImage.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		}

	}

	// Banner ad
	private FrameLayout bannerFrame;
	private AdView adView;

	/**
	 * Any exception during setup, such as a missing frame view, is swallowed and the screen has no
	 * banner.
	 */
	private void setupBanner() {
		try{
			bannerFrame = findViewById(R.id.kk_banner_frame);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.AD_BANNER));
			bannerFrame.addView(adView);
			loadBannerAd();
		}catch (Exception e){}
	}

	private void loadBannerAd() {
		// Create an ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice(
				"TEST_DEVICE_ID_PLACEHOLDER");

		// Start loading the ad in the background.

		com.google.android.gms.ads.AdSize adSize = computeAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequestBuilder.build());
	}

	private com.google.android.gms.ads.AdSize computeAdSize() {
		// Use the screen width in dp as the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Pixels divided by density gives dp, truncated: 1080 px at density 2.75 gives 392.
		int adWidth = (int) (widthPixels / density);
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyCreatedFiles_Launch();

	}

	public void MyCreatedFiles_Launch() {
		setContentView(R.layout.mycreatedfiles);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Toolbar toolbar = findViewById(R.id.toolbar_album);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = findViewById(R.id.card_recycler);
		placeholderImage = findViewById(R.id.image);
		// The placeholder is a quarter of the screen width on each side, 270 x 270 on a 1080 px
		// screen.
		placeholderImage.getLayoutParams().width = (screenWidth / 4);
		placeholderImage.getLayoutParams().height = (screenWidth / 4);

		connectionChecker = new ConnectionChecker(this);

		// The banner is created only if there is a connection when the screen is launched.
		if(connectionChecker.connectingornot())
		{
			setupBanner();
		}

		MyCreatedFiles_loading_Files();
		if (imagePaths.size() >= 1) {
			recyclerView.setVisibility(View.VISIBLE);
			placeholderImage.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			placeholderImage.setVisibility(View.VISIBLE);
		}
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);

		// Sizes come from KK_Home's static fields, not this activity's screenWidth and
		// screenHeight.
		adapter = new CreatedFilesAdapter(this, imagePaths, KK_Home.screenHeight,KK_Home.screenWidth);

		recyclerView.setAdapter(adapter);

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
				recyclerView, new RecyclerItemClickListener.OnItemClickCallback() {
			@Override
			public void KK_Touch_RecyclerClick_Listener_onClick(
					View view, int position) {

				// Selection is kept in package-visible statics before KK_Preview starts; the path
				// also goes in the "final_image_path" extra.
				selectedFile = new File(imagePaths.get(position));
				selectedPath = imagePaths.get(position);
				Intent intent = new Intent(MyCreatedFiles.this,
						KK_Preview.class);
				selectedPosition = position;

				intent.putExtra("final_image_path", selectedPath);
				startActivity(intent);
			}

			@Override
			public void KK_Touch_RecyclerClick_Listener_onLongClick(View view,
																	int position) {

			}
		}));

	}

	public void MyCreatedFiles_loading_Files() {
		// Clearing first keeps a relaunch from listing each file twice.
		imagePaths.clear();
		String ExternalStorageDirectoryPath = Environment
				.getExternalStorageDirectory().getAbsolutePath();

		String targetPath = ExternalStorageDirectoryPath + "/"
				+ getString(R.string.app_name);

		albumDir = new File(targetPath);
		if (albumDir.isDirectory()) {

			fileNames = albumDir.list();

			// Collect the saved .jpg files of the album folder.
			for (int i = 0; i < fileNames.length; i++) {

				// The suffix test is case-sensitive, so ".JPG" and ".jpeg" files are skipped.
				// Order follows File.list, which has no defined order.
				if (fileNames[i].endsWith(".jpg")) {
					imagePaths.add(albumDir.toString() + "/" + fileNames[i]);

				}
			}
		}

	}

}
