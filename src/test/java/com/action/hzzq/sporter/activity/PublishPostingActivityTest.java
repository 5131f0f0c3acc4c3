/*
 * Covers posting to the team feed with photos: picking from the album, taking a camera photo,
 * uploading through MainService, failure and resend, and picture screens surviving recreation.
 * setUp resets the stub, logs in through AllPostActivityTest.logIn and writes two small JPEGs into
 * DCIM/Camera on the emulated external storage for the album screens to list. openPublish taps a
 * control on the feed, builds PublishPostingActivity from the started intent and creates the
 * MainService it started, keeping the controller in service. pickTwoPhotos chains the album
 * screens; since each activity is built separately, every result is handed back by hand with
 * receiveResult, innermost screen first.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.choiseimage.ChooseInfo;
import com.action.hzzq.sporter.choiseimage.ImageLocalDetailActivity;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.choiseimage.ImgsActivity;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.service.MainService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishPostingActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Keeps the stub so tests can inspect stored posts and files, or delete a team to make the
        // server refuse.
        server = StubServer.shared();
        EmptyTables.clear();
        AllPostActivityTest.logIn();
        // 手机相册里的两张照片
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The files go under the directory Environment reports, the storage the album screens
        // scan; mounting it first makes that storage usable.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        picture(new File(camera, "a.jpg"));
        picture(new File(camera, "b.jpg"));
    }

    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a 64 by 48 blank RGB image encoded as a real JPEG, so code that decodes or
        // uploads it gets valid image data.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** 列表页的“发动态”，返回发帖页，并启动它要的后台服务 */
    private PublishPostingActivity openPublish(Activity from, int viewId) {
        // The intent is read from the application's shadow, so it is found whichever context
        // started it.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PublishPostingActivity publish = Robolectric.buildActivity(PublishPostingActivity.class, intent).setup().get();
        // The posting screen starts MainService; the test creates it from that intent. Only
        // create() is called on the controller, so only onCreate runs.
        service = Robolectric.buildService(MainService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        return publish;
    }

    /**
     * Overwritten by every openPublish, so it always holds the latest service; the resend test
     * destroys the first one before opening the screen again.
     */
    private ServiceController<MainService> service;

    /** 点“添加图片”，返回选相册页 */
    private ShadowActivity.IntentForResult openPicker(PublishPostingActivity publish) {
        GridView grid = (GridView) publish.findViewById(R.id.gridview_publishposting_photo);
        // The last grid cell is the add-picture cell, at position count minus one; clicking it
        // starts the album picker for a result.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        return shadowOf(publish).getNextStartedActivityForResult();
    }

    /** 在相册里勾选两张照片，结果交回发帖页 */
    private void pickTwoPhotos(PublishPostingActivity publish) throws Exception {
        ShadowActivity.IntentForResult picker = openPicker(publish);
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, picker.intent).setup().get();
        ((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult folder = shadowOf(folders).getNextStartedActivityForResult();
        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, folder.intent).setup().get();
        final GridView grid = (GridView) imgs.findViewById(R.id.gridView1);
        // Waits until both image cells are laid out before clicking their check marks.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        // Ticks both images, then the right header button returns them as the grid screen's
        // result.
        grid.getChildAt(0).findViewById(R.id.imageView_imageitem_check).performClick();
        grid.getChildAt(1).findViewById(R.id.imageView_imageitem_check).performClick();
        imgs.findViewById(R.id.ib_phtotgrally_right).performClick();
        // Results flow back in order: image grid to folder list, then folder list to posting
        // screen, each using the result code and intent the shadow recorded.
        shadowOf(folders).receiveResult(folder.intent, shadowOf(imgs).getResultCode(), shadowOf(imgs).getResultIntent());
        shadowOf(publish).receiveResult(picker.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
    }

    private void send(PublishPostingActivity publish, String content) {
        ((EditText) publish.findViewById(R.id.editText_publishposting_postcontent)).setText(content);
        publish.findViewById(R.id.ib_publishposting_right).performClick();
    }

    @Test
    public void postWithTwoPhotosIsUploadedAndShowsInTheList() throws Exception {
        final ListView list = AllPostActivityTest.openList("0");
        PublishPostingActivity publish = openPublish((Activity) list.getContext(), R.id.ib_allpost_right);
        pickTwoPhotos(publish);
        // Two photos plus the add-picture cell give 3.
        assertEquals(3, ((GridView) publish.findViewById(R.id.gridview_publishposting_photo)).getAdapter().getCount());

        send(publish, "周日比赛合影");
        // The feed's first item changes only once the post has been uploaded and the list
        // reloaded, so it is polled.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "周日比赛合影".equals(((AllPostInfo) list.getAdapter().getItem(0)).getForum_content());
            }
        });
        JsonObject post = server.getStore().find("forums", "forum_id", "19");
        // forum_imgs is one comma-separated string; it must hold exactly two entries, one per
        // picked photo.
        String[] imgs = post.get("forum_imgs").getAsString().split(",");
        assertEquals(2, imgs.length);
        for (String img : imgs) {
            // The stored file name is the part after /files/; adding 7 skips that marker's seven
            // characters, so a path ending in /files/x.jpg yields x.jpg.
            assertNotNull(server.getStore().file(img.substring(img.indexOf("/files/") + 7)));
        }
        // The feed item shows the same two images as the stored post.
        assertEquals(2, ((AllPostInfo) list.getAdapter().getItem(0)).getForum_imgs().size());
    }

    @Test
    public void failedSendShowsErrorAndIsSentAgainFromTheBanner() throws Exception {
        final ListView list = AllPostActivityTest.openList("0");
        final Activity posts = (Activity) list.getContext();
        // 图片上传地址不通
        String upload = System.getProperty("sporter.upload");
        // Points uploads at port 1 on the loopback address so they fail to connect.
        System.setProperty("sporter.upload", "http://127.0.0.1:1");
        // The property is changed only around openPublish; the test relies on the service created
        // there picking up the unreachable address while later services use the restored one.
        PublishPostingActivity publish = openPublish(posts, R.id.ib_allpost_right);
        System.setProperty("sporter.upload", upload);
        pickTwoPhotos(publish);
        send(publish, "重发的动态");
        // The banner lives on the feed screen, not on the posting screen, so it is found through
        // the feed activity.
        final TextView banner = (TextView) posts.findViewById(R.id.textView_allpost_sendcontent);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "球队动态发送失败".equals(banner.getText().toString());
            }
        });
        // Destroying the first service before reopening means the resend runs in a newly created
        // service with the restored address.
        service.destroy();

        // 点提示条重新编辑，文字和照片还在，再发送
        PublishPostingActivity again = openPublish(posts, R.id.linearLayout_allpost_sendinglayout);
        assertEquals("重发的动态", ((EditText) again.findViewById(R.id.editText_publishposting_postcontent)).getText().toString());
        // Both photos survive the failure: two plus the add-picture cell give 3.
        assertEquals(3, ((GridView) again.findViewById(R.id.gridview_publishposting_photo)).getAdapter().getCount());
        again.findViewById(R.id.ib_publishposting_right).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "重发的动态".equals(((AllPostInfo) list.getAdapter().getItem(0)).getForum_content());
            }
        });
        // After the resend the banner switches from the failure text to the success text.
        assertEquals("球队动态发送成功", banner.getText().toString());
    }

    /** 列表的提示条显示发送失败，这条发帖记录标为失败（可以重新发送） */
    private static void awaitFailed(Activity posts) throws Exception {
        final TextView banner = (TextView) posts.findViewById(R.id.textView_allpost_sendcontent);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "球队动态发送失败".equals(banner.getText().toString());
            }
        });
        // The send record for user u1001's team 2001 must have is_ok set to "0", the failed state.
        assertEquals("0", SendForumsInfoDataBase.getInstance(RuntimeEnvironment.getApplication())
                .getSendingOrErrorPostInfo("u1001", "team", "2001").getIs_ok());
    }

    @Test
    public void sendRefusedByTheServerIsMarkedFailed() throws Exception {
        Activity posts = (Activity) AllPostActivityTest.openList("0").getContext();
        PublishPostingActivity publish = openPublish(posts, R.id.ib_allpost_right);
        pickTwoPhotos(publish);
        // 球队解散了，服务器拒绝这条动态
        server.getStore().remove("teams", "team_id", "2001");
        send(publish, "解散前的合影");
        awaitFailed(posts);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 真的读图片文件
    public void sendWithAPhotoGoneIsMarkedFailed() throws Exception {
        Activity posts = (Activity) AllPostActivityTest.openList("0").getContext();
        PublishPostingActivity publish = openPublish(posts, R.id.ib_allpost_right);
        pickTwoPhotos(publish);
        // One picked photo is deleted after picking, so reading it during the send fails.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg").delete();
        send(publish, "照片删了");
        awaitFailed(posts);
    }

    @Test
    public void photoTakenWithTheCameraJoinsThePost() throws Exception {
        final ListView list = AllPostActivityTest.openList("0");
        PublishPostingActivity publish = openPublish((Activity) list.getContext(), R.id.ib_allpost_right);
        ShadowActivity.IntentForResult picker = openPicker(publish);
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, picker.intent).setup().get();
        ((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 0, 0);

        // 相机：把照片写到 EXTRA_OUTPUT
        ShadowActivity.IntentForResult camera = shadowOf(folders).getNextStartedActivityForResult();
        // Row 0 starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri; the test writes a picture at
        // that path as a camera would.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        // RESULT_OK comes with null data, so the screen must find the photo through the output
        // path it chose itself.
        shadowOf(folders).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(publish).receiveResult(picker.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) publish.findViewById(R.id.gridview_publishposting_photo);
        // One camera photo plus the add-picture cell give 2, and item 0 is the camera file's path.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(output.getPath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void cameraPhotoAndItsCropSurviveTheScreenBeingRecreated() throws Exception {
        // 单选并裁剪
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgFileListActivity.class)
                .putExtra("choiseMore", false).putExtra("cropPicture", true);
        // Kept as a controller so the screen can be recreated; choiseMore false with cropPicture
        // true asks for a single picture that is then cropped.
        ActivityController<ImgFileListActivity> folders = Robolectric.buildActivity(ImgFileListActivity.class, intent).setup();
        ((ListView) folders.get().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(folders.get()).getNextStartedActivityForResult();
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // 相机打开时本页被系统回收，回来时交回照片，接着裁剪
        folders.recreate();
        // The result reaches the recreated instance through callOnActivityResult with the original
        // request code, so the output path must have survived recreation for the crop to start.
        shadowOf(folders.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // A crop request follows the camera result, with its own EXTRA_OUTPUT path.
        ShadowActivity.IntentForResult crop = shadowOf(folders.get()).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(cropped.getPath()));
        // 裁剪时又被回收
        folders.recreate();
        // After the second recreation, the first entry of the result's files list must be the crop
        // output path.
        shadowOf(folders.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        assertEquals(cropped.getPath(), shadowOf(folders.get()).getResultIntent().getStringArrayListExtra("files").get(0));
    }

    @Test
    public void pickedPictureCropSurvivesTheScreenBeingRecreated() throws Exception {
        // 单选并裁剪：在相册里点一张，开始裁剪
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgFileListActivity.class)
                .putExtra("choiseMore", false).putExtra("cropPicture", true);
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, intent).setup().get();
        ((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        ActivityController<ImgsActivity> imgs = Robolectric.buildActivity(ImgsActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup();
        final GridView grid = (GridView) imgs.get().findViewById(R.id.gridView1);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        // In single-choice crop mode, tapping an image starts the crop directly instead of ticking
        // it.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(imgs.get()).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(cropped.getPath()));
        // 裁剪时本页被系统回收
        imgs.recreate();
        // The recreated image grid must still know the crop output path and return it as the first
        // of files.
        shadowOf(imgs.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        assertEquals(cropped.getPath(), shadowOf(imgs.get()).getResultIntent().getStringArrayListExtra("files").get(0));
    }

    @Test
    public void photoViewersAreRecreatedByTheSystem() throws Exception {
        String a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(a);
        // ImagePostingDetailActivity takes a list of path strings under Forum_imgs;
        // ImageLocalDetailActivity takes ChooseInfo objects under the same key, plus from set to
        // browse.
        recreateAndTap(Robolectric.buildActivity(ImagePostingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePostingDetailActivity.class).putStringArrayListExtra("Forum_imgs", paths)));
        ChooseInfo info = new ChooseInfo();
        info.setFile(a);
        ArrayList<ChooseInfo> infos = new ArrayList<ChooseInfo>();
        infos.add(info);
        recreateAndTap(Robolectric.buildActivity(ImageLocalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageLocalDetailActivity.class).putExtra("Forum_imgs", infos).putExtra("from", "browse")));
    }

    /** 旋转屏幕：系统重建看图页和它的图片页，再点图片 */
    private static void recreateAndTap(ActivityController<? extends Activity> viewer) {
        // Sets up the viewer, recreates it, then idles the looper so the rebuilt pages are in
        // place before the tap reaches the new instance's photo view.
        viewer.setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.get().findViewById(R.id.imageView_local_detail_photo).performClick();
    }
}
