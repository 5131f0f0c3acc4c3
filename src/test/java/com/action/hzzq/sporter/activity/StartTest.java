/*
 * Starts the wallpaper screen, lets two seconds of main-looper time pass, and checks that it
 * launched MainActivity. It then builds the main page from that recorded intent and checks that
 * the page shows the version text "V2.1.0".
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void wallpaperGoesOnToMainWithVersion() {
        StubServer.shared();
        WallpaperActivity wallpaper = Robolectric.setupActivity(WallpaperActivity.class);
        // Robolectric's paused main looper runs posted tasks only when it is idled. This lets
        // tasks due within two seconds run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView version = (TextView) main.findViewById(R.id.textView_main_fragment_abourtus_version);
        assertEquals("V2.1.0", version.getText().toString());
    }
}
