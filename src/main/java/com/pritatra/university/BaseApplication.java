/*
 * Application subclass that sets up shared services when the process starts and holds the
 * signed-in account. onCreate stores the singleton and runs init. init starts the Sugar database,
 * Gson and the Volley queue, and requests province and major-category data. It then restores the
 * stored activated user, sets up xUtils, records screen metrics into Constants, and configures the
 * image loader. signIn, refreshAccount and signOut replace or clear the in-memory user and its
 * stored row, and the rest of the app reads it through getInstance().getAccountUser().
 */
package com.pritatra.university;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.frozy.autil.android.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.global.AppConfig;
import com.pritatra.university.common.global.Constants;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.pritatra.university.common.util.DataHelper;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.profile.favor.FavorHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.x;

/**
 * Common application
 */
public class BaseApplication extends Application {

    /**
     * Assigned in onCreate before init runs, so getInstance returns null only before the
     * application object is created.
     */
    private static BaseApplication sInstance;

    private RequestQueue mRequestQueue;
    private AccountUser mAccountUser;
    private Gson mGsonInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.setDebugMode(false);
        sInstance = this;
        init();
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * 用户登录，保存用户信息至本地数据库
     */
    public boolean signIn(AccountUser aUser) {
        // Clears any previous user first. The stored rows are deleted only if a user was held, and
        // the "course_assess" preferences are always wiped.
        signOut();
        mAccountUser = aUser;
        // The activated flag is what init queries ("activated = ?" with "1") to restore this user
        // on the next launch.
        mAccountUser.setActivated(true);
        FavorHelper.rqtSimpleFavorList(null);
        // Success means update() returned a nonzero value.
        return mAccountUser.update() != 0;
    }

    public void refreshAccount(AccountUser aUser) {
        mAccountUser = aUser;
        mAccountUser.setActivated(true);
        mAccountUser.update();
    }

    /**
     * 用户注销，清除本地用户信息
     */
    public void signOut() {
        // With no current user the table is left alone, but the preferences below are still
        // cleared.
        if (mAccountUser != null) {
            SugarRecord.deleteAll(AccountUser.class);
        }
        // Mode 0 is private mode.
        getBaseContext().getSharedPreferences("course_assess", 0).edit().clear().apply();
        mAccountUser = null;
    }

    public AccountUser getAccountUser() {
        return mAccountUser;
    }

    public int getVersion() {
        return CommonUtils.getVersion(getApplicationContext());
    }

    public String getVersionName() {
        return UiUtils.getVersionName(getApplicationContext());
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void addVolleyRequest(Request aRequest) {
        mRequestQueue.add(aRequest);
    }

    public Gson getGsonInstance() {
        return mGsonInstance;
    }

    private void init() {
        // Must come before the SugarRecord count and find calls below, which read the local
        // database.
        SugarContext.init(this);
        mGsonInstance = new GsonBuilder().create();
        configVolley();
        DataHelper.requestProvinceData();
        DataHelper.requestMajorCategoryData();
        // The count check keeps get(0) from running on an empty result. If several rows are
        // activated, the first one returned is used.
        if (SugarRecord.count(AccountUser.class, "activated = ?", new String[] {"1"}) > 0) {
            mAccountUser = SugarRecord.find(AccountUser.class, "activated = ?", "1").get(0);
        }
        if (mAccountUser != null) {
            FavorHelper.rqtSimpleFavorList(null);
        }
        initXUtils();
        // Has to run before initImageLoader, whose memory cache sizes read Constants.SCREEN_WIDTH
        // and SCREEN_HEIGHT.
        initParams(this);
        initImageLoader();
    }

    private void configVolley() {
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    /**
     * Public and takes any Context; each call overwrites the global screen constants.
     */
    public void initParams(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        Constants.SCREEN_WIDTH = metric.widthPixels;
        Constants.SCREEN_HEIGHT = metric.heightPixels;
        Constants.SCREEN_DENSITY = metric.density;
    }

    private void initImageLoader(){
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(Math.min(480, Constants.SCREEN_WIDTH), Math.min(800, Constants.SCREEN_HEIGHT))
                .imageDecoder(new BaseImageDecoder(true))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
                .diskCache(new UnlimitedDiskCache(cacheDir , null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }
}
