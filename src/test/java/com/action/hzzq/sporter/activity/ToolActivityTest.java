/*
 * Covers the tool page's recorder entry in three package-manager states: the package installed at
 * version code 4, installed at 3, and absent. Each test reaches the tool page through
 * MainActivity's tool button, clicks the first app entry, and inspects the intent that click
 * starts. In the first case it is a launch carrying the logged-in user. In the other two it is an
 * ACTION_VIEW install request for a copied APK file.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 工具页：记录软件已装且够新、版本太旧、没装 */
@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

    /**
     * Package name of the external recorder app that the tool page launches or installs.
     */
    private static final String PACKAGE = "com.elrovia.basketballrecordlite";

    @Before
    public void setUp() {
        EmptyTables.clear();
        LoginUserInfo user = new LoginUserInfo();
        // Only guid and nickname are set, because these are the values the launch intent must
        // carry.
        user.setUser_guid("u1001");
        user.setNickname("王小明");
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
    }

    /**
     * Follows a user's path: main page, tool button, the recorded intent used to build
     * ToolActivity, then the first app entry. The intent that entry starts is returned, and no
     * activity is created from it.
     */
    private Intent clickRecorder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_main_tool).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ToolActivity tool = Robolectric.buildActivity(ToolActivity.class, open).setup().get();
        tool.findViewById(R.id.linearLayout_tool_app1).performClick();
        return shadowOf(tool).getNextStartedActivity();
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        // Registers the package with the given versionCode. The next lines add a MAIN/LAUNCHER
        // activity so that it resolves as an installed app would.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void assertInstallRequested(Intent started) {
        File apk = new File(Constant.SDPATH + "/BasketBallRecordLiteFile/BasketBallRecordLite.apk");
        // The APK must exist and be non-empty under Constant.SDPATH, which shows the copy ran
        // before the install intent.
        assertTrue(apk.length() > 0);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The data is a file URI on that path, paired with the package-archive MIME type checked
        // above.
        assertEquals("file://" + apk.getPath(), started.getDataString());
        assertEquals("本地拷贝成功！正在自动安装。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presentAndNewEnoughIsLaunchedWithTheUser() {
        install(4);
        Intent started = clickRecorder();
        assertEquals(PACKAGE, started.getComponent().getPackageName());
        assertEquals("u1001", started.getStringExtra("user_guid"));
        assertEquals("王小明", started.getStringExtra("user_name"));
        assertTrue(started.getBooleanExtra("from_sporterman", false));
    }

    @Test
    public void tooOldIsReinstalled() {
        // Code 3 is one below the 4 that the first test launches directly, so here it must be
        // treated as outdated and reinstalled.
        install(3);
        Intent started = clickRecorder();
        assertTrue(ShadowToast.showedToast("BasketBallRecordLite版本需要更新！"));
        assertInstallRequested(started);
    }

    @Test
    public void missingIsInstalledFromAssets() {
        // No install call is made, so the package manager knows no such package.
        Intent started = clickRecorder();
        assertTrue(ShadowToast.showedToast("尚未安装BasketBallRecordLite记录软件！"));
        assertInstallRequested(started);
    }
}
