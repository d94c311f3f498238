package com.telredex.app.pts.main.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.wallpaper.bgupload.GallerySelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import fakenet.FakeNet;
import fakenet.handler.ShellStoreHandler;

/** The phone-case shop, entered through the store's link as a push or banner sends it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCaseShopTest {
    static final String STORE = "pts://activity?clsName=com.telredex.app.pts.main.store.StoreMainActivity";

    private ShellStoreHandler shop;

    @Before
    public void setUp() {
        FakeNet.install();
        shop = FakeNet.handler(ShellStoreHandler.class);
        shop.orders.clear();
        shop.approvePayments = false;
        shop.shop = JsonParser.parseString(FakeNet.data("store/shop.json")).getAsJsonObject();
    }

    /** The launcher with the store's link, then "agree to all" and start in the consent dialog. */
    static AppDriver openStore(String link) {
        AppDriver d = AppDriver.launch(link);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        return d;
    }

    /** Job 1: a design of the deco list opens its detail (1200); with a case and a phone it opens in the maker. */
    @Test
    public void aDesignFromTheListOpensInTheMaker() throws Exception {
        AppDriver d = openStore(STORE);
        // the server's diy_case designs (901): the user taps the picture above the design's name
        ((android.view.View) d.find("푸른 물결 케이스").getParent()).findViewById(R.id.thumb).performClick();
        d.settle();
        assertTrue(d.screen(), d.top() instanceof PhoneCaseDetailActivity);
        assertNotNull(d.screen(), d.find("푸른 물결 케이스"));
        chooseCaseAndPhone(d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        d.settle();
        assertTrue(d.screen(), d.top() instanceof PhoneCaseMakeActivity);
        assertTrue(((ImageEditView) d.top().findViewById(R.id.img_edit)).isEditingImage()); // the design is the background
    }

    /** Back from the maker, the design's detail is free again: no progress spinner is left over it. */
    @Test
    public void backFromTheMakerTheDetailIsNotBlocked() {
        AppDriver d = openStore(STORE);
        ((android.view.View) d.find("푸른 물결 케이스").getParent()).findViewById(R.id.thumb).performClick();
        d.settle();
        Activity detail = d.top();
        chooseCaseAndPhone(d);
        assertTrue(d.screen(), d.top() instanceof PhoneCaseMakeActivity);
        d.back();
        d.tap("right_btn");             // 뒤로 가기 in the maker's exit question
        assertTrue(d.screen(), d.top() == detail);
        java.util.List<android.view.View> windows = AppDriver.roots();
        assertEquals(d.screen(), detail.getWindow().getDecorView(), windows.get(windows.size() - 1));
    }

    /** In a design's detail: get it, with a case type and a phone model, confirmed. */
    private static void chooseCaseAndPhone(AppDriver d) {
        d.tap("download_button");
        d.tap("phone_case_case_row");
        d.tap("하드 케이스");
        d.tap("phone_case_phone_row");
        d.tap("갤럭시 S21");
        d.tap("phone_case_confirm");
    }

    /** Store → make → case type and phone: the maker, ready to edit. */
    private AppDriver openMaker() {
        AppDriver d = openStore(STORE);
        assertTrue(d.screen(), d.top() instanceof StoreMainActivity);
        d.tap("phonecase_make_layout");
        d.tap("하드 케이스");          // the server's case types (612)
        d.tap("갤럭시 S21");           // the models that case supports (611)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the editor gets ready
        d.settle();
        assertTrue(d.screen(), d.top() instanceof PhoneCaseMakeActivity);
        return d;
    }

    /** Job 2 with a made background: PTS backgrounds → a category → a background → crop → back in the maker. */
    @Test
    public void aPtsBackgroundIsCroppedIntoTheCase() {
        AppDriver d = openMaker();
        Activity maker = d.top();
        d.tap("bottom_sticker_select");
        d.tap("PTS 배경화면");
        // the bg categories (WallPaperMakerFromPTS): the row's own click listener, not the list's
        ((android.view.View) d.find("풍경").getParent()).performClick();
        d.settle();
        d.tap("thumb");                 // a background of the category (WallPaperMakerView)
        d.tap("wallpaper_crop_make_layout"); // WallPaperMakerMake saves the crop and returns imagePath
        assertTrue(d.screen(), d.top() == maker);
        assertTrue(((ImageEditView) maker.findViewById(R.id.img_edit)).isEditingImage());
    }

    /** Store → make → case type and phone → a gallery picture as background → order page. */
    private AppDriver makeCaseAndOpenOrderPage() throws Exception {
        AppDriver d = openMaker();
        d.tap("bottom_sticker_select"); // the background menu
        d.tap("갤러리");
        Activity gallery = d.top();
        assertTrue(d.screen(), gallery instanceof GallerySelectActivity);
        Intent chooser = d.external.remove(d.external.size() - 1);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bmp = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        d.settle();
        assertTrue(d.screen(), d.top() instanceof PhoneCaseMakeActivity);

        d.tap("title_right_btn");       // 미리보기: the picture's sizing ends
        d.tap("title_right_btn");       // 주문하기: the order overlay
        d.tap("buy_now_button");        // saves the case and its preview
        assertTrue(d.screen(), d.top() instanceof ShopOrderPageActivity);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Jobs 2 and 3: a case made from a picture is ordered without a coupon (none is served); the
     * server keeps the order with the total shown, payment stays unpaid.
     */
    @Test
    public void aCaseMadeFromAPictureIsOrderedAndStaysUnpaid() throws Exception {
        shop.shop.add("coupons", new JsonArray());
        AppDriver d = makeCaseAndOpenOrderPage();
        Activity page = d.top();
        ((EditText) page.findViewById(R.id.order_name)).setText("김하나");
        ((EditText) page.findViewById(R.id.order_phonenumber)).setText("010-1234-5678");
        ((EditText) page.findViewById(R.id.order_email)).setText("hana@example.com");
        d.tap("samesame_radio");        // recipient = orderer
        ((EditText) page.findViewById(R.id.receipt_zipcode_01)).setText("061");
        ((EditText) page.findViewById(R.id.receipt_zipcode_02)).setText("234");
        ((EditText) page.findViewById(R.id.receipt_address_edit_01)).setText("서울시 강남구 테헤란로 1");
        ((EditText) page.findViewById(R.id.receipt_address_edit_02)).setText("101호");
        d.tap("result_order");
        assertEquals("17,500원", text(page, R.id.total_price));   // 15,000 + 2,500 delivery

        assertEquals(1, shop.orders.size());
        JsonObject order = shop.orders.get(0);
        assertEquals("갤럭시 S21", order.get("model_nm").getAsString());
        assertEquals("하드 케이스", order.get("case_nm").getAsString());
        assertEquals("17500", order.get("pay_amount").getAsString());
        assertTrue(FakeNet.install().log.contains("POST https://shop.example:705/Case/req_order.app")); // names, phones and address over TLS
        Activity pay = d.top();
        assertTrue(d.screen(), pay instanceof PaymentActivity);
        assertEquals("http://shop.example:705/Case/pay_req.app?order_num=" + order.get("order_num").getAsString(),
                shadowOf((android.webkit.WebView) pay.findViewById(R.id.payment_webview)).getLastLoadedUrl());
        assertEquals("N", order.get("pay_state").getAsString());
    }

    /** Job 4: the guest's order check shows the order from the server with its total and first status step. */
    @Test
    public void theOrderCheckShowsTheOrderWithItsTotal() throws Exception {
        aCaseMadeFromAPictureIsOrderedAndStaysUnpaid();
        String num = shop.orders.get(0).get("order_num").getAsString();
        AppDriver d = AppDriver.launch(STORE + "&tabPosition=2"); // the app again: consent was given
        Activity store = d.top();
        ((EditText) store.findViewById(R.id.store_nonmember_name)).setText("김하나");
        ((EditText) store.findViewById(R.id.store_nonmember_phone)).setText("01012345678");
        ((EditText) store.findViewById(R.id.store_nonmember_order_num)).setText(num);
        int sent = FakeNet.install().log.size();
        d.tap("store_nonmember_check_btn");
        List<String> check = List.copyOf(FakeNet.install().log);
        assertTrue(check.toString(), check.subList(sent, check.size()).contains("POST https://service.example:705/Pts_Case/server")); // the guest's name and phone over TLS
        Activity info = d.top();
        assertTrue(d.screen(), info instanceof ShopOrderInfoActivity);
        assertEquals(num, text(info, R.id.order_number));
        assertEquals("갤럭시 S21 하드 케이스", text(info, R.id.order_product));
        assertEquals(shop.orders.get(0).get("pay_amount").getAsString(), text(info, R.id.order_money).replaceAll("[^0-9]", ""));
    }

    /** Job 4 for a member: My page → order list (618) from the server, with the order's product and amount. */
    @Test
    public void aMembersOrderListShowsTheOrder() throws Exception {
        com.telredex.app.pts.util.Pref.save(RuntimeEnvironment.getApplication(), "login_idx", 7); // signed in, as the login keeps it
        aCaseMadeFromAPictureIsOrderedAndStaysUnpaid();
        assertEquals("7", shop.orders.get(0).get("user_id").getAsString());
        AppDriver d = AppDriver.launch(STORE + "&tabPosition=2");
        d.tap("store_order_list_btn");
        assertTrue(d.screen(), d.top() instanceof ShopOrderListActivity);
        assertNotNull(d.screen(), d.find("갤럭시 S21 하드 케이스"));
        assertNotNull(d.screen(), d.find("15,000원"));
    }

    /** The order list opened by a link, without the list My page hands it, fetches the member's orders itself (618). */
    @Test
    public void theOrderListOpenedByALinkFetchesTheOrders() throws Exception {
        com.telredex.app.pts.util.Pref.save(RuntimeEnvironment.getApplication(), "login_idx", 7);
        aCaseMadeFromAPictureIsOrderedAndStaysUnpaid();
        AppDriver d = AppDriver.launch("pts://activity?clsName=" + ShopOrderListActivity.class.getName());
        assertTrue(d.screen(), d.top() instanceof ShopOrderListActivity);
        assertEquals(d.screen(), 1, ((ListView) d.top().findViewById(R.id.order_product_listview)).getCount());
    }

    /** The price: a case coupon with a minimum price (the mended arithmetic), free delivery. */
    @Test
    public void thePriceFollowsTheCoupon() throws Exception {
        AppDriver d = makeCaseAndOpenOrderPage();
        Activity page = d.top();
        // the first coupon (CASE20: the case at 80 %, from 10,000 won) is chosen when the list comes
        assertEquals("-3,000원", text(page, R.id.vip_price));
        assertEquals("14,500원", text(page, R.id.total_price));   // 15,000 - 3,000 + 2,500

        d.tap("txt_coupon_name");
        d.tap("첫 주문 10% 할인");                                 // TOT_AMT at 90 %
        assertEquals("-1,500원", text(page, R.id.vip_price));
        assertEquals("16,000원", text(page, R.id.total_price));
    }

    /** Job 2 with a colour: white from the palette is a case colour like any other, so the case can be ordered. */
    @Test
    public void aWhiteCaseCanBeOrdered() {
        AppDriver d = openMaker();
        Activity maker = d.top();
        d.tap("bottom_case_color");
        maker.findViewById(R.id.layout_palette).findViewWithTag(14).performClick(); // #ffffff
        d.settle();
        d.tap("title_right_btn");       // 주문하기: the order overlay
        assertNotNull(d.screen(), d.find("갤럭시 S21 / 하드 케이스"));
    }
}
