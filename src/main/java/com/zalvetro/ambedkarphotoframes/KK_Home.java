/*
 * Runs the app's home screen. It sizes the menu icons from the screen width and routes their taps
 * to other screens, store pages and a share sheet. Network actions show a no-internet dialog when
 * the device was offline at creation. When online, onCreate starts a chain of background XML
 * downloads that fill static lists in AppData one stage at a time, while dataCheckRunnable polls
 * each second until AppData.topApps has entries and then shows them in a two-column grid through
 * AppListAdapter. Banner and native ads are loaded into the page and the exit dialog. Many values
 * are static and shared with the loader and other classes, so onCreate must set appContext,
 * screenWidth and loadStage before the code that reads them runs.
 */
package com.zalvetro.ambedkarphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class KK_Home extends AppCompatActivity {
	ImageView startImage, creationImage, rateImage, shareImage, moreAppsImage,
			freeAppsImage;
	private Dialog exitDialog;
	Button cancelButton, exitButton, okButton;
	ConnectionChecker connectivity;
	boolean isOnline;
	Toolbar toolbar;
	int sdkVersion;
	/**
	 * Set in onCreate from the display metrics in pixels and read by the view holders and the
	 * no-internet dialog, so those must not be built before onCreate runs.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Set to this activity in onCreate; installedappslist reads it, so it must be assigned before
	 * that static method is called.
	 */
	static public Context appContext;
	DisplayMetrics displayMetrics;
	AppListAdapter appsAdapter;
	private FrameLayout bannerFrame;
	private AdView adView;
	Dialog noInternetDialog;
	TextView noNetMessage;
	static String exitAppsUrl = "https://catalog.example/apps/exitapps.xml";
	static String topAppsUrl = "https://catalog.example/apps/topapps.xml";
	static String freeAppsUrl = "https://catalog.example/apps/freeapps.xml";
	/**
	 * loadStage picks which list the loader fills: 0 for the first download, 1 for the free list,
	 * 2 for the top list. retryCount counts the polls of dataCheckRunnable; being static, it
	 * carries over between activity instances and is reset only when polling gives up.
	 */
	static int loadStage, launchCount, retryCount;
	/**
	 * Written by AppListLoader.doInBackground and read by its onPostExecute; the stages run one
	 * after another, so each stage reads only its own parsed nodes.
	 */
	static NodeList photographyNodes;
	RecyclerView topAppsRecycler;
	TextView noNetText;
	/**
	 * Matches the view type that getItemViewType returns for even positions.
	 */
	private final int appViewType = 0x00000000;
	/**
	 * Set when the user is sent to the app's settings page, so onResume knows to check the
	 * permission again on return.
	 */
	boolean storagePermissionPending = false;
	/**
	 * Filled by the stage 0 download and narrowed to the apps that are not installed when enough
	 * of them remain.
	 */
	public static ArrayList<AppEntry> mainAppList;

	/**
	 * Created on the thread that builds the activity, so the polling runnable touches the views on
	 * the main thread.
	 */
	Handler handler = new Handler();

	// Polls once a second until the top apps list is loaded, giving up after 25 tries.
	private final Runnable dataCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Until the loader's third stage adds entries, each run reposts itself after 1000 ms.
			// On the 25th empty check, about 25 seconds after onCreate, the grid is hidden and
			// polling stops.
			if (AppData.topApps == null || AppData.topApps.size() <= 0) {
				retryCount++;
				if (retryCount == 25) {
					retryCount = 0;
					topAppsRecycler.setVisibility(View.GONE);
					handler.removeCallbacks(dataCheckRunnable);
				} else {
					handler.postDelayed(dataCheckRunnable, 1000);
				}
			} else {
				// When entries are present but isOnline is false, nothing is reposted, so polling
				// ends without showing the grid.
				if (isOnline) {
					appsAdapter = new AppListAdapter();
					topAppsRecycler.setAdapter(appsAdapter);
					topAppsRecycler.setVisibility(View.VISIBLE);
					handler.removeCallbacks(dataCheckRunnable);
				}
			}
		}
	};

	/**
	 * Keeps the entries whose package is not in AppData.installedPackages, which must already be
	 * filled. The package is the text after the first '=' of the app URL, so a URL ending in
	 * "details?id=a.b.c" gives "a.b.c". A URL with no '=' throws, and an empty input returns an
	 * empty list.
	 */
	public static ArrayList<AppEntry> KK_Apps_NotInstalled(ArrayList<AppEntry> main) {
		ArrayList<AppEntry> unloaded = new ArrayList<AppEntry>();
		if (main.size() > 0) {
			for (int i = 0; i < main.size(); i++) {
				AppEntry appinfo = main.get(i);
				String[] spliturl = appinfo.getAppUrl().split("=");
				String urlpackname = spliturl[1];
				Log.e("info ", "URl==>" + urlpackname);
				// Installed apps are skipped; only the else branch adds to the result.
				if (AppData.installedPackages.contains(urlpackname)) {
				} else {
					unloaded.add(appinfo);
				}
			}
		}
		return unloaded;
	}
	/**
	 * Lists the package names of installed apps that lack the system flag. It uses the static
	 * appContext, so calling it before onCreate assigns that field would throw.
	 */
	public static ArrayList<String> installedappslist() {
		ArrayList<String> packageNames = new ArrayList<String>();
		List<PackageInfo> packages = appContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			if (!isSystemPackage(p)) {
				packageNames.add(p.packageName);
			}
		}
		return packageNames;
	}

	/**
	 * Shown when the storage permission is refused. OK marks the permission as pending and opens
	 * the app's settings page in a new task, while Exit finishes the activity. The dialog is not
	 * cancelable, so those two buttons are the only way out.
	 */
	private void showStoragePermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("STORAGE PERMISSION REQUIRED..!");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				storagePermissionPending = true;
				dialog.dismiss();
				Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", getPackageName(), null));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 0 matches the one used in KK_Home_perm_check. An empty result array, which
		// Android delivers when the request is cancelled, is treated the same as a denial.
		if (requestCode == 0 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			showStoragePermissionDialog();
		}
	}

	/**
	 * True when the FLAG_SYSTEM bit is set in the app's flags.
	 */
	private static boolean isSystemPackage(PackageInfo packageInfo) {
		return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * Builds the exit dialog, shows it at once, and fills its ad slot later, when a native ad
	 * arrives. Because the dialog is not cancelable, back presses do not close it. Only CANCEL,
	 * which closes the dialog, and EXIT, which finishes the activity, do.
	 */
	public void KK_Home_Exit_Dialog() {
		exitDialog = new Dialog(KK_Home.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.homeexitlayout);
		MobileAds.initialize(this);
		AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.AD_NATIVE_NORMAL))
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
								.inflate(R.layout.native_ad_layout, null);
						mapUnifiedNativeAdToLayout(unifiedNativeAd, adView);
						FrameLayout frameLayout = exitDialog.findViewById(R.id.id_native_ad);
						frameLayout.removeAllViews();
						frameLayout.addView(adView);
					}

				}).build();
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);
		exitDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		exitDialog.show();
		exitDialog.setCancelable(false);
		cancelButton = exitDialog.findViewById(R.id.btn_cancel);
		cancelButton.setText("CANCEL");
		exitButton = exitDialog.findViewById(R.id.btn_close);
		exitButton.setText("EXIT");
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog.cancel();
			}
		});
	}

	/**
	 * Each call builds a new dialog whose width is the screen width divided by 1.2, so a 1080 px
	 * wide screen gives 900 px. Only the OK button closes it.
	 */
	public void KK_Home_dialog_nointernet() {
		noInternetDialog = new Dialog(KK_Home.this);
		noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		noInternetDialog.setContentView(R.layout.kk_nointernet);
		noInternetDialog.getWindow().setLayout((int) (screenWidth / 1.2),
				WindowManager.LayoutParams.WRAP_CONTENT);
		noInternetDialog.show();
		noInternetDialog.setCancelable(false);
		noNetMessage = noInternetDialog.findViewById(R.id.txt_nonet);
		noNetMessage.setText("NO INTERNET!");
		okButton = noInternetDialog.findViewById(R.id.btn_close);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noInternetDialog.dismiss();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// isOnline is the value read once in onCreate. Online, back opens the exit dialog;
		// offline, it finishes the activity directly.
		if (isOnline) {
			KK_Home_Exit_Dialog();
		} else {
			finish();
		}
	}

	private class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public int getItemCount() {
			// Assumes AppData.topApps is non-null; the adapter is created only after the poll
			// finds that list non-empty.
			return AppData.topApps.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Even positions give 0 and odd positions give 2. For example, position 5 gives (5 %
			// 2) * 2 = 2, so items alternate between AppViewHolder and AltAppViewHolder.
			return (position % 2) * 2;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The type is derived again from the position and must agree with the one used in
			// onCreateViewHolder, or the holder cast fails.
			final int type = getItemViewType(position);
			switch (type) {
				case 0:
					AppViewHolder viewHolder = (AppViewHolder) holder;
					Glide.with(getApplicationContext())
							.load(AppData.topApps.get(position).getImgUrl())
							.placeholder(R.drawable.loading_img)
							.error(R.drawable.loading_img)
							.into(viewHolder.iconImage);
					viewHolder.appNameText.setText(AppData.topApps.get(position).getAppName());

					// The click opens the app URL of the entry at the position this holder was
					// bound to.
					viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppData.topApps.get(position).getAppUrl())));
						}
					});
					break;
				case 1:
					break;
				case 2:
					AltAppViewHolder altHolder = (AltAppViewHolder) holder;
					Glide.with(getApplicationContext())
							.load(AppData.topApps.get(position).getImgUrl())
							.placeholder(R.drawable.loading_img)
							.error(R.drawable.loading_img)
							.into(altHolder.iconImage);
					altHolder.appNameText.setText(AppData.topApps.get(position).getAppName());
					altHolder.installButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppData.topApps.get(position).getAppUrl())));
						}
					});

					break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v;
			RecyclerView.ViewHolder holder = null;

			// Only types 0 and 2 create a holder; any other type returns null.
			Log.e("view type....", "  " + viewType);
			switch (viewType) {
				// Both types inflate the same layout and differ only in the holder class.
				case appViewType:
					v = View.inflate(getApplicationContext(), R.layout.moreapps_topapps, null);
					holder = new AppViewHolder(v);
					break;
				case 2:
					v = View.inflate(getApplicationContext(), R.layout.moreapps_topapps, null);
					holder = new AltAppViewHolder(v);
					break;
			}
			return holder;
		}

		class AppViewHolder extends RecyclerView.ViewHolder {
			ImageView iconImage;
			TextView appNameText;
			Button installButton;
			RelativeLayout parentLayout;

			/**
			 * Sizes the cell from the screen width. On a 1080 px wide screen the cell is 270 px
			 * square, the icon 135 px square and the button 77 px tall. screenWidth must already
			 * be set by onCreate.
			 */
			public AppViewHolder(View v) {
				super(v);
				parentLayout = v.findViewById(R.id.rel_parent);
				parentLayout.getLayoutParams().width = screenWidth / 4;
				parentLayout.getLayoutParams().height = screenWidth / 4;
				appNameText = v.findViewById(R.id.txt_app_name);
				iconImage = v.findViewById(R.id.img_icon);
				iconImage.getLayoutParams().height = screenWidth / 8;
				iconImage.getLayoutParams().width = screenWidth / 8;
				installButton = v.findViewById(R.id.btn_install_now);
				installButton.getLayoutParams().height = screenWidth / 14;
			}
		}

		class AltAppViewHolder extends RecyclerView.ViewHolder {
			ImageView iconImage;
			TextView appNameText;
			Button installButton;
			RelativeLayout parentLayout;

			/**
			 * Uses the same sizing as AppViewHolder, giving the same numbers for the same screen
			 * width.
			 */
			public AltAppViewHolder(View v) {
				super(v);
				parentLayout = v.findViewById(R.id.rel_parent);
				parentLayout.getLayoutParams().width = screenWidth / 4;
				parentLayout.getLayoutParams().height = screenWidth / 4;
				appNameText = v.findViewById(R.id.txt_app_name);
				iconImage = v.findViewById(R.id.img_icon);
				iconImage.getLayoutParams().height = screenWidth / 8;
				iconImage.getLayoutParams().width = screenWidth / 8;
				installButton = v.findViewById(R.id.btn_install_now);
				installButton.getLayoutParams().height = screenWidth / 14;
			}
		}
	}

	/**
	 * Asks for write storage permission only when it is missing. It returns false in every case,
	 * so callers learn the outcome only through onRequestPermissionsResult with request code 0.
	 */
	public boolean KK_Home_perm_check() {
		if (ContextCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			}
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		return false;
	}

	/**
	 * Binds the native ad's assets to the matching child views of the inflated layout. Each
	 * optional asset that is null has its view hidden instead of filled. setNativeAd is called
	 * last, after all the views are registered and filled.
	 */
	public void mapUnifiedNativeAdToLayout(UnifiedNativeAd adFromGoogle,
										   UnifiedNativeAdView myAdView) {
		MediaView mediaView = myAdView.findViewById(R.id.ad_media);
		myAdView.setMediaView(mediaView);
		myAdView.setHeadlineView(myAdView.findViewById(R.id.ad_headline));
		myAdView.setBodyView(myAdView.findViewById(R.id.ad_body));
		myAdView.setCallToActionView(myAdView.findViewById(R.id.ad_call_to_action));
		myAdView.setIconView(myAdView.findViewById(R.id.ad_icon));
		myAdView.setPriceView(myAdView.findViewById(R.id.ad_price));
		myAdView.setStarRatingView(myAdView.findViewById(R.id.ad_rating));
		myAdView.setStoreView(myAdView.findViewById(R.id.ad_store));
		myAdView.setAdvertiserView(myAdView.findViewById(R.id.ad_advertiser));
		((TextView) myAdView.getHeadlineView()).setText(adFromGoogle.getHeadline());
		if (adFromGoogle.getBody() == null) {
			myAdView.getBodyView().setVisibility(View.GONE);
		} else {
			((TextView) myAdView.getBodyView()).setText(adFromGoogle.getBody());
		}
		if (adFromGoogle.getCallToAction() == null) {
			myAdView.getCallToActionView().setVisibility(View.GONE);
		} else {
			((Button) myAdView.getCallToActionView()).
					setText(adFromGoogle.getCallToAction());
		}
		if (adFromGoogle.getIcon() == null) {
			myAdView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) myAdView.getIconView()).setImageDrawable(
					adFromGoogle.getIcon().getDrawable());
		}
		if (adFromGoogle.getPrice() == null) {
			myAdView.getPriceView().setVisibility(View.GONE);
		} else {
			((TextView) myAdView.getPriceView()).setText(adFromGoogle.getPrice());
		}
		if (adFromGoogle.getStarRating() == null) {
			myAdView.getStarRatingView().setVisibility(View.GONE);
		} else {
			((RatingBar) myAdView.getStarRatingView()).setRating(adFromGoogle.getStarRating().
					floatValue());
		}
		if (adFromGoogle.getStore() == null) {
			myAdView.getStoreView().setVisibility(View.GONE);
		} else {
			((TextView) myAdView.getStoreView()).setText(adFromGoogle.getStore());
		}
		if (adFromGoogle.getAdvertiser() == null) {
			myAdView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) myAdView.getAdvertiserView()).setText(adFromGoogle.getAdvertiser());
		}
		myAdView.setNativeAd(adFromGoogle);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		// Reset so the loader chain starts from the first download on each creation.
		loadStage = 0;
		connectivity = new ConnectionChecker(this);
		// Read once; the click handlers, the back press and onResume all use this snapshot.
		isOnline = connectivity.connectingornot();
		startImage = findViewById(R.id.img_start);
		creationImage = findViewById(R.id.img_creation);
		freeAppsImage = findViewById(R.id.img_freeapps);
		rateImage = findViewById(R.id.img_rate);
		shareImage = findViewById(R.id.img_share);
		moreAppsImage = findViewById(R.id.img_moreapps);
		appContext = this;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// Each menu icon is a square one tenth of the screen width, for example 108 px on a 1080
		// px wide screen.
		startImage.getLayoutParams().width = screenWidth / 10;
		startImage.getLayoutParams().height = screenWidth / 10;
		freeAppsImage.getLayoutParams().width = screenWidth / 10;
		freeAppsImage.getLayoutParams().height = screenWidth / 10;
		creationImage.getLayoutParams().width = screenWidth / 10;
		creationImage.getLayoutParams().height = screenWidth / 10;
		rateImage.getLayoutParams().width = screenWidth / 10;
		rateImage.getLayoutParams().height = screenWidth / 10;
		shareImage.getLayoutParams().width = screenWidth / 10;
		shareImage.getLayoutParams().height = screenWidth / 10;
		moreAppsImage.getLayoutParams().width = screenWidth / 10;
		moreAppsImage.getLayoutParams().height = screenWidth / 10;

		freeAppsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isOnline) {
					startActivity(new Intent(KK_Home.this, Free_Apps_KK.class));
				} else {
					KK_Home_dialog_nointernet();
				}
			}
		});
		moreAppsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KK_Home.super.onBackPressed();
			}
		});

		moreAppsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isOnline) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pub:Sample+Publisher"));
					startActivity(i);
				} else {
					KK_Home_dialog_nointernet();
				}

			}
		});
		startImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(KK_Home.this, After_Home.class));
			}
		});
		creationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(KK_Home.this, MyCreatedFiles.class));

			}
		});

		rateImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isOnline) {
					Intent intentRateApp = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ getPackageName()));
					startActivity(intentRateApp);
				} else {
					KK_Home_dialog_nointernet();
				}

			}
		});
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isOnline) {
					// Any failure to start the share chooser is swallowed.
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
						String sAux = "\nPLEASE INSTALL THIS APPLICATION\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "SHARE APP USING FOLLOWING"));
					} catch (Exception e) {
					}
				} else {
					KK_Home_dialog_nointernet();
				}

			}
		});

		// Needs appContext, which is set above; the result is the set that KK_Apps_NotInstalled
		// filters against.
		AppData.installedPackages = installedappslist();
		topAppsRecycler = findViewById(R.id.recycler_topapps);
		noNetText = findViewById(R.id.text_no_net);
		topAppsRecycler.setHasFixedSize(true
		);
		// Two columns laid out vertically.
		topAppsRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		if (isOnline) {
			// Fresh lists are made before the loader runs because onPostExecute only adds to them.
			// The first download goes to mainAppList, and the later two go to freeApps and
			// topApps.
			mainAppList = new ArrayList<>();
			loadBannerAd();

			AppData.freeApps = new ArrayList<>();
			AppData.freeApps.clear();
			AppData.topApps = new ArrayList<>();
			AppData.topApps.clear();

			// Starts stage 0; each stage starts the next one from its onPostExecute.
			new AppListLoader().execute(exitAppsUrl);
		} else {
			// Offline, the lists are not rebuilt. The poll then hides the grid after its retries,
			// or stops at once if an earlier instance left topApps filled.
			noNetText.setVisibility(View.VISIBLE);
		}

		topAppsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
				topAppsRecycler, new RecyclerItemClickListener.OnItemClickCallback() {
			@Override
			public void KK_Touch_RecyclerClick_Listener_onClick(View view, int position) {
				try {
					startActivityForResult(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppData.topApps.get(position).getAppUrl())),
							143);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position) {
			}
		}));

		sdkVersion = Build.VERSION.SDK_INT;
		// Runtime permission requests apply only from API 23 (M) on; earlier versions grant
		// permissions at install time.
		if (sdkVersion >= Build.VERSION_CODES.M) {
			KK_Home_perm_check();
		}
		toolbar = findViewById(R.id.toolbar_homepage);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The first poll runs one second after creation.
		handler.postDelayed(dataCheckRunnable, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling so it does not touch the views of a destroyed activity.
		handler.removeCallbacks(dataCheckRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume replaces the banner with a new AdView and a new request.
		if (isOnline) {
			loadBannerAd();
		}
		// After the user returns from settings, the dialog is shown again while the permission is
		// still missing.
		if (storagePermissionPending) {
			if (ContextCompat.checkSelfPermission(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showStoragePermissionDialog();
			}
		}
	}

	// Loads the exit, free and top app lists one after another, one stage per run.
	public static class AppListLoader extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			// Cleared first, so a failed download or parse leaves it null and onPostExecute adds
			// nothing for this stage.
			photographyNodes = null;
			// try-with-resources closes the stream. Any network or XML error is logged, and the
			// task still completes.
			try (InputStream in = new URL(strings[0]).openStream()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(in));
				doc.getDocumentElement().normalize();
				// Each "photography" element describes one app through its apptitle, applink and
				// appicon children.
				photographyNodes = doc.getElementsByTagName("photography");
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void o) {
			// Runs on the main thread. A missing child tag throws in getElementText, which ends
			// this stage's parsing early, but the catch still lets the stage counter advance
			// below.
			try {
				if (photographyNodes != null) {
					for (int i = 0; i < photographyNodes.getLength(); i++) {
						Node node = photographyNodes.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e = (Element) node;
							AppEntry appInfo = new AppEntry();
							appInfo.setAppName(getElementText("apptitle", e));
							appInfo.setAppUrl(getElementText("applink", e));
							appInfo.setImgUrl(getElementText("appicon", e));
							if (loadStage == 0) {
								mainAppList.add(appInfo);
							} else if (loadStage == 1) {
								AppData.freeApps.add(appInfo);
							} else {
								AppData.topApps.add(appInfo);
							}
						}
					}
					// Stage 0 swaps in the not-installed subset only when it has at least four
					// entries. With 10 parsed and 7 not installed, the list becomes those 7; with
					// only 3 not installed, all 10 stay.
					if (loadStage == 0) {
						ArrayList<AppEntry> main = KK_Home.KK_Apps_NotInstalled(mainAppList);
						if (main.size() >= 4) {
							mainAppList.clear();
							mainAppList.addAll(main);
						}
					} else if (loadStage == 1) {
						// The later stages append the not-installed subsets to separate lists and
						// leave freeApps and topApps whole; the grid shows topApps.
						AppData.uninstalledFreeApps.addAll(KK_Apps_NotInstalled(AppData.freeApps));
					} else if (loadStage == 2) {
						AppData.uninstalledTopApps.addAll(KK_Apps_NotInstalled(AppData.topApps));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Stage 1 fetches the free list and stage 2 the top list. After stage 2 the
				// counter reaches 3 and the chain stops.
				loadStage++;
				if (loadStage <= 2) {
					if (loadStage == 1) {
						new AppListLoader().execute(freeAppsUrl);
					} else {
						new AppListLoader().execute(topAppsUrl);
					}
				}
				Log.e("  Applist size ", "Arraylist size " + mainAppList.size() +
						" Utils.updateAppsList size" + AppData.uninstalledFreeApps.size() +
						" lastapps list2 " + AppData.uninstalledTopApps.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Returns the value of the first child node of the first matching descendant, which is the
	 * text of a simple element. A missing tag or an empty element yields a null item and throws
	 * NullPointerException.
	 */
	private static String getElementText(String tagName, Element e) {
		return e.getElementsByTagName(tagName).item(0).getChildNodes().item(0).getNodeValue();
	}

	/**
	 * Places a new AdView as the frame's only child and requests an ad. Any exception is ignored,
	 * so a missing frame does not crash the screen.
	 */
	private void loadBannerAd() {
		try {
			bannerFrame = findViewById(R.id.kk_banner_frame);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.AD_BANNER));
			bannerFrame.removeAllViews();
			bannerFrame.addView(adView);
			loadAdRequest();
		} catch (Exception e) {

		}
	}

	private void loadAdRequest() {
		// The size must be set on the view before loadAd is called.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
	}

	/**
	 * Adaptive banners take their width in dp. For example, 1080 px at density 2.625 gives 411 dp
	 * after the cast truncates.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
