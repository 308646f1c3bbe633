/*
 * Exercises the appointment screens against the stub server: booking a service, listing it, paying
 * with or without a coupon, sharing the invite link, and the older list-and-fragment booking path.
 * The book helper fills CreateAppointmentActivity from AppointmentMainActivity. openCoupons and
 * pick carry a coupon choice from CouponListActivity back to the main screen's open pay popup by
 * handing the coupon screen's result to the main activity by hand. Payments are started but never
 * completed through PaymentActivity. Each test checks the charge JSON handed to it and the order
 * and appointment records left in the stub store.
 */
package com.pritatra.university.tzy.appointment;

import static com.pritatra.university.tzy.TzyJobsUi.latestPopup;
import static com.pritatra.university.tzy.TzyJobsUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.tzy.coupon.CouponListActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.Store;

public class AppointmentJobsTest extends AppTest {

    /** Books the given service (position in the list) through CreateAppointmentActivity. */
    private static void book(AppointmentMainActivity main, int service) {
        tap(main.findViewById(R.id.tv_petition));
        CreateAppointmentActivity create = follow(main, CreateAppointmentActivity.class);
        // The service-type rows and the cached cities both load asynchronously. The type tap and
        // the area picker below need them, so the form is filled only after both exist.
        idleUntil(() -> ((ViewGroup) create.findViewById(R.id.ll_type)).getChildCount() > 0);
        idleUntil(() -> SugarRecord.count(City.class) > 0);
        ((EditText) create.findViewById(R.id.et_userName)).setText("张三");
        ((EditText) create.findViewById(R.id.et_mobile)).setText("13900001111");
        ((EditText) create.findViewById(R.id.et_examScore)).setText("587");
        ((CheckBox) create.findViewById(R.id.cb_physics)).setChecked(true);
        ((CheckBox) create.findViewById(R.id.cb_history)).setChecked(true);
        tap(create.findViewById(R.id.ll_select_area));
        // Pressing OK on the area popup without scrolling confirms its first area.
        tap(latestPopup().getContentView().findViewById(R.id.bt_ok));
        // With a divider between each pair of rows, service 1 sits at child 2 and service 2 at
        // child 4.
        ViewGroup types = create.findViewById(R.id.ll_type);
        // rows and dividers alternate
        tap(types.getChildAt(service * 2));
        // Clears any earlier toast so the wait below ends on the submit's own reply and not on a
        // leftover message.
        ShadowToast.reset();
        tap(create.findViewById(R.id.bt_petition));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        // A successful booking closes the form, returning to the main screen whose list the
        // callers then wait on.
        assertTrue(create.isFinishing());
    }

    @Test
    public void bookAnAppointmentThenPayWithACouponStaysUnpaid() {
        AccountUser user = signIn();
        AppointmentMainActivity main = start(AppointmentMainActivity.class);
        // The empty-data view turning visible shows that the first load finished with no
        // appointments, so the later count of 1 is only the new booking.
        idleUntil(() -> main.findViewById(R.id.ll_data_empty).getVisibility() == View.VISIBLE);

        book(main, 0);
        ListView list = main.findViewById(R.id.lv_appointments);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View item = row(list, 0);
        assertEquals("待支付", ((TextView) item.findViewById(R.id.tv_state)).getText().toString());
        // Service 0 is priced at 399, and the pay popup repeats this price.
        assertEquals("￥399元", ((TextView) item.findViewById(R.id.tv_payprice)).getText().toString());
        assertEquals("587分", ((TextView) item.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("物理", ((TextView) item.findViewById(R.id.tv_course1)).getText().toString());
        assertEquals("历史", ((TextView) item.findViewById(R.id.tv_course2)).getText().toString());

        // Pay: choose the welcome coupon
        tap(item.findViewById(R.id.btn_pay));
        View popup = latestPopup().getContentView();
        assertEquals("￥399元", ((TextView) popup.findViewById(R.id.tv_price)).getText().toString());
        tap(popup.findViewById(R.id.ll_coupon));
        CouponListActivity coupons = follow(main, CouponListActivity.class);
        ListView couponList = coupons.findViewById(R.id.lv_coupon);
        idleUntil(() -> couponList.getAdapter().getCount() == 1);
        tap(row(couponList, 0));
        assertTrue(coupons.isFinishing());
        // Once the coupon screen is finishing, its result is carried back to the main screen,
        // which fills in the popup that is still open.
        pick(main, coupons);
        // face-to-face service: the coupon's onlineValue counts
        assertEquals("折扣30元", ((TextView) popup.findViewById(R.id.tv_coupon_name)).getText().toString());

        tap(popup.findViewById(R.id.tv_payButn));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent charge = shadowOf(main).peekNextStartedActivity();
        // The amount is in cents: 399 yuan is 39900; minus the 30-yuan discount shown above, that
        // gives 36900.
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":36900"));
        PaymentActivity payment = follow(main, PaymentActivity.class);
        // Keeps the row object shown now so the wait below can tell the reloaded item apart by
        // identity.
        Object shown = list.getAdapter().getItem(0);
        // PaymentActivity is never driven, so the result it hands back is an untouched default,
        // which the screen treats as not completed.
        shadowOf(main).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // not completed: the list reloads after 3 s
        idleFor(3000);
        idleUntil(() -> list.getAdapter().getItem(0) != shown);

        Store.Appointment stored = StubServer.store().appointmentsOf(user.getUserId()).get(0);
        // The order stays unpaid in the store, and after the reload the row still shows the
        // pending-payment state.
        assertFalse(StubServer.store().order(stored.orderId).isPaid());
        assertEquals(4, stored.getStatus());
        assertEquals("待支付", ((TextView) row(list, 0).findViewById(R.id.tv_state)).getText().toString());

        // the next order's pay popup starts without the coupon chosen for this one
        book(main, 1);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the newer booking. Its charge of 19900 is service 1's 199-yuan price with no
        // discount, so the list puts the latest appointment first and the earlier coupon did not
        // carry over.
        tap(row(list, 0).findViewById(R.id.btn_pay));
        tap(latestPopup().getContentView().findViewById(R.id.tv_payButn));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peekNextStartedActivity calls
        // above, which left it for follow to start PaymentActivity.
        String next = shadowOf(main).getNextStartedActivity().getStringExtra(PaymentActivity.EXTRA_CHARGE);
        assertTrue(next, next.contains("\"amount\":19900"));
    }

    @Test
    public void inviteFriendsSharesTheCouponLinkOfTheUser() {
        AccountUser user = signIn();
        AppointmentMainActivity main = start(AppointmentMainActivity.class);
        idleUntil(() -> main.findViewById(R.id.ll_data_empty).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.btn_recommend));
        AppointmentRecommedActivity invite = follow(main, AppointmentRecommedActivity.class);
        tap(invite.findViewById(R.id.btn_share));
        // The share panel is added as the activity's only fragment; waiting for it makes the view
        // lookups below possible.
        idleUntil(() -> invite.getSupportFragmentManager().getFragments().size() == 1);
        View share = invite.getSupportFragmentManager().getFragments().get(0).getView();
        String text = ((TextView) share.findViewById(R.id.tv_shareText)).getText().toString();
        // The share text must end with the coupon page path carrying this user's id.
        assertTrue(text, text.endsWith("/tzywxNew/couponshare.html?userId=" + user.getUserId()));
        tap(share.findViewById(R.id.btn_shareSend));
        // Sending wraps the share text in an ACTION_CHOOSER intent, whose inner send intent must
        // carry the same text as the panel.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void olderListBooksOnlineAndItsAlipayStaysUnpaid() {
        AccountUser user = signIn();
        // Built through a controller, unlike the main-screen tests, so the test can pause and
        // resume the list later to trigger its reload.
        ActivityController<AppointmentListActivity> controller = Robolectric.buildActivity(AppointmentListActivity.class).setup();
        AppointmentListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_appointments);
        // The loading view going away marks the first load as done; a new user has no appointments
        // yet.
        idleUntil(() -> list.findViewById(R.id.v_loading).getVisibility() == View.GONE);
        assertEquals(0, rows.getAdapter().getCount());

        tap(list.findViewById(R.id.tv_petition));
        // The older path books through a FragmentHolderActivity form instead of
        // CreateAppointmentActivity.
        FragmentHolderActivity holder = follow(list, FragmentHolderActivity.class);
        View form = holder.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder).getView();
        // The type radio group shows only once the types arrive, and the area picker needs the
        // cached cities.
        idleUntil(() -> form.findViewById(R.id.rg_appointmentType).getVisibility() == View.VISIBLE);
        idleUntil(() -> SugarRecord.count(City.class) > 0);
        ((EditText) form.findViewById(R.id.et_userName)).setText("李四");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13900002222");
        tap(form.findViewById(R.id.tv_selectExamArea));
        tap(latestPopup().getContentView().findViewById(R.id.bt_ok));
        ((RadioButton) form.findViewById(R.id.rb_courseTypeScience)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_examScore)).setText("612");
        ((EditText) form.findViewById(R.id.et_time)).setText("周六上午");
        tap(form.findViewById(R.id.bt_petition));
        idleUntil(holder::isFinishing);
        // Submitting finishes the form holder and opens a second holder showing the success
        // fragment.
        FragmentHolderActivity succ = follow(holder, FragmentHolderActivity.class);
        assertTrue(succ.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder) instanceof AppointmentSuccFragment);

        // back on the list, which reloads on resume
        controller.pause().resume();
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("周六上午", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        Store.Appointment stored = StubServer.store().appointmentsOf(user.getUserId()).get(0);
        // The older form stores the booking with isFace 0. The pay button shows the stored price
        // in cents as yuan with two decimals, so 19900 would read as 支付199.00元.
        assertEquals(0, stored.isFace);
        assertEquals(String.format("支付%.2f元", stored.price / 100f),
                ((TextView) row.findViewById(R.id.tv_payButn)).getText().toString());

        tap(row.findViewById(R.id.tv_payButn));
        tap(latestPopup().getContentView().findViewById(R.id.tv_payButn));
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent charge = shadowOf(list).peekNextStartedActivity();
        PaymentActivity payment = follow(list, PaymentActivity.class);
        shadowOf(list).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The untouched PaymentActivity result is reported with a toast starting with the failure
        // text, and the order stays unpaid.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(StubServer.store().order(stored.orderId).isPaid());
    }

    /** Opens the pay popup of the first row and the coupon list from it. */
    private static CouponListActivity openCoupons(AppointmentMainActivity main, View popup) {
        tap(popup.findViewById(R.id.ll_coupon));
        CouponListActivity coupons = follow(main, CouponListActivity.class);
        ListView list = coupons.findViewById(R.id.lv_coupon);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return coupons;
    }

    /**
     * The intent passed here only names the coupon screen; what the main screen reads is the
     * result intent the coupon screen set, which holds the chosen coupon or none.
     */
    private static void pick(AppointmentMainActivity main, CouponListActivity coupons) {
        shadowOf(main).receiveResult(new Intent(main, CouponListActivity.class), Activity.RESULT_OK,
                shadowOf(coupons).getResultIntent());
    }

    @Test
    public void couponChoiceAndThePriceShown() {
        AccountUser user = signIn();
        AppointmentMainActivity main = start(AppointmentMainActivity.class);
        idleUntil(() -> main.findViewById(R.id.ll_data_empty).getVisibility() == View.VISIBLE);
        book(main, 1);
        ListView list = main.findViewById(R.id.lv_appointments);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Service 1 costs 199 and counts as remote, so the coupon's lineValue applies instead of
        // onlineValue.
        assertEquals("￥199元", ((TextView) row(list, 0).findViewById(R.id.tv_payprice)).getText().toString());

        // a remote service: the coupon's lineValue counts
        tap(row(list, 0).findViewById(R.id.btn_pay));
        View popup = latestPopup().getContentView();
        CouponListActivity coupons = openCoupons(main, popup);
        tap(row(coupons.findViewById(R.id.lv_coupon), 0));
        pick(main, coupons);
        assertEquals("折扣50元", ((TextView) popup.findViewById(R.id.tv_coupon_name)).getText().toString());
        // "not use" clears it again
        coupons = openCoupons(main, popup);
        tap(coupons.findViewById(R.id.tv_not_use));
        pick(main, coupons);
        assertEquals("请选择优惠券", ((TextView) popup.findViewById(R.id.tv_coupon_name)).getText().toString());
        // no pay channel chosen
        tap(popup.findViewById(R.id.ll_alipay));
        tap(popup.findViewById(R.id.tv_payButn));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // with the coupon again, paid (by the test) through that charge: the coupon is used up
        coupons = openCoupons(main, popup);
        tap(row(coupons.findViewById(R.id.lv_coupon), 0));
        pick(main, coupons);
        tap(popup.findViewById(R.id.ll_weixin));
        tap(popup.findViewById(R.id.tv_payButn));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        String charge = shadowOf(main).getNextStartedActivity().getStringExtra(PaymentActivity.EXTRA_CHARGE);
        // With the 50-yuan discount, 19900 cents less 5000 gives 14900, and tapping the WeChat row
        // sets the channel to wx.
        assertTrue(charge, charge.contains("\"amount\":14900") && charge.contains("\"channel\":\"wx\""));
        // Marking the order paid directly in the store makes the coupon tied to this charge count
        // as used for the next booking.
        StubServer.store().markOrderPaid(StubServer.store().appointmentsOf(user.getUserId()).get(0).orderId);

        book(main, 2);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        tap(row(list, 0).findViewById(R.id.btn_pay));
        coupons = openCoupons(main, latestPopup().getContentView());
        // A used coupon shows the status image, and tapping it leaves the coupon list open instead
        // of returning a choice.
        View used = row(coupons.findViewById(R.id.lv_coupon), 0);
        assertEquals(View.VISIBLE, used.findViewById(R.id.img_coupon_status).getVisibility());
        tap(used);
        assertFalse(coupons.isFinishing());
    }
}
