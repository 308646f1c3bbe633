/*
 * Shows a major-interpretation article. The title, date and college come from the MajorUnscramble
 * passed in the intent, or from saved state when the activity is recreated. On every resume, the
 * article's detail is fetched by news id; its majors fill the list, and its video is played at a
 * size scaled to the container width. onCreate must set up the adapter before onResume runs
 * setupData, because the fetch callback refills mDatas and notifies that adapter. Tapping a major
 * opens its detail screen, and tapping the college name opens the college screen.
 */
package com.pritatra.university.tzy;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.exam.MajorInfo;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.exam.MajorUnscrambleDetail;
import com.pritatra.university.common.global.Constants;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_subject_desc)
public class SubjectDetailActivity extends BaseActivity {
    /**
     * The same key is used for both the launch intent extra and the saved-state bundle.
     */
    public static final String EXTRA_KEY_MAJOR = "majorUnscramble";
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.TextView_Date)
    private TextView mTvDate;

    @ViewInject(R.id.TextView_College)
    private TextView mTvCollege;

    @ViewInject(R.id.ListView)
    private ListView mListView;

    @ViewInject(R.id.videoView)
    private VideoView mVideoView;

    @ViewInject(R.id.LinearLayout_Video)
    private LinearLayout mLlVideo;

    @ViewInject(R.id.LinearLayout_Content)
    private LinearLayout mLlContent;

    @ViewInject(R.id.v_loading)
    private LoadingView mLoadingView;

    /**
     * The adapter holds this list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<MajorInfo> mDatas = new ArrayList<>();

    private MajorUnscramble mMajorUnscramble;
    private MajorUnscrambleDetail mMajorUnscrambleDetail;
    private CommonAdapter<MajorInfo> mLvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent supplies the article on first launch.
        mMajorUnscramble = getIntent().getParcelableExtra(EXTRA_KEY_MAJOR);

        // Saved state takes precedence, so a recreated activity restores the object written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mMajorUnscramble = savedInstanceState.getParcelable(EXTRA_KEY_MAJOR);
        }

        // 设置数据
        mTvTitle.setText(mMajorUnscramble.getNewsTitle());
        mTvDate.setText(DateUtil.formatNewsTime(mMajorUnscramble.getNewsDate()));
        mTvCollege.setText(mMajorUnscramble.getNewsUniversityName());

        // Each row shows only the major's name.
        mLvAdapter = new CommonAdapter<MajorInfo>(this, mDatas, R.layout.list_item_major_info) {
            @Override
            public void convert(BaseViewHolder helper, MajorInfo item, int position) {
                helper.setText(R.id.TextView_Subject, item.getName());
            }
        };

        mListView.setAdapter(mLvAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows are copied from this same list in onResultOk, so list positions line up
                // with it. Rows only exist after that callback has set mMajorUnscrambleDetail.
                MajorInfo majorInfo = mMajorUnscrambleDetail.getMajorList().get(position);
                UiHelper.toMajorDetailActivity(SubjectDetailActivity.this, majorInfo.getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from a detail screen fetches the data again and
        // restarts the video.
        setupData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The article is stored under the key that onCreate reads back.
        outState.putParcelable(EXTRA_KEY_MAJOR, mMajorUnscramble);
    }

    /**
     * xUtils binds both the back button and the college name to this handler.
     */
    @Event({R.id.titlebarBack, R.id.TextView_College})
    private void onClick(View v) {
        switch (v.getId()) {
            // 回退
            case R.id.titlebarBack:
                finish();
                break;
            // 学院详情
            case R.id.TextView_College:
                UiHelper.toCollegeDetailActivity(this, mMajorUnscramble.getNewsUniversityId());
                break;
            default:
                break;
        }
    }

    /**
     * The loading view is shown while the detail request for this article's news id is running.
     */
    private void setupData() {
        mLoadingView.showLoading();

        HomeHelper.getMajorUnscrambleDetail(mMajorUnscramble.getNewsId(), new OnFinishListener<MajorUnscrambleDetail>() {
            @Override
            public void onResultOk(MajorUnscrambleDetail majorUnscrambleDetail) {
                // On success, the loading view is hidden.
                mLoadingView.setVisibility(View.GONE);

                mMajorUnscrambleDetail = majorUnscrambleDetail;
                // 设置专业列表
                mDatas.clear();
                // The list was cleared first so that a repeated fetch does not duplicate rows. A
                // null major list leaves the list empty.
                if (majorUnscrambleDetail.getMajorList() != null) {
                    mDatas.addAll(majorUnscrambleDetail.getMajorList());
                }
                mLvAdapter.notifyDataSetChanged();
                // 设置播放视频详细
                playVideo(majorUnscrambleDetail.getVideoUrl());
                // The video dimensions are truncated to ints before the display size is computed.
                setVideoSize((int) majorUnscrambleDetail.getVideoWidth(),
                        (int) majorUnscrambleDetail.getVideoHeight());
                mVideoView.getLayoutParams();
            }

            @Override
            public void onResultError(int errorCode) {
                ToastUtil.showToast(getApplicationContext(), ServerError.errorOfCode(errorCode).msgId);
                // 显示错误状态
                mLoadingView.showErrorView();
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        // The video gets a playback controller and starts as soon as its URI is set.
        Uri uri = Uri.parse(videoUrl);
        MediaController controller = new MediaController(this);
        mVideoView.setMediaController(controller);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    /**
     * 设置视频大小
     */
    private void setVideoSize(int width, int height) {
        // The height is scaled to keep the aspect ratio at the container's width. Before layout
        // the container width is 0, so the screen width minus 32 is used instead. For example, a
        // 1280x720 video in a 1000-pixel container gets a height of 720*1000/1280 = 562.
        // Multiplying before dividing keeps integer precision.
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        int p_width = mLlVideo.getWidth();
        if (p_width < 1) {
            p_width = Constants.SCREEN_WIDTH - 32;
        }
        params.height = height * p_width / width;
        params.width = p_width;
        mVideoView.setLayoutParams(params);
    }
}
