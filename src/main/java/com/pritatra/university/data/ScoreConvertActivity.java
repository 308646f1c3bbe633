/*
 * Shows a score conversion web page through BaseH5Activity, with the layout set by xUtils
 * @ContentView. A share button opens ShareFragment with a title and a message that ends with
 * mShareUrl.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.view.View;

import com.pritatra.university.R;
import com.pritatra.university.common.share.ShareFragment;
import com.pritatra.university.h5.BaseH5Activity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_score_convert)
public class ScoreConvertActivity extends BaseH5Activity {

    private String mShareUrl = "http://www.app-host.example/tzywxNew/scoreconvert.html?showTitle=true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Event({R.id.btn_share})
    private void onClick(View v){
        if (v.getId() == R.id.btn_share){
            // The URL is appended directly after the message text, so the link arrives as part of
            // the body.
            ShareFragment tFragment = ShareFragment.newInstance("择校通","快来测测2017年的分数在2016是多少！。\n择校通倾情推出分数转换工具，让你填报志愿多一份参考！" + mShareUrl);
            tFragment.show(getSupportFragmentManager(),null);
        }
    }

}
