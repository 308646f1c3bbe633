/*
 * Checks screens built on the web page activity and its "tzy" JavaScript bridge. A college's
 * website row opens a page whose HTML, fetched straight from the loaded URL, holds a
 * tzy.toMajorDetail call. The test invokes the bridge object with the captured id and expects
 * MajorDetailActivity to start. Other screens are reached through UiHelper or built from title and
 * URL extras. assertPageLoaded checks the exact URL and that a TzyObj is registered as "tzy". The
 * PDF screen is checked to pass its download to PDFView and to stop showing its loading view when
 * the document is missing.
 */
package com.pritatra.university.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.data.ScoreConvertActivity;
import com.pritatra.university.data.college.CollegeDetailActivity;
import com.pritatra.university.data.college.MajorScoreLineActivity;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.tzy.assessment.AssessmentDetailActivity;
import com.pritatra.university.tzy.wishplan.WishPlanDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class H5JobsTest extends AppTest {

    /**
     * Reads the whole response body as UTF-8 text; try-with-resources closes the stream even if
     * reading throws. The shadow WebView only records URLs, so this is how the page's HTML is
     * seen.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void collegeSiteOpensInTheWebPageWhichOpensAMajorThroughTheBridge() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class)
                .putExtra(UiHelper.REQUEST_KEY_COLLEGE_ID, "10335");
        CollegeDetailActivity college = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        TextView name = college.findViewById(R.id.tv_college_name);
        // The page title is compared with the college name, so the name must be loaded before the
        // website row is tapped.
        idleUntil(() -> name.getText().length() > 0);
        tap(college.findViewById(R.id.ll_college_website));

        BaseH5Activity page = follow(college, BaseH5Activity.class);
        assertEquals(name.getText().toString(), ((TextView) page.findViewById(R.id.titlebarTitle)).getText().toString());
        WebView web = page.findViewById(R.id.WebView_H5);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the province code and the college id 10335 from the extra; endsWith
        // leaves the host free.
        assertTrue(url, url.endsWith("/v2_1/mobile/330000/data/college/10335"));

        // The page lists the college's majors; a tap on one calls window.tzy as below.
        Matcher call = Pattern.compile("tzy\\.toMajorDetail\\('(\\w+)'\\)").matcher(fetch(url));
        // find() must succeed before group(1) is read. group(1) is the word characters between the
        // quotes, e.g. a call with '080902' yields 080902.
        assertTrue(call.find());
        ((TzyObj) shadowOf(web).getJavascriptInterface("tzy")).toMajorDetail(call.group(1));
        // Gives the bridge's work time to run before the started intent is read.
        idleFor(10);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), next.getComponent().getClassName());
        // The captured id must reach the detail screen unchanged as its major id extra.
        assertEquals(call.group(1), next.getStringExtra(UiHelper.REQUEST_KEY_MAJOR_ID));

        // Opened without back_to_main: Back leaves the page and opens nothing.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // No further activity is started, so Back here only closes the page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pagesBuiltOnTheWebPageLoadTheirUrlWithTheBridge() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // Each UiHelper call starts its screen from main, and follow picks up that started screen.
        // The expected URLs show how an id is appended: plan 29665 becomes &planId=29665 after
        // showTitle=false.
        UiHelper.toScoreConvertActivity(main);
        assertPageLoaded(follow(main, ScoreConvertActivity.class),
                "http://www.campus-portal.example/tzywxNew/scoreconvert.html?showTitle=false");
        UiHelper.toWishplanDetailActivity(main, "29665");
        assertPageLoaded(follow(main, WishPlanDetailActivity.class),
                "http://www.campus-portal.example/tzywxNew/wishplanresult.html?showTitle=false&planId=29665");
        UiHelper.toAssessmentDetailActivity(main, "31744");
        assertPageLoaded(follow(main, AssessmentDetailActivity.class),
                "http://www.campus-portal.example/tzywxNew/assessmentResult.html?showTitle=false&planId=31744");

        Intent line = new Intent(main, MajorScoreLineActivity.class).putExtra(UiHelper.EXTRA_KEY_TITLE, "院校分数线")
                .putExtra(UiHelper.EXTRA_KEY_URL, "http://www.campus-portal.example/v2_1/mobile/330000/data/college/10335/thresholds");
        // Built directly, so the title and the URL come only from the two extras.
        MajorScoreLineActivity scoreLine = Robolectric.buildActivity(MajorScoreLineActivity.class, line).setup().get();
        assertEquals("院校分数线", ((TextView) scoreLine.findViewById(R.id.titlebarTitle)).getText().toString());
        assertPageLoaded(scoreLine, line.getStringExtra(UiHelper.EXTRA_KEY_URL));
    }

    /**
     * Compares the exact last loaded URL, query included, and requires the object registered under
     * "tzy" to be a TzyObj. Every screen checked here therefore exposes the same bridge.
     */
    private static void assertPageLoaded(Activity screen, String url) {
        WebView web = screen.findViewById(R.id.WebView_H5);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("tzy") instanceof TzyObj);
    }

    @Test
    public void pdfScreenOpensAndHandsTheServedDocumentToTheViewer() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("title", "招生简章").putExtra("url", "http://www.app.example/media/pdf/guide.pdf");
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertEquals("招生简章", ((TextView) pdf.findViewById(R.id.titlebarTitle)).getText().toString());
        // PDFView reads the whole download, then its native renderer (Android-only libraries)
        // cannot open it in the JVM: the viewer reports a load error and draws no page.
        idleUntil(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.contains("load pdf error")
                && l.throwable instanceof UnsatisfiedLinkError));
        // The failed load leaves the viewer with zero pages.
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());

        // A document the server doesn't have: the loading view goes.
        intent.putExtra("url", "http://www.app.example/media/pdf/missing.txt");
        // The same intent is reused; putExtra replaces the url, so only the document differs from
        // the first run.
        PdfActivity missing = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        View loading = missing.findViewById(R.id.loadingview);
        // Passes whether the loading view becomes GONE or INVISIBLE, as long as it stops showing.
        idleUntil(() -> loading.getVisibility() != View.VISIBLE);
    }
}
