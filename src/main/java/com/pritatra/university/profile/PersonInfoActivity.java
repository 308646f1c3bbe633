/*
 * Lets the signed-in user view and change their profile. Each row is drawn from the stored
 * AccountUser. Tapping a row opens a dialog, popup, picker or editor. A choice shows a progress
 * dialog and sends the change through UserDataHelper. UpdateListener then closes the dialog and
 * redraws from the stored user, or shows the server's error. A picked avatar is scaled, saved as a
 * PNG in the cache folder and uploaded by path. The area list starts with a local default province
 * and is swapped for the server's list when a non-empty one arrives.
 */
package com.pritatra.university.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarRecord;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.school.School;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.iml.OnSelectedListener;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.OptionItemView;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.common.util.PhotoUtil;
import com.pritatra.university.profile.school.PickSchoolFragment;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's avatar, name, sex, exam area, high school and entrance year. Each row edits its value
 * on the server through UserDataHelper; the name is typed in EditPersonInfoActivity.
 */
@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {
    /**
     * Both request codes route results in onActivityResult; they only need to differ.
     */
    private static final int REQ_CODE_EDIT_NAME = 1;
    private static final int REQ_CODE_PICK_AVATAR = 2;
    /**
     * Longest side of the uploaded avatar, in pixels.
     */
    private static final int AVATAR_MAX_SIZE = 400;

    @ViewInject(R.id.root)
    private View mRootView;
    @ViewInject(R.id.iv_avatar)
    private ImageView mIvAvatar;
    @ViewInject(R.id.Option_Name)
    private OptionItemView mOptionName;
    @ViewInject(R.id.Option_Sex)
    private OptionItemView mOptionSex;
    @ViewInject(R.id.Option_Area)
    private OptionItemView mOptionArea;
    @ViewInject(R.id.Option_School)
    private OptionItemView mOptionSchool;
    @ViewInject(R.id.Option_Year)
    private OptionItemView mOptionYear;

    /**
     * Provinces offered by the area popup. It is refilled in place, so a popup opened later sees
     * the server's list.
     */
    private ArrayList<Province> mSupportProvinces = new ArrayList<>();
    private DisplayImageOptions mAvatarOptions;
    /**
     * The dialog of the pending edit; showProgress sets it and UpdateListener dismisses it, so
     * every request is started only after showProgress.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default avatar shows while loading, for an empty url and on failure; loaded images
        // are kept in memory and on disk.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.profile_default_avatar)
                .showImageOnFail(R.drawable.profile_default_avatar)
                .showImageOnLoading(R.drawable.profile_default_avatar)
                .build();

        // As on the sign-up screen: the default province until the server's list arrives.
        mSupportProvinces.addAll(SugarRecord.find(Province.class, "code = ?", "330000"));
        DataHelper.rqtSupportProvinces(new OnFinishListener<ArrayList<Province>>() {
            @Override
            public void onResultOk(ArrayList<Province> result) {
                // A null or empty reply keeps the default province; onResultError does nothing,
                // with the same effect.
                if (result != null && result.size() > 0) {
                    mSupportProvinces.clear();
                    mSupportProvinces.addAll(result);
                }
            }

            @Override
            public void onResultError(int code) {

            }
        });

        displayUserInfo();
    }

    private void displayUserInfo() {
        // The stored user is read on each call, so a refresh shows whatever the helpers or the
        // area listener last stored.
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        ImageLoader.getInstance().displayImage(user.getUserAvatar(), mIvAvatar, mAvatarOptions);
        mOptionName.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_name), user.getUserName());
        mOptionSex.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.profile_sex), getSexStr(user.getSex()));
        mOptionArea.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.profile_area),
                ProfileTabFragment.getProvinceName(user.getProvince()));
        mOptionSchool.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.profile_school), user.getHighSchoolName());
        // A year of 0 or below shows an empty value; a positive year is shown as its digits.
        mOptionYear.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.profile_school_year),
                user.getYearOfHighSchool() > 0 ? "" + user.getYearOfHighSchool() : "");
    }

    /**
     * Sex 1 and 2 are the first and second entries of user_sex; any other value gives "".
     */
    private String getSexStr(int sex) {
        String[] arr = getResources().getStringArray(R.array.user_sex);
        // With a two-entry array, 1 gives arr[0], 2 gives arr[1], and 0 or 3 give "".
        return sex >= 1 && sex <= arr.length ? arr[sex - 1] : "";
    }

    @Event({R.id.titlebarBack, R.id.ll_avatar})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
            case R.id.ll_avatar:
                // Any app that can return an image may answer; its content uri arrives under
                // REQ_CODE_PICK_AVATAR.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQ_CODE_PICK_AVATAR);
                break;
        }
    }

    @Event(value = {R.id.Option_Name, R.id.Option_Sex, R.id.Option_Area, R.id.Option_School, R.id.Option_Year},
            type = OptionItemView.OnOptionClickListener.class)
    private void onOptionClick(int id) {
        switch (id) {
            case R.id.Option_Name:
                UiHelper.toEditPersonInfoActivity(this, getString(R.string.person_name), REQ_CODE_EDIT_NAME);
                break;
            case R.id.Option_Sex:
                modifySex();
                break;
            case R.id.Option_Area:
                modifyArea();
                break;
            case R.id.Option_School:
                modifySchool();
                break;
            case R.id.Option_Year:
                modifyYear();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_EDIT_NAME:
                // EditPersonInfoActivity has stored the new name on the account user.
                displayUserInfo();
                break;
            case REQ_CODE_PICK_AVATAR:
                // The picker may return no intent or no uri, in which case nothing is uploaded.
                if (data != null && data.getData() != null) {
                    uploadAvatar(data.getData());
                }
                break;
        }
    }

    private void modifySex() {
        final String[] arr = getResources().getStringArray(R.array.user_sex);
        new AlertDialog.Builder(this).setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                // The list index plus one is the sex code, so the first entry sends 1, which
                // getSexStr maps back to that entry.
                UserDataHelper.modifySex(which + 1, new UpdateListener<Integer>());
            }
        }).create().show();
    }

    private void modifyArea() {
        SelectAreaPopup tPopup = new SelectAreaPopup(this, mRootView);
        tPopup.setDatas(mSupportProvinces);
        tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener() {
            @Override
            public void onAreaSelected(City aCity) {
                showProgress();
                // The city code is sent as an int, so it must be numeric text, or parseInt throws.
                UserDataHelper.modifyArea(Integer.parseInt(aCity.getCode()), new UpdateListener<Integer>() {
                    @Override
                    public void onResultOk(Integer result) {
                        // modifyArea leaves the stored user alone, so the new province is kept here.
                        AccountUser user = BaseApplication.getInstance().getAccountUser();
                        // The province is stored as text, the form getProvinceName looks up; super
                        // then closes the dialog and redraws.
                        user.setProvince("" + result);
                        user.update();
                        super.onResultOk(result);
                    }
                });
            }
        });
        tPopup.show();
    }

    private void modifySchool() {
        PickSchoolFragment fragment = new PickSchoolFragment();
        fragment.setOnSchoolPickListener(new OnSelectedListener<School>() {
            @Override
            public void onSelected(School school) {
                showProgress();
                // The school's code is sent; the row is redrawn from the stored user once the
                // helper replies.
                UserDataHelper.modifyHighSchool(school.getCode(), new UpdateListener<Integer>());
            }
        });
        fragment.show(getSupportFragmentManager(), null);
    }

    private void modifyYear() {
        final String[] arr = getResources().getStringArray(R.array.entrance_year);
        new AlertDialog.Builder(this).setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                // The entrance_year entries must be plain integers, since the chosen text is
                // parsed as the year.
                UserDataHelper.modifyYearOfHighSchool(Integer.parseInt(arr[which]), new UpdateListener<Integer>());
            }
        }).create().show();
    }

    /**
     * The picked image is scaled down, stored as a PNG in the cache folder and uploaded from there.
     */
    private void uploadAvatar(Uri uri) {
        // One fixed cache file is reused, so each pick overwrites the previous avatar file.
        File file = new File(getCacheDir(), "avatar.png");
        try {
            // A null byte array shows the generic error and uploads nothing.
            byte[] bytes = PhotoUtil.convertBmp2Bytes(decodeAvatar(uri), true);
            if (bytes == null) {
                ToastUtil.showToast(this, ServerError.UNKNOW.msgId);
                return;
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                // The stream is closed even if write fails; that IOException still reaches the
                // catch below.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, ServerError.UNKNOW.msgId);
            return;
        }
        // The progress dialog appears only once the file is written, so a failed save shows a
        // toast and no dialog.
        showProgress();
        UserDataHelper.updateAvatar(this, file.getAbsolutePath(), new UpdateListener<String>());
    }

    private Bitmap decodeAvatar(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed in finally so that an exception during decoding does not leave
            // it open.
            in.close();
        }
        int sampleSize = 1;
        // The factory doubles while the halved side is still at least 400. For 3000x2000: 1500
        // gives 2, 750 gives 4, 375 stops, so it decodes at about 750x500. An unreadable image
        // leaves the size at -1, and the factory stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= AVATAR_MAX_SIZE) {
            sampleSize *= 2;
        }
        // Fresh options turn bounds-only mode off. The uri is opened again because the first
        // stream was read through.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void showProgress() {
        mDialog = ProgressDialog.show(this, null, "正在提交数据, 请稍后...");
    }

    /**
     * Closes the progress dialog, then shows the stored user again or the server's error.
     */
    private class UpdateListener<T> implements OnFinishListener<T> {
        @Override
        public void onResultOk(T result) {
            // Dismisses the dialog stored by showProgress.
            mDialog.dismiss();
            displayUserInfo();
        }

        @Override
        public void onResultError(int code) {
            mDialog.dismiss();
            // The server code is mapped to a message resource for the toast.
            ToastUtil.showToast(PersonInfoActivity.this, ServerError.errorOfCode(code).msgId);
        }
    }
}
