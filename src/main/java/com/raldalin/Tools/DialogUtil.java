/*
 * Shows a promotional dialog built entirely in code, fills it from the launching intent's extras
 * and reports whether it was shown and accepted. onCreate reads the extras, builds the view tree
 * through createLayout and its helpers, which assign the view fields it then fills and wires, and
 * loads the icon with Universal Image Loader. View and accept flags live in the "Lad" preferences.
 * setShowTime and setOkTime write them, and setHttpData posts them through NetworkUtil on a worker
 * thread, clearing them when the server answers status 1. Each exit path posts stats and then
 * finishes, and the back key is swallowed.
 */
package com.raldalin.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class DialogUtil extends Activity{
	/**
	 * These are assigned by getIconLayout and getButton while createLayout runs, and onCreate
	 * attaches click listeners to them, so they are null until the layout has been built.
	 */
	private ImageView iconView;
	private TextView textOne;
	private TextView textTwo;
	private ImageView okBtn;
	private ImageView cancelBtn;
	/**
	 * Set in onCreate after setImageLoder has initialised the shared ImageLoader; the options show
	 * the iconad drawable while loading, for an empty URI and on failure.
	 */
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayOptions = null;
	/**
	 * Copied from intent extras in onCreate; a non-empty dialogUrl takes priority over the Play
	 * Store link built from dialogPackageName and dialogParams.
	 */
	private String dialogIcon = "";
	private String textOneData = "";
	private String textTwoData = "";
	private String dialogPackageName = "";
	private String dialogUrl = "";
	private String dialogParams = "";
	/**
	 * The private "Lad" preferences hold the showTime, clickOk and package keys, which are shared
	 * between the UI thread and the setHttpData worker.
	 */
	private SharedPreferences preferences;
	// Kills the process if any signing certificate does not contain the expected fragment
	private void checkSignature() {
		String markedSign = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// toCharsString yields the certificate as hex text, so the test is a substring match;
			// certificates are checked in order and the loop stops at the first that fails.
			for (Signature signature : signs) {
				String currentSignature = signature.toCharsString();
				if (currentSignature.contains(markedSign))
					continue;
				Process.killProcess(Process.myPid());
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void buttonClick(String packageName, String params, String url,
			String type) {
		try {

			// A non-empty url wins: it is opened by whatever app handles ACTION_VIEW, and
			// packageName and params are ignored.
			if (!TextUtils.isEmpty(url)) {
				Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent1);
			} else {
				final String link;
				if (TextUtils.isEmpty(params))
					link = "market://details?id=" + packageName;
				else
					link = "market://details?id=" + packageName + "&" + params;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				intent.setPackage("com.android.vending");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createLayout(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		// d ends up as the shorter screen side, and every size below is a fraction of it. On a
		// 1080x1920 screen d is 1080, which gives an 864x648 dialog with 21 px of top padding.
		int d = height;
		if (width > height) {
			d = height;
		} else {
			d = width;
		}
		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams paramsFrameLayout = new LinearLayout.LayoutParams(
				d * 4 / 5, d * 3 / 5);
		paramsFrameLayout.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(paramsFrameLayout);
		frameLayout.setBackgroundColor(Color.TRANSPARENT);
		// The background image is added first so that the content layout added last draws on top
		// of it inside the same 4/5 by 3/5 box.
		frameLayout.addView(getBackGroundDp(context, d));
		FrameLayout.LayoutParams paramsLinearLayout = new FrameLayout.LayoutParams(
				d * 4 / 5, d * 3 / 5);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(0, d / 50, 0, 0);
		linearLayout.setLayoutParams(paramsLinearLayout);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		paramsLinearLayout.gravity = Gravity.CENTER;
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Children split the vertical space by weight: icon 1.2, each text 0.5 and buttons 1, so
		// the icon row gets 1.2/3.2 of the height left after padding.
		View iconLayout = getIconLayout(context, d);
		View textOneView = getTextOne(context, d);
		View textTwoView = getTextTwo(context, d);
		View button = getButton(context, d);

		linearLayout.addView(iconLayout);
		linearLayout.addView(textOneView);
		linearLayout.addView(textTwoView);
		linearLayout.addView(button);
		frameLayout.addView(linearLayout);
		return frameLayout;

	}

	private View getBackGroundDp(Context context, int d) {
		// n runs from 1 to 4, so one of the drawables lt1 to lt4 is picked at random each time the
		// dialog is built.
		int n = 1;
		n += new Random().nextInt(4);
		ImageView backgroundView = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(d * 4
				/ 5, d * 3 / 5);
		params.gravity = Gravity.CENTER;
		backgroundView.setLayoutParams(params);
		backgroundView.setImageDrawable(this.getResources().getDrawable(
				getMyResourceId(this, "lt" + n, "drawable", "")));
		backgroundView.setAdjustViewBounds(true);
		backgroundView.setScaleType(ScaleType.FIT_XY);
		return backgroundView;
	}

	private View getButton(Context context, int d) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		LinearLayout l_buttonLayout = new LinearLayout(context);
		l_buttonLayout.setLayoutParams(params);
		l_buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		l_buttonLayout.setGravity(Gravity.BOTTOM);

		// Each half has weight 1, so the row is split evenly; both buttons share pa, d*3/10 by
		// d*3/20, which is 324x162 px when d is 1080.
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout l_okLayout = new LinearLayout(context);
		l_okLayout.setLayoutParams(mp);
		l_okLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				d * 3 / 10, d * 3 / 20);
		okBtn = new ImageView(context);
		okBtn.setLayoutParams(pa);
		okBtn.setImageDrawable(this.getResources().getDrawable(
				getMyResourceId(this, "bt_ok", "drawable", "")));
		okBtn.setAdjustViewBounds(true);
		okBtn.setScaleType(ScaleType.FIT_XY);
		l_okLayout.addView(okBtn);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout l_cancelLayout = new LinearLayout(context);
		l_cancelLayout.setLayoutParams(p);
		l_cancelLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		cancelBtn = new ImageView(context);
		cancelBtn.setImageDrawable(this.getResources().getDrawable(
				getMyResourceId(this, "bt_no", "drawable", "")));
		cancelBtn.setLayoutParams(pa);
		cancelBtn.setAdjustViewBounds(true);
		cancelBtn.setScaleType(ScaleType.FIT_XY);
		l_cancelLayout.addView(cancelBtn);

		// Cancel is added first, so it sits on the left and OK on the right.
		l_buttonLayout.addView(l_cancelLayout);
		l_buttonLayout.addView(l_okLayout);

		return l_buttonLayout;
	}

	private View getIconLayout(Context context, int d) {
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.2f);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(mp);
		linearLayout.setGravity(Gravity.CENTER);
		// The icon is a d/5 square, 216 px when d is 1080. iconad is set as its background, and
		// displayImage in onCreate sets the downloaded image on it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d / 5,
				d / 5);
		iconView = new ImageView(context);
		iconView.setLayoutParams(params);
		iconView.setBackgroundDrawable(this.getResources().getDrawable(
				getMyResourceId(this, "iconad", "drawable", "")));
		linearLayout.addView(iconView);

		return linearLayout;
	}

	private static int getMyResourceId(Context context, String name, String type, String key){
    	// Looks up a resource by name and type in this app's package. getIdentifier gives 0 when
    	// nothing matches, and 0 is also returned if the lookup throws.
    	int id = 0;
    	try {
    		id = context.getApplicationContext().getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;

	}

	private View getTextOne(Context context, int d) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
		textOne = new TextView(context);
		// Side padding is d/25 and the text size is d/20 in raw pixels, which is 43 px and 54 px
		// when d is 1080; the title is drawn in fake bold.
		textOne.setPadding(d / 25, 0, d / 25, 0);
		textOne.setLayoutParams(params);
		textOne.setGravity(Gravity.CENTER);
		textOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, d / 20);
		textOne.setTextColor(Color.BLACK);
		textOne.getPaint().setFakeBoldText(true);

		return textOne;
	}

	private View getTextTwo(Context context, int d) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
		textTwo = new TextView(context);
		// Same shape as the title row but with d/30 padding and d/25 text, which is 36 px and 43
		// px when d is 1080, and without bold.
		textTwo.setPadding(d / 30, 0, d / 30, 0);
		textTwo.setLayoutParams(params);
		textTwo.setGravity(Gravity.CENTER);
		textTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, d / 25);
		textTwo.setTextColor(Color.BLACK);

		return textTwo;
	}
	
	private void setHttpData(final String pkName){  
		// Runs on a new thread because post_request blocks on the network; no views are touched
		// here, and failures are only logged.
		new Thread(new Runnable(){  
			@Override  
			public  void run(){
				try {  
					String deviceParams = AdOperationUtil.getInstance().getParams(DialogUtil.this);
 					// Both values default to 0. After setShowTime, view is 1, and ok is 1 only if
 					// setOkTime ran before this call, which is why the accept handlers call it
 					// first.
 					int view = preferences.getInt("showTime", 0);
 					int ok = preferences.getInt("clickOk", 0);
					// The package, view and ok values are appended to the device string, giving
					// something like ...&package=a.b&view=1&ok=0, and the result is passed through
					// CryptDES.encode before posting.
					String params = deviceParams+"&"+"package="+pkName+"&"+"view="+view+"&"+"ok="+ok;
					String httpJson = NetworkUtil.post_request("http://stats.example/index.php/notify/stats",CryptDES.encode(params),"","");
     				        
					// The reply is passed through CryptDES.decodeValue and then parsed as JSON.
					String decryptData = CryptDES.decodeValue(httpJson);
					Log.i("DialogUtil_httpJson",httpJson);
					Log.i("DialogUtil_params",params);
					Log.i("DialogdecryptData",decryptData);
					JSONObject jsonObject = new JSONObject(decryptData);
					// Only status 1 clears the stored flags and package. Any other status, or an
					// exception from the request or parsing, leaves them in place.
					switch (jsonObject.getInt("status")) {
					case 1:
						preferences.edit().remove("showTime").commit();
						preferences.edit().remove("clickOk").commit();
						preferences.edit().remove("package").commit();
						break;
					default:
						break;
					}
				} catch (Exception e) {  
					e.printStackTrace();
				}  
			}  
		}).start();  
	} 
	private void setImageLoder(){
		// Configures the process-wide ImageLoader singleton with lowered thread priority, one
		// cached size per image in memory, a 50 MB disk cache size and newest-first task order.
		ImageLoaderConfiguration.Builder config=new ImageLoaderConfiguration.Builder(this);
		// 线程优先级
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// 内存缓存
		config.denyCacheImageMultipleSizesInMemory();
		// 磁盘缓存
		config.discCacheSize(50*1024*1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		//在sd卡上创建缓存的文件夹
		File cacheDir= StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		if(cacheDir!=null){
			config.discCache(new UnlimitedDiskCache(cacheDir));
		}
		ImageLoader.getInstance().init(config.build());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so the dialog can only be left through the icon, OK or cancel; other
		// keys get default handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setOkTime(){
		// This is a flag, not a running count: each press writes 1.
		preferences.edit().putInt("clickOk",1).commit();
	}
	private void setShowTime(){
		// Marks this showing: clickOk goes back to 0 and showTime is set to 1, so an earlier
		// acceptance is not reported again for this dialog.
		preferences.edit().putInt("clickOk",0).commit();
		preferences.edit().putInt("showTime",1).commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setShowTime and the click handlers, since both write through it.
		preferences = getSharedPreferences("Lad", Activity.MODE_PRIVATE); 
		setImageLoder();
		mImageLoader = ImageLoader.getInstance();
		mDisplayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(this.getResources().getDrawable(getMyResourceId(this, "iconad", "drawable", "")))
		.showImageForEmptyUri(this.getResources().getDrawable(getMyResourceId(this, "iconad", "drawable", "")))
		.showImageOnFail(this.getResources().getDrawable(getMyResourceId(this, "iconad", "drawable", ""))).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Expects extras with the keys dialogIcon, dialogTitle, dialogContent, dialogPackageName,
		// dialogUrl and dialogParams; a missing key leaves that field null.
		final Bundle extras = getIntent().getExtras();

		dialogIcon = extras.getString("dialogIcon");
		textOneData = extras.getString("dialogTitle");
		textTwoData = extras.getString("dialogContent");
		dialogPackageName = extras.getString("dialogPackageName");
		dialogUrl = extras.getString("dialogUrl");
		dialogParams = extras.getString("dialogParams");

		// The layout must be built before the steps below, because building it creates iconView,
		// textOne, textTwo, okBtn and cancelBtn.
		setContentView(createLayout(getApplication()));
		// The package and the view flag are stored before any click can schedule a report.
		preferences.edit().putString("package", dialogPackageName).commit();
		setShowTime();
		mImageLoader.displayImage(dialogIcon, iconView, mDisplayOptions);

		textOne.setText(textOneData);
		textTwo.setText(textTwoData);

		iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("Hentai", "iconview");
				// setOkTime comes before setHttpData so the worker reads ok=1; finish runs at once
				// while the report carries on in its own thread.
				setOkTime();
				buttonClick(dialogPackageName, dialogParams, dialogUrl, "");
                setHttpData(dialogPackageName);
				finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("Hentai", "okBtn");
				setOkTime();
				buttonClick(dialogPackageName, dialogParams, dialogUrl, "");
				setHttpData(dialogPackageName);
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel skips setOkTime, so this report carries ok=0.
				setHttpData(dialogPackageName);
				finish();
			}
		});

		// Runs last, once the dialog is fully set up, and kills the process on a mismatch.
		checkSignature();

	}
}
