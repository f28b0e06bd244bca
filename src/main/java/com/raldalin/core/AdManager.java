/*
 * Loads ad adapter classes by reflection from stored configuration strings and shows interstitial
 * and banner ads in the current activity through one shared instance. getInstance must come first:
 * it keeps a soft reference to the activity and resets the init flags, so the next preload or show
 * call rebuilds the adapter lists. An interstitial point's config value is "type:percent"; a
 * random roll decides whether to show, and adapters that report failure hand off to the next
 * unfailed adapter in config order. Banners go into a transparent overlay added over the activity
 * content, sized 320x50dp and placed by a BAD_POS gravity, with the same failure handoff. Most
 * view and adapter work is posted with runOnUiThread.
 */
package com.raldalin.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.raldalin.AdBanner.AdBannerAdapter;
import com.raldalin.FullScreen.FullScreenAdapter;
import com.raldalin.FullScreen.FullScreenUnity;
import com.raldalin.FullScreen.UnityAdListener;
import com.raldalin.Tools.AdOperationUtil;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.DialogListener;
import com.raldalin.Tools.FailAdListenter;
import com.raldalin.Tools.FaildBannerListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdManager {
    /**
     * Banner position codes 0 to 8, read row by row (top, center, bottom, each left, center,
     * right); getGra turns them into Gravity flags.
     */
    public static final int BAD_POS_TOP_LEFT = 0;
    public static final int BAD_POS_TOP_CENTER = 1;
    public static final int BAD_POS_TOP_RIGHT = 2;
    public static final int BAD_POS_CENTER_LEFT = 3;
    public static final int BAD_POS_CENTER_CENTER = 4;
    public static final int BAD_POS_CENTER_RIGHT = 5;
    public static final int BAD_POS_BOTTOM_LEFT = 6;
    public static final int BAD_POS_BOTTOM_CENTER = 7;
    public static final int BAD_POS_BOTTOM_RIGHT = 8;

    /**
     * Interstitial type names accepted by showInterstitialAd, which maps them to the point strings
     * "1" to "4" in this order: start, pause, gift, exit.
     */
    public static String IAD_TYPE_GAMESTART = "gamestart";
    public static String IAD_TYPE_GAMEEXIT = "gameexit";
    public static String IAD_TYPE_GAMEPAUSE = "gamepause";
    public static String IAD_TYPE_GAMEGIFT = "gamegift";

    /**
     * Link type names; linkTo compares against the same literal strings.
     */
    public static String LINK_TYPE_MOREGAME  = "moregame";
    public static String LINK_TYPE_GAMESCORE = "gamescore";
    public static String LINK_TYPE_GAINCOINS = "gaincoins";

    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static AdManager mInstance = new AdManager();


    private String adClassName = "";
    /**
     * Held softly so the manager does not keep an activity alive; nearly every method calls
     * mAct.get(), so getInstance must have stored a live activity first.
     */
    private SoftReference<Activity> mAct;
    /**
     * Ends up holding the last adapter that initBanner instantiated.
     */
    private AdBannerAdapter baAdapter;
    private HashMap<Integer, SoftReference<View>> mBannerViewMap = null;
    /**
     * Keys are normalized type names such as "Admob"; the list keeps config order and is what the
     * failure fallback walks. A duplicate config entry replaces the map value but appears twice in
     * the list.
     */
    private HashMap<String,FullScreenAdapter> mFullMap = new HashMap<String, FullScreenAdapter>();
    private ArrayList<FullScreenAdapter> mFullList = new ArrayList<FullScreenAdapter>();
    private ArrayList<AdBannerAdapter> mBannerList = new ArrayList<AdBannerAdapter>();
    private HashMap<String,AdBannerAdapter> mBannerMap = new HashMap<String, AdBannerAdapter>();
    /**
     * Set to true at the start of each init and cleared by saveAct, so the lists load at most once
     * per stored activity, even when the config is empty.
     */
    private boolean isFullAdInit = false;
    private boolean isBannerAdInit = false;

    /**
     * Chosen in showFullAd and read later inside the posted runnable.
     */
    private FullScreenAdapter adapter;
    private AdBannerAdapter bannerAdapter;

    /**
     * Banner overlay, created lazily by the first banner show and forgotten when a new activity is
     * stored.
     */
    private FrameLayout frameLayout = null;

    private AdManager() {
    }

    public static AdManager getInstance(Activity act) {
        AdOperationUtil.getInstance().isNeedUpdate(act); // 检查是否需要更新配置
        // A different or collected activity is stored again. Resetting the init flags makes the
        // next show or preload read the adapter lists again, and the next banner gets an overlay
        // in this activity.
        if (mInstance.mAct == null || mInstance.mAct.get() == null || mInstance.mAct.get() != act) {
            mInstance.saveAct(act);
        }
        return mInstance;
    }

    /**
     * Dropping frameLayout only forgets the overlay; the old one stays in the previous activity's
     * view tree.
     */
    private void saveAct(Activity act) {
        mAct = new SoftReference<Activity>(act);
        isFullAdInit = false;
        isBannerAdInit = false;
        frameLayout = null;
    }

    public void onResume() {

    }

    public void destroy() {

    }

    /**
     * 初始化插屏广告适配器
     */
    private void initFullAd() {
        isFullAdInit = true;
        // Cleared so that a rebuild after an activity change does not add the same adapters twice.
        mFullMap.clear();
        mFullList.clear();
        // The "initAds" value is a comma-separated list of ad type names.
        String adStr = DataReadUtil.getAdData(mAct.get().getApplicationContext(), "initAds", "");
        Log.i("AdManager", " initAds: " + adStr);

        if (adStr == null || adStr.equals("")) {
            return;
        } else {
            String[] adArray = adStr.split(",");
            int len = adArray.length;
            for (int i = 0; i < len; i++) {
                String adType = adArray[i];
                Log.i("AdManager", " adType: " + adType);
                // Each entry must be non-empty, because substring(0, 1) runs outside the try.
                // String.split drops trailing empty strings, so a trailing comma is harmless. For
                // example, "ADMOB" becomes "Admob" and then "com.raldalin.FullScreen.FullScreenAdmob".
                adType = adType.substring(0, 1).toUpperCase() + adType.substring(1, adType.length()).toLowerCase();
                String adName = "com.raldalin.FullScreen.FullScreen" + adType;

                try {
                    Log.i("AdManager", " adName: " + adName);
                    // Each adapter class needs a public no-argument constructor; a name with no
                    // matching class throws, is caught, and that entry is skipped while the rest
                    // still load.
                    FullScreenAdapter fAdapter = (FullScreenAdapter) Class.forName(adName).newInstance();
                    mFullMap.put(adType, fAdapter);
                    mFullList.add(fAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化banner 控件适配器
     */
    private void initBanner(){
        // Same flow as initFullAd, but it reads the "initBanner" key and builds AdBanner classes.
        isBannerAdInit = true;
        mBannerMap.clear();
        mBannerList.clear();
        String adStr = DataReadUtil.getAdData(mAct.get().getApplicationContext(), "initBanner", "");
        Log.i("AdManager", " initBanner: " + adStr);

        if (adStr == null || adStr.equals("")) {
            return;
        } else {
            String[] adArray = adStr.split(",");
            int len = adArray.length;
            for (int i = 0; i < len; i++) {
                String adType = adArray[i];
                // This normalization also runs outside the try, so an empty entry throws out of
                // initBanner and the remaining entries are not loaded.
                adType = adType.substring(0, 1).toUpperCase() + adType.substring(1, adType.length()).toLowerCase();
                String AdBannerName = "com.raldalin.AdBanner.AdBanner" + adType;

                try {
                    Log.i("AdManager", " AdBannerName: " + AdBannerName);
                    baAdapter = (AdBannerAdapter) Class.forName(AdBannerName).newInstance();
                    mBannerMap.put(adType, baAdapter);
                    mBannerList.add(baAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void destroyInterstitialAd() {

    }

    /**
     * 备用banner的展示位置
     */
    private int faild_position = 0;

    /**
     * 调用banner
     *
     * @param pos
     */
    public synchronized void showBannerAd(final int pos) {
        Log.i("AdManager", "showBannerAd");
        if(!isBannerAdInit){
            initBanner();
        }

        // Saved so that fallback banners shown later by showFaildTootherBanner use the same
        // position.
        this.faild_position = pos;

        // A new set for each show call, so adapters that failed in an earlier round are tried
        // again.
        bannerFailSet = new HashSet<AdBannerAdapter>();
        mAct.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String funcName = "banner";
                // The "banner" key names the one type to show, normalized like the init lists (for
                // example "ADMOB" becomes "Admob") so that it matches mBannerMap keys.
                String bannersType = DataReadUtil.getAdData(mAct.get().getApplicationContext(), funcName, "");
                bannersType = TextUtils.isEmpty(bannersType) ? "" : bannersType.substring(0, 1).toUpperCase() + bannersType.substring(1, bannersType.length()).toLowerCase();
                if (bannersType == null || bannersType.equals("")) {
                    return;
                } else {
                    try {
                        if (mBannerMap.size() > 0) {
                            bannerAdapter = mBannerMap.get(bannersType);
                            if (frameLayout == null) {
                                // The overlay fills the content area and gets the ad_banner_layout
                                // resource id, which closeBannerAd and destroyBannerAd use to find
                                // it later.
                                frameLayout = new FrameLayout(mAct.get().getApplicationContext());
                                frameLayout.setId(AdManager.getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));
                                frameLayout.setBackgroundColor(Color.TRANSPARENT);
                                mAct.get().addContentView(frameLayout, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                            float scale = mAct.get().getResources().getDisplayMetrics().density; // banner尺寸固定为320x50dp
                            // Converts dp to pixels and truncates; for example, density 1.5 gives
                            // 480x75 px and density 2.0 gives 640x100 px.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
                            params.gravity = getGra(pos, "");

                            // Checks whether a view tagged ad_banner_view is already in the
                            // overlay, which shows that a banner was placed here before.
                            if (frameLayout.findViewById(AdManager.getMyResourceId(mAct.get(), "ad_banner_view", "id", "")) != null) {
                                Log.i("AdManager", "view != null && view.get() != null");
                                View v = bannerAdapter.showAd(mAct.get());
                                // The returned view is taken off the overlay before it is added
                                // again, because adding a view that already has a parent throws
                                // IllegalStateException.
                                frameLayout.removeView(v);
                                v.setBackgroundColor(Color.TRANSPARENT);
                                frameLayout.addView(v, params);
                                frameLayout.setVisibility(View.VISIBLE);
                            } else {
                                Log.i("AdManager", "view = null && view.get() = null");

                                View v = bannerAdapter.showAd(mAct.get());
                                // Tagging the first banner with the ad_banner_view id sends later
                                // calls down the other branch.
                                v.setId(AdManager.getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));
                                v.setBackgroundColor(Color.TRANSPARENT);
                                frameLayout.addView(v, params);
                                frameLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.i("AdManager", "no bannerType toShow");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Only an empty bannerType maps positions; any other bannerType returns NO_GRAVITY. Unknown
     * codes fall back to top-left, and for example code 7 gives CENTER_HORIZONTAL | BOTTOM.
     */
    private int getGra(int pos, String bannerType){ // 根据位置返回对应的Gravity
        int gra = Gravity.NO_GRAVITY;
        if (bannerType.equals("")) {
            switch (pos) {
                case BAD_POS_TOP_LEFT:
                    gra = Gravity.LEFT | Gravity.TOP;
                    return gra;
                case BAD_POS_TOP_CENTER:
                    gra = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    return gra;
                case BAD_POS_TOP_RIGHT:
                    gra = Gravity.RIGHT | Gravity.TOP;
                    return gra;
                case BAD_POS_CENTER_LEFT:
                    gra = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    return gra;
                case BAD_POS_CENTER_CENTER:
                    gra = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    return gra;
                case BAD_POS_CENTER_RIGHT:
                    gra = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    return gra;
                case BAD_POS_BOTTOM_LEFT:
                    gra = Gravity.LEFT | Gravity.BOTTOM;
                    return gra;
                case BAD_POS_BOTTOM_CENTER:
                    gra = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    return gra;
                case BAD_POS_BOTTOM_RIGHT:
                    gra = Gravity.RIGHT | Gravity.BOTTOM;
                    return gra;
                default:
                    gra = Gravity.LEFT | Gravity.TOP;
                    return gra;
            }
        }
        return gra;
    }



    /**
     * Banner 切换其它广告按照配置进行默认展示
     *
     * @param faildView
     */
    private void showFaildTootherBanner(final View faildView) {
        // Places a view supplied by a fallback adapter the same way showBannerAd places a banner,
        // at the position saved by the last showBannerAd call.
        Log.i("AdManager", "showFaildTootherBanner");

        mAct.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The overlay may not exist yet if the activity changed after the first show,
                    // so it is created here the same way.
                    if (frameLayout == null) {
                        frameLayout = new FrameLayout(mAct.get().getApplicationContext());
                        frameLayout.setId(AdManager.getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));
                        frameLayout.setBackgroundColor(Color.TRANSPARENT);
                        mAct.get().addContentView(frameLayout, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    float scale = mAct.get().getResources().getDisplayMetrics().density;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
                    params.gravity = getGra(faild_position, "");

                    if (frameLayout.findViewById(AdManager.getMyResourceId(mAct.get(), "ad_banner_view", "id", ""))!= null) {
                        Log.i("AdManager", "view != null && view.get() != null");
                        frameLayout.removeView(faildView);
                        faildView.setBackgroundColor(Color.TRANSPARENT);
                        frameLayout.addView(faildView, params);
                        frameLayout.setVisibility(View.VISIBLE);
                    } else {
                        Log.i("AdManager", "view = null && view.get() = null");
                        faildView.setId(AdManager.getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));
                        faildView.setBackgroundColor(Color.TRANSPARENT);
                        frameLayout.addView(faildView, params);
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏广告条的接口
     */
    public void closeBannerAd() {
        // Empties the overlay but leaves it attached, so the next showBannerAd reuses it; because
        // the tagged view is gone, that call takes the first-placement branch.
        Log.i("AdManager", "closeBannerAd");
        if (mAct.get() != null) {
            mAct.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    FrameLayout bannerlay = ((FrameLayout)mAct.get().findViewById(getMyResourceId(mAct.get(), "ad_banner_layout", "id", "")));
                    if (bannerlay != null) {
                        bannerlay.removeAllViews();

                    }
                }
            });
        }
    }


    /**
     * 摧毁广告条的接口
     */
    public void destroyBannerAd() {
        // Has the same effect as closeBannerAd: the views are removed and no adapter is notified.
        Log.i("AdManager", "destroyBannerAd");
        if (mAct.get() != null) {
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout bannerlay = ((FrameLayout)mAct.get().findViewById(getMyResourceId(mAct.get(), "ad_banner_layout", "id", "")));
                    if (bannerlay != null) {
                        bannerlay.removeAllViews();
                    }
                }
            });
        }
    }


    /**
     * 插屏广告数据
     */
    private FullScreenAdapter preAdapter;

    /**
     * Created in showFullAd; it collects the adapters that reported failure during the current
     * interstitial attempt.
     */
    private Set<FullScreenAdapter> adFailSet = null;
    private FailAdListenter adFaildListener = new FailAdListenter() {
        @Override
        public void showOtherAd(final FullScreenAdapter failAd) {
            Log.i("AdManager", "adFaildListener showOtherAd");

            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The failed adapter is recorded before the scan, so the first adapter in
                    // config order that is not in the set is shown. For example, with list [A, B,
                    // C], a failure from A shows B; if B then fails, the set is {A, B} and C is
                    // shown; once all have failed, nothing is shown.
                    adFailSet.add(failAd);

                    if (mFullList != null && mFullList.size() > 0) {
                        for (int i = 0; i < mFullList.size(); i++) {
                            if (adFailSet == null || !(adFailSet != null && adFailSet.size()> 0) ) return;
                            FullScreenAdapter ad = mFullList.get(i);
                            if (!adFailSet.contains(ad)) {
                                ad.showAd(mAct.get());
                                return;
                            }

                        }
                    }
                }
            });
        }
    };

    /**
     * 预加载插屏
     */
    public void preloadInterstitialAd() {
        // Starts loading on every configured interstitial adapter, posting one UI-thread runnable
        // per adapter, and passes adFaildListener so that load failures can hand off.
        Log.i("AdManager", "preloadInterstitialAd");
        // 动态初始化全屏屏广告
        if (!isFullAdInit) {
            initFullAd();
        }

        try {
            if (mFullList == null || (mFullList != null && mFullList.size() <= 0)) {
                return;
            } else {
                for (int i = 0; i < mFullList.size(); i++) {
                    final FullScreenAdapter loadAdapter = mFullList.get(i);
                    // After the loop this holds the last adapter in the list.
                    preAdapter = loadAdapter;
                    mAct.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            loadAdapter.beforeLoad(mAct.get(), adFaildListener);
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads every banner adapter inside one UI-thread runnable, giving each the banner failure
     * listener.
     */
    public void preloadBannerAd() {
        Log.i("AdManager", "preloadBannerAd");
        // 动态初始化Banner
        if (!isBannerAdInit) {
            initBanner();
        }

        try {
            mAct.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mBannerList.size() > 0) {
                        for (int i = 0; i < mBannerList.size(); i++) {
                            mBannerList.get(i).beforeLoad(mAct.get(),faildBannerListener);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a resource up by name in the app's own package; the packagename argument is not used.
     * A name that is not found gives 0.
     */
    private static int getMyResourceId(Context context, String name, String defType, String packagename) {
        int resource = 0;
        try {
            resource = context.getApplicationContext().getResources().getIdentifier(name, defType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * 设置UnityAds的回调实例
     */
    public void setUnityAdListener(UnityAdListener unityAdListener) {
        // Passes the listener to FullScreenUnity's static setter; a null listener is logged and
        // still passed on.
        Log.e("setUnityAdListener", "setUnityAdListener");
        if(unityAdListener == null){
            Log.e("setUnityAdListener", "unityAdListener==null");
        }
        FullScreenUnity.setUnityListener(unityAdListener);
    }


    /**
     * 显示插屏广告
     *
     * @param point
     */
    public synchronized void showInterstitial(final String point) {

        // The point comparisons below only choose a log line; any point string is used as the
        // config key in showFullAd. Whether anything is shown is left to getAdDialogShow, which
        // calls canShow to proceed.
        Log.i("AdManager", "showInterstitial:" + point);
        // 首先进行点击类型的判断
        if (point.equals("1")) {
            Log.i("AdManager", "showInterstitial:(gamestart)");
        } else if (point.equals("2")) {
            Log.i("AdManager", "showInterstitial:(gamepause)");

        } else if (point.equals("3")) {
            Log.i("AdManager", "showInterstitial:(gamegift)");
        } else if (point.equals("4")) {
            Log.i("AdManager", "showInterstitial:(gameexit)");
        }
        AdOperationUtil.getInstance().getAdDialogShow(mAct.get(), new DialogListener() {
            @Override
            public void canShow() {
                showFullAd(point);
            }
        });

    }

    /*
     * function 按类型显示插屏广告
     */
    @Deprecated
    public void showInterstitialAd(String type) {
        // A type that matches none of the four names does nothing.
        if (type.equals(IAD_TYPE_GAMESTART)) {
            showInterstitial("1");
        } else if (type.equals(IAD_TYPE_GAMEPAUSE)) {
            showInterstitial("2");
        } else if (type.equals(IAD_TYPE_GAMEGIFT)) {
            showInterstitial("3");
        } else if (type.equals(IAD_TYPE_GAMEEXIT)) {
            showInterstitial("4");
        }

    }


    /**
     * 根据配置和点去显示接口
     *
     * @param type
     */
    private void showFullAd(String type) { // 调用一次显示一次。不进行重试机制
        if (!isFullAdInit) {
            initFullAd();
        }

        // A new failure set for each attempt, which the fallback listener fills.
        adFailSet = new HashSet<FullScreenAdapter>();
        String adStr = DataReadUtil.getAdData(mAct.get().getApplicationContext(), type, "");
        // The config value must look like "type:percent", for example "admob:30" becomes
        // "Admob:30". A value without a colon and an integer after it makes the split or parse
        // throw out of this method, because this happens outside the try.
        String adType = TextUtils.isEmpty(adStr) ? "" : adStr.substring(0, 1).toUpperCase() + adStr.substring(1, adStr.length()).toLowerCase();
        if (adType == null || adType.equals("")) {
            Log.i("AdManager", "全屏没有配置广告");
        } else {
            // The roll is 1 to 100, and the ad shows when it is at or below the percent, so 30
            // gives a 30% chance, 0 never shows and 100 always shows.
            int pointNum = (int) (Math.random() * 100) + 1;
            if (pointNum <= Integer.parseInt(adType.split(":")[1])) {
                try {

                    if (mFullMap.size() > 0) {
                        // A configured type that has no loaded adapter falls back to the first
                        // adapter in config order. With no adapter loaded, nothing is shown.
                        adapter = mFullMap.get(adType.split(":")[0]);
                        if (adapter == null) {
                            if (mFullList.size() > 0) {
                                adapter = mFullList.get(0);
                            }
                        }

                        mAct.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.showAd(mAct.get());
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("AdManager", "全屏展示概率小于随机的数");
            }
        }
    }


    @SuppressLint("NewApi")
    public String linkTo(String type) {
        Log.i("AdManager", "linkTo");

        try {
            if (type.equals("moregame") || type.equals("gamemore") || type.equals("gamedefault")) {
                Uri uri = Uri.parse("http://moregames.example/list.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mAct.get().startActivity(it);
            }

            if (type.equals("gamescore")) {
                // Opens the store details page for this app's own package, with the intent limited
                // to the store app's package.
                Uri uri = Uri.parse("market://details?id=" + mAct.get().getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setPackage("com.android.vending");
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mAct.get().startActivity(it);
            }

            if (type.equals("gaincoins")) {
                Uri uri = Uri.parse("http://moregames.example/list.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mAct.get().startActivity(it);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * function 停止加载插屏广告
     */
    public void stopLoadingInterstitialAd() {
        // Sets the stop flag on each loaded interstitial adapter; the flag is not cleared anywhere
        // in this class.
        Log.i("AdManager", "stopLoadingInterstitialAd");
        try {
            if (mFullList.size() > 0) {
                for (int i = 0; i < mFullList.size(); i++) {
                    FullScreenAdapter ad = mFullList.get(i);
                    ad.setAdStop(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Created in showBannerAd; it collects the banner adapters that reported failure during the
     * current show.
     */
    private Set<AdBannerAdapter> bannerFailSet = null;
    private FaildBannerListener faildBannerListener = new FaildBannerListener(){

        @Override
        public void showOtherBannerAd(final AdBannerAdapter bannerAdapter) {
            Log.i("AdManager", "bannerFaildListener showOtherAd");

            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Same fallback order as interstitials, walking mBannerList, but the first
                    // unfailed adapter's view goes through showFaildTootherBanner instead of being
                    // shown by the adapter.
                    bannerFailSet.add(bannerAdapter);

                    if (mBannerList != null && mBannerList.size() > 0) {
                        for (int i = 0; i < mBannerList.size(); i++) {

                            if (bannerFailSet == null || !(bannerFailSet != null && bannerFailSet.size()> 0) ) return;
                            AdBannerAdapter ad = mBannerList.get(i);
                            if (!bannerFailSet.contains(ad)) {

                                View v =  ad.showAd(mAct.get());
                                showFaildTootherBanner(v);
                                return;
                            }

                        }
                    }
                }
            });
        }
    };


}
