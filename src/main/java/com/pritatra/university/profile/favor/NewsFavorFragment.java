/*
 * Lists NewsFavorite entries with each wrapped news item's icon, title, formatted date and module
 * tag, and opens that news item's detail page when its row is tapped. The list is fetched through
 * FavorHelper each time the fragment resumes, and again when the loading view's error state is
 * clicked. Each fetch first puts the loading view into its loading state. The callback then
 * refills mDatas, refreshes the adapter and switches the loading view to hidden, empty or error.
 */
package com.pritatra.university.profile.favor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.NewsFavorite;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_favor_news)
public class NewsFavorFragment extends BaseFragment {
    @ViewInject(R.id.lv_news)
    private ListView mLvNews;
    private CommonAdapter<NewsFavorite> mLvAdapter;
    /**
     * Row data for the adapter; loadData clears and refills this same list rather than assigning a
     * new one.
     */
    private ArrayList<NewsFavorite> mDatas = new ArrayList<>();
    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;
    /**
     * Image display settings shared by every row, built once in the constructor.
     */
    private DisplayImageOptions mOptions;

    /**
     * Factory that gives the fragment an empty arguments Bundle; none of the shown code reads
     * arguments.
     */
    public static NewsFavorFragment newInstance() {
        Bundle tArgs = new Bundle();
        NewsFavorFragment tFragment = new NewsFavorFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    public NewsFavorFragment() {
        // The same default banner drawable shows while an icon loads, when its URL is empty and
        // when loading fails. Fetched icons are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .showImageOnLoading(R.drawable.banner_default)
                .build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the error view retries the same fetch that onResume runs.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Each row takes its fields from the News wrapped by the favorite entry, with the date
        // passed through DateUtil.formatNewsTime.
        mLvAdapter = new CommonAdapter<NewsFavorite>(getContext(), mDatas, R.layout.list_item_news_ext) {
            @Override
            public void convert(BaseViewHolder helper, NewsFavorite item, int position) {
                News news = item.getNews();
                ImageView imgNewsIcon = helper.getView(R.id.img_News_Icon);
                ImageLoader.getInstance().displayImage(news.getNewsIconUrl(), imgNewsIcon, mOptions);
                helper.setText(R.id.tv_News_Name, news.getNewsName());
                helper.setText(R.id.tv_News_Date, DateUtil.formatNewsTime(news.getNewsDate()));
                helper.setText(R.id.tv_News_Tag, news.getNewsModuleName());
            }
        };
        mLvNews.setAdapter(mLvAdapter);
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter by position, so the tap opens the entry
                // bound to that row.
                NewsFavorite tFavorite = (NewsFavorite) parent.getAdapter().getItem(position);
                UiHelper.toNewsDetailH5Activity(getContext(), tFavorite.getNews());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than once in onViewCreated means the list is fetched again every
        // time the fragment resumes, including on return from the detail page.
        loadData();
    }

    private void loadData() {
        mLoadingView.showLoading();
        FavorHelper.rqtFavoriteNewsList(new OnFinishListener<ArrayList<NewsFavorite>>() {
            @Override
            public void onResultOk(ArrayList<NewsFavorite> result) {
                // Old rows are cleared before either branch, so an empty result does not leave a
                // stale list behind.
                mDatas.clear();
                if (result.size() > 0) {
                    mDatas.addAll(result);
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.hide();
                } else {
                    // The adapter is still notified on an empty result, so the cleared rows
                    // disappear before the empty view is shown.
                    mLvAdapter.notifyDataSetChanged();
                    mLoadingView.showEmptyView();
                }
            }

            @Override
            public void onResultError(int code) {
                // The error code is mapped to a message resource for the toast. mDatas keeps its
                // previous rows, and the error view offers a retry.
                ToastUtil.showToast(getContext(), ServerError.errorOfCode(code).msgId);
                mLoadingView.showErrorView();
            }
        });
    }
}
