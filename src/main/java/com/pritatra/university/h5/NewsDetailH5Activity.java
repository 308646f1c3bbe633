/*
 * Shows one news article in a WebView and lets the reader like, dislike, favourite or share it.
 * The News comes from the Intent extra "news_info" or the saved Bundle. loadContent points the
 * WebView at the article page, built from the user's province and the news id, and separately
 * fetches fresh counts and flags, replacing mNews and redrawing the buttons. Like and dislike
 * raise the count on screen at once and undo it if the server call fails. Favouriting does the
 * same, but it changes the stored count only after the server confirms. The WebView client drives
 * the loading view and sends non-web links to an external browser.
 */
package com.pritatra.university.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.favor.Favorite;
import com.pritatra.university.common.entity.favor.NewsFavorite;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.share.ShareFragment;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.news.NewsDataHelper;
import com.pritatra.university.profile.favor.FavorHelper;
import com.orm.SugarRecord;

import kale.ui.view.RadioImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_detail_webview)
public class NewsDetailH5Activity extends BaseActivity {
    private static final String TAG = "NewsDetailH5Activity";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    @ViewInject(R.id.img_Like)
    private RadioImageView mRivUp;
    @ViewInject(R.id.img_UnLike)
    private RadioImageView mRivDown;
    @ViewInject(R.id.img_Collect)
    private RadioImageView mRivFavorite;
    @ViewInject(R.id.tv_Like_Count)
    private TextView mTvUpCount;
    @ViewInject(R.id.tv_UnLike_Count)
    private TextView mTvDownCount;
    @ViewInject(R.id.tv_Collect_Count)
    private TextView mTvFavoriteCount;

    private News mNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping the error view retries the whole load, both the page and the counts.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
        // The settings and client are installed before any URL is loaded, so the first page
        // already uses them.
        setupWebView();

        mNews = getIntent().getParcelableExtra("news_info");
        if(savedInstanceState != null && mNews == null) {
            mNews = savedInstanceState.getParcelable("news_info");
        }
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("news_info",mNews);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity is gone, so nothing may touch it afterwards.
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, then leaves the activity.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void setupWebView() {
        // TEXT_AUTOSIZING exists only from KitKat on, so older devices keep the default layout
        // algorithm.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWebView.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode fits the page width to the screen when it
        // loads.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG,"Url:" + url);
                // Every page start, including links followed inside the view, shows the loading
                // view again, and onPageFinished hides it.
                mLoadingView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes starting with "file" or "http" (which also covers "https"), and
                // about:blank, return false and stay in this view. Any other scheme, for example
                // "tel:", goes to the browser, and returning true keeps the WebView from loading
                // it.
                boolean consumed = false;
                // file、http协议及空白页仍在本页面中加载
                if (Uri.parse(url).getScheme().startsWith("file")
                        || Uri.parse(url).getScheme().startsWith("http")
                        || "about:blank".equals(url)) {
                    return consumed;
                } else {  //其他协议跳转到浏览器,并返回true
                    consumed = true;
                    UiUtils.launchBrowser(NewsDetailH5Activity.this, url);
                }
                return consumed;
            }
        });
    }

    private void loadContent() {
        if(mNews != null) {
            // With no news the error view shows, and retrying lands in that branch again until
            // mNews is set.
            mLoadingView.showLoading();
            AccountUser fUser = BaseApplication.getInstance().getAccountUser();
            String fUrl = "http://www.university-app.example/v2_1/mobile/" + fUser.getProvince() + "/news/"
                    + mNews.getNewsId();

            mWebView.loadUrl(fUrl);

            // 从服务器获取点赞、踩等信息
            NewsDataHelper.rqtNewsDetail(mNews.getNewsId(), new OnFinishListener<News>() {
                @Override
                public void onResultOk(News result) {
                    // The fetched News is stored with save() before it replaces mNews, and the
                    // buttons are then redrawn from it.
                    result.save();

                    mNews = result;
                    updateOperationViews();
                }

                @Override
                public void onResultError(int code) {
                    // 不显示错误信息
                }
            });
        } else {
            mLoadingView.showErrorView();
        }
    }

    private void updateOperationViews() {
        displayNewsUp();
        displayNewsDown();
        displayNewsFavorite();
    }

    private void displayNewsUp() {
        mTvUpCount.setText(String.valueOf(mNews.getUpCount()));
        if(mNews.isUp()) {
            mRivUp.setChecked(true, false);   //没有执行监听
            // Once liked, both vote buttons are disabled, so the reader can cast only one of like
            // or dislike.
            mRivUp.setEnabled(false);
            mRivDown.setEnabled(false);
        }
    }

    private void displayNewsDown() {
        mTvDownCount.setText(String.valueOf(mNews.getDownCount()));
        if(mNews.isDown()) {
            mRivDown.setChecked(true, false);  //没有执行监听
            mRivDown.setEnabled(false);
            mRivUp.setEnabled(false);
        }
    }

    private void displayNewsFavorite() {
        mTvFavoriteCount.setText(String.valueOf(mNews.getLikeCount()));
        // 判断是否收藏过
        if(FavorHelper.ifFavorited(mNews.getNewsId(), FavorType.NEWS)) {
            mRivFavorite.setChecked(true, false);
        } else {
            mRivFavorite.setChecked(false, false);
        }
    }

    @Event({R.id.titlebarBack,
            R.id.img_Share})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;

            case R.id.img_Share:
                if (mNews == null) {
                    break;
                }
                AccountUser fUser = BaseApplication.getInstance().getAccountUser();
                String fUrl = "http://www.university-app.example/v2_1/mobile/" + fUser.getProvince() + "/news/"
                        + mNews.getNewsId();
                // The share text is the news title, a newline, a click-link prompt and the same
                // article URL that the WebView loads.
                ShareFragment tFragment = ShareFragment.newInstance(mNews.getNewsName(), mNews.getNewsName() + "\n点击链接:" + fUrl);
                tFragment.show(getSupportFragmentManager(), null);
                break;
        }
    }

    @Event(value = {R.id.img_Like, R.id.img_UnLike, R.id.img_Collect},
            type = RadioImageView.OnCheckedChangeListener.class)
    private void onCheckedChangedEvent(RadioImageView pView, boolean isChecked) {
        // Without a news item any toggle is undone silently, and false keeps this handler from
        // being called again.
        if (mNews == null) {
            pView.setChecked(false, false);
            return;
        }
        switch (pView.getId()) {
            case R.id.img_Like:
                if(isChecked) {
                    // Both vote buttons are disabled before the request so no second vote starts
                    // while it runs. The screen shows the stored count plus one (12 becomes 13),
                    // while mNews stays at 12.
                    mRivUp.setEnabled(false);
                    mRivDown.setEnabled(false);
                    mTvUpCount.setText(String.format("%d", mNews.getUpCount()+1));
                    upNews();
                }
                break;

            case R.id.img_UnLike:
                if(isChecked) {
                    mRivUp.setEnabled(false);
                    mRivDown.setEnabled(false);
                    mTvDownCount.setText(String.format("%d", mNews.getDownCount()+1));
                    downNews();
                }
                break;

            case R.id.img_Collect:
                if(isChecked) {
                    // The on-screen count moves by one at once. mNews changes only in the success
                    // callback, so a failure can redraw from the unchanged stored count.
                    mTvFavoriteCount.setText(String.format("%d", mNews.getLikeCount()+1));
                    favoriteNews();
                } else {
                    mTvFavoriteCount.setText(String.format("%d", mNews.getLikeCount()-1));
                    unfavoriteNews();
                }
                break;
        }
    }

    private void upNews() {
        if(mNews != null) {
            NewsDataHelper.upNews(mNews.getNewsId(), new OnFinishListener<Void>() {
                @Override
                public void onResultOk(Void result) {
                }

                @Override
                public void onResultError(int code) {
                    // Undoes the early vote: both buttons are enabled again, the toggle is
                    // unchecked without firing the listener, and the stored count is shown again.
                    mRivUp.setEnabled(true);
                    mRivDown.setEnabled(true);
                    mRivUp.setChecked(false, false);
                    mTvUpCount.setText(String.valueOf(mNews.getUpCount()));
                }
            });
        }
    }

    private void downNews() {
        if(mNews != null) {
            NewsDataHelper.downNews(mNews.getNewsId(), new OnFinishListener<Void>() {
                @Override
                public void onResultOk(Void result) {
                }

                @Override
                public void onResultError(int code) {
                    mRivUp.setEnabled(true);
                    mRivDown.setEnabled(true);
                    mRivDown.setChecked(false, false);
                    mTvDownCount.setText(String.valueOf(mNews.getDownCount()));
                }
            });
        }
    }

    private void favoriteNews() {
        FavorHelper.favorNews(mNews.getNewsId(), new OnFinishListener<NewsFavorite>() {
            @Override
            public void onResultOk(NewsFavorite result) {
                // The server confirmed the favourite, so the stored count catches up with what the
                // screen already shows.
                mNews.setLikeCount(mNews.getLikeCount() + 1);
            }

            @Override
            public void onResultError(int code) {
                ToastUtil.showToast(NewsDetailH5Activity.this, ServerError.errorOfCode(code).msgId);
                mRivFavorite.setChecked(false, false);
                mTvFavoriteCount.setText(String.format("%d", mNews.getLikeCount()));
            }
        });
    }

    private void unfavoriteNews() {
        // A favourite is removed only when a local Favorite row exists for this news id. With no
        // row, no request is sent.
        if(SugarRecord.count(Favorite.class, "entity_id = ?", new String[]{mNews.getNewsId()}) > 0) {
            // The first matching row supplies the favorite id that is sent for deletion.
            Favorite tFavorite = SugarRecord.find(Favorite.class, "entity_id = ?", mNews.getNewsId()).get(0);
            FavorHelper.deleteFavorite(tFavorite.getFavorId(), new OnFinishListener<String>() {
                @Override
                public void onResultOk(String result) {
                    mNews.setLikeCount(mNews.getLikeCount() - 1);
                }

                @Override
                public void onResultError(int code) {
                    ToastUtil.showToast(NewsDetailH5Activity.this, ServerError.errorOfCode(code).msgId);

                    // On failure the toggle is checked again and the count is redrawn from mNews,
                    // which was never decremented.
                    mRivFavorite.setChecked(true, false);
                    mTvFavoriteCount.setText(String.format("%d", mNews.getLikeCount()));
                }
            });
        }
    }
}
