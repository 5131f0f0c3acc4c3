/*
 * Tests another user's profile page, opened with a user_id extra while u1001 is logged in. setUp
 * opens u1003 and waits until the profile layout is visible. The tests cover the fields shown, an
 * unknown user, and keeping the cached profile after an error reply. They also cover following
 * back and the level, QR code and photo links. click() taps a view and returns the intent the page
 * started, or null if none.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.People;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.server.Store;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.roger.quickviewpage.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendsMessageActivityTest {

    private Store store;
    private SearchFriendsMessageActivity activity;

    @Before
    public void setUp() throws Exception {
        store = People.loginAsU1001();
        openU1003();
    }

    /** 打开张伟的页面，等资料显示出来 */
    private void openU1003() throws Exception {
        // Each call builds a new activity and replaces the field, so text() and click() always act
        // on the latest page.
        Intent intent = new Intent().putExtra("user_id", "u1003");
        activity = Robolectric.buildActivity(SearchFriendsMessageActivity.class, intent).setup().get();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.linearLayout_friendsmessage_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageShowsTheUser() {
        // Checks name, city, the level text "Lv 5", both interest labels, and that the label row
        // and the chart are shown once the profile has loaded.
        assertEquals("张伟", text(R.id.textView_friendsmessage_username));
        assertEquals("杭州", text(R.id.textView_friendsmessage_userloc));
        assertEquals("Lv 5", text(R.id.textView_friendsmessage_userleve));
        assertEquals("足球", text(R.id.textView_friendsmessage_label01));
        assertEquals("篮球", text(R.id.textView_friendsmessage_label02));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_friendsmessage_label).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spiderwebchart_friendsmessage_user).getVisibility());
    }

    @Test
    public void unknownUserStopsTheLoadingAndSaysSo() throws Exception {
        // u1004 is removed before the page opens, so the reply is an error. The page must show the
        // 用户不存在 toast and hide the loading image instead of leaving it spinning.
        store.remove("users", "user_guid", "u1004");
        final SearchFriendsMessageActivity page = Robolectric.buildActivity(SearchFriendsMessageActivity.class,
                new Intent().putExtra("user_id", "u1004")).setup().get();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.imageView_friendsmessage_loading).getVisibility());
    }

    @Test
    public void refusedProfileKeepsTheCachedOne() throws Exception {
        // setUp 打开过张伟的页面（已缓存）；张伟不在了，再打开两次：出错的回答不替换缓存
        store.remove("users", "user_guid", "u1003");
        // Waits for the error toast so the failed reply has been handled before the page is opened
        // a third time.
        openU1003();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        openU1003();
        // Read right after setup with no wait, so the name comes from what the page keeps, not
        // from a new reply.
        assertEquals("张伟", text(R.id.textView_friendsmessage_username));
    }

    @Test
    public void followBackMakesFriends() throws Exception {
        // 张伟 关注了我（3），关注后互相关注
        final Button add = (Button) activity.findViewById(R.id.button_friendsmessage_add);
        add.performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.getText().toString().equals("互相关注");
            }
        });
        assertTrue(People.follows(store, "u1001", "u1003"));
        // After the follow-back the button must also stop taking clicks, so it cannot be followed
        // twice.
        assertTrue(!add.isClickable());
    }

    @Test
    public void levelQrCodeAndPhotoOpenTheirPages() throws Exception {
        // Each click returns the started intent. The level link opens WebActivity titled 等级说明, and
        // the QR link opens ZxCodeActivity for 张伟. The photo link opens ImageDetailActivity on the
        // user's logo.
        Intent level = click(R.id.linearLayout_friendsmessage_userleve);
        assertEquals(WebActivity.class.getName(), level.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, level).setup().get();
        assertEquals("等级说明", ((TextView) web.findViewById(R.id.textView_web_title)).getText().toString());

        Intent code = click(R.id.linearLayout_friendsmessage_qrcode);
        ZxCodeActivity zx = Robolectric.buildActivity(ZxCodeActivity.class, code).setup().get();
        assertEquals("张伟", ((TextView) zx.findViewById(R.id.textView_zxcode_username)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) zx.findViewById(R.id.imageView_zxcode_code)).getDrawable()).getBitmap();
        // One int per pixel, width times height; getPixels then copies rows with a stride equal to
        // the width, starting at the top-left corner.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the drawn bitmap back into text: luminance from the pixels, binarized by
        // HybridBinarizer, decoded by QRCodeReader; it throws if no code is found.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("{\"type\":\"user\",\"value\":\"u1003\"}", content);

        Intent photo = click(R.id.imageView_friendsmessage_userimage);
        assertEquals(ImageDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringArrayListExtra("Forum_imgs").get(0).endsWith("logo/u1003.png"));
    }
}
