package com.pritatra.university.tzy.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.tzy.coupon.CouponListActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.Store;

public class AppointmentJobsTest extends AppTest {

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Books the given service (position in the list) through CreateAppointmentActivity. */
    private static void book(AppointmentMainActivity main, int service) {
        main.findViewById(R.id.tv_petition).performClick();
        CreateAppointmentActivity create = follow(main, CreateAppointmentActivity.class);
        idleUntil(() -> ((android.view.ViewGroup) create.findViewById(R.id.ll_type)).getChildCount() > 0);
        idleUntil(() -> SugarRecord.count(City.class) > 0);
        ((EditText) create.findViewById(R.id.et_userName)).setText("张三");
        ((EditText) create.findViewById(R.id.et_mobile)).setText("13900001111");
        create.findViewById(R.id.ll_select_area).performClick();
        latestPopup().getContentView().findViewById(R.id.bt_ok).performClick();
        android.view.ViewGroup types = create.findViewById(R.id.ll_type);
        // rows and dividers alternate
        types.getChildAt(service * 2).performClick();
        create.findViewById(R.id.bt_petition).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        idleUntil(create::isFinishing);
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bookAnAppointmentThenPayWithACouponStaysUnpaid() {
        AccountUser user = signIn();
        AppointmentMainActivity main = start(AppointmentMainActivity.class);
        idleUntil(() -> main.findViewById(R.id.ll_data_empty).getVisibility() == View.VISIBLE);

        book(main, 0);
        ListView list = main.findViewById(R.id.lv_appointments);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View item = row(list, 0);
        assertEquals("待支付", ((TextView) item.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("￥399元", ((TextView) item.findViewById(R.id.tv_payprice)).getText().toString());

        // Pay: choose the welcome coupon
        item.findViewById(R.id.btn_pay).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("￥399元", ((TextView) popup.findViewById(R.id.tv_price)).getText().toString());
        popup.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity coupons = follow(main, CouponListActivity.class);
        ListView couponList = coupons.findViewById(R.id.lv_coupon);
        idleUntil(() -> couponList.getAdapter().getCount() == 1);
        row(couponList, 0).performClick();
        assertTrue(coupons.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, CouponListActivity.class), Activity.RESULT_OK,
                shadowOf(coupons).getResultIntent());
        // face-to-face service: the coupon's onlineValue counts
        assertEquals("折扣30元", ((TextView) popup.findViewById(R.id.tv_coupon_name)).getText().toString());

        popup.findViewById(R.id.tv_payButn).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent charge = shadowOf(main).peekNextStartedActivity();
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":36900"));
        PaymentActivity payment = follow(main, PaymentActivity.class);
        shadowOf(main).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idleFor(3000);
        idleUntil(() -> list.getAdapter().getCount() == 1);

        Store.Appointment stored = StubServer.store().appointmentsOf(user.getUserId()).get(0);
        assertFalse(StubServer.store().order(stored.orderId).isPaid());
        assertEquals(4, stored.getStatus());
        assertEquals("待支付", ((TextView) row(list, 0).findViewById(R.id.tv_state)).getText().toString());
    }
}
