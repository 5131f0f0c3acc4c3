/*
 * Follows the compare button from another user's profile into PowerCompareActivity and checks that
 * both users' values reach the bar chart and the spider chart. People.loginAsU1001 sets up the
 * logged-in side before the profile is built. field reads a private field by reflection, so the
 * test depends on the names my_per, compare_per and data; value picks one entity out of the spider
 * chart's nested lists.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.action.hzzq.sporter.People;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import cn.limc.androidcharts.entity.TitleValueEntity;

@RunWith(RobolectricTestRunner.class)
public class PowerCompareActivityTest {

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so each field must be declared in
        // the chart class itself, not a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static float value(List<List<TitleValueEntity>> data, int series, int index) throws Exception {
        // The outer index selects a series and the inner index an item within it.
        return data.get(series).get(index).getValue();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bothUsersValuesGoOnTheCharts() throws Exception {
        People.loginAsU1001();
        final SearchFriendsMessageActivity page = Robolectric.buildActivity(SearchFriendsMessageActivity.class,
                new Intent().putExtra("user_id", "u1003")).setup().get();
        final View compare = page.findViewById(R.id.button_friendsmessage_compare);
        // The test waits for the compare button to be visible before clicking it.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return compare.getVisibility() == View.VISIBLE;
            }
        });
        compare.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The extra joins the logged-in guid and the viewed guid with a comma, in that order.
        assertEquals("u1001,u1003", intent.getStringExtra("compare_id"));

        final PowerCompareActivity activity = Robolectric.buildActivity(PowerCompareActivity.class, intent).setup().get();
        final View spider = activity.findViewById(R.id.spiderwebchart_powercompare_chart);
        // The spider chart turning visible marks the comparison data as loaded.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return spider.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("我与张伟的实力对比", ((TextView) activity.findViewById(R.id.textView_powercompare_content)).getText().toString());
        View bar = activity.findViewById(R.id.chart_powercompare_view);
        // The bar chart keeps the raw scores, 72 and 85.
        assertEquals(72, field(bar, "my_per"));
        assertEquals(85, field(bar, "compare_per"));
        List<List<TitleValueEntity>> data = (List<List<TitleValueEntity>>) field(spider, "data");
        // Three series; series 1 holds the logged-in user and series 2 the compared one, scaled by
        // one tenth: 75 becomes 7.5 and 85 becomes 8.5.
        assertEquals(3, data.size());
        // 第一项是进攻：我 75，张伟 85
        assertEquals(7.5f, value(data, 1, 0), 0.001f);
        assertEquals(8.5f, value(data, 2, 0), 0.001f);
    }
}
