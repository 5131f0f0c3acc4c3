/*
 * Checks the team detail screens. The creator opens the editor from the team page, changes the
 * name and city, and saves. The change must then reach the server store, the local team row and
 * the team page that is still open. A non-member's detail page only renders the values passed in
 * its intent.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 创建者修改球队详情，球队主页随之显示 */
@RunWith(RobolectricTestRunner.class)
public class TeamsDetialActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        EmptyTables.clear();
        // The local tables are emptied in the line before, so u1001 is the only login row.
        TeamsTestData.logIn("u1001", "王小明", "杭州");
    }

    @Test
    public void creatorEditsAndTeamPageShowsIt() throws Exception {
        TeamsMessageActivity teamPage = Robolectric.buildActivity(TeamsMessageActivity.class, TeamsTestData.myTeam2001()).setup().get();
        teamPage.findViewById(R.id.linearLayout_teamsmessag_teamdetial).performClick();
        // The team page's click starts nothing for real. Robolectric records the intent instead,
        // and that same intent builds the editor, so the page's extras reach it unchanged.
        Intent intent = org.robolectric.Shadows.shadowOf(teamPage).getNextStartedActivity();
        assertEquals(TeamsDetialActivity.class.getName(), intent.getComponent().getClassName());

        final TeamsDetialActivity detial = Robolectric.buildActivity(TeamsDetialActivity.class, intent).setup().get();
        final EditText name = (EditText) detial.findViewById(R.id.editText_teamsdetial_name);
        // The name field is filled from an asynchronous reply, so the test waits for non-empty
        // text before editing it.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("飞鹰篮球队", name.getText().toString());
        name.setText("飞鹰二队");
        ((EditText) detial.findViewById(R.id.editText_teamsdetial_city)).setText("宁波");
        detial.findViewById(R.id.button_teamsdetial_save).performClick();
        // Saving ends with the editor finishing. Waiting on isFinishing puts the checks below
        // after the save's reply.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return detial.isFinishing();
            }
        });

        // The edit is checked in three places: the store's "teams" row, the local TeamsInfo row
        // for u1001 and 2001, and the views of the team page built earlier, which is never
        // rebuilt.
        JsonObject team = server.getStore().find("teams", "team_id", "2001");
        assertEquals("飞鹰二队", team.get("team_name").getAsString());
        assertEquals("宁波", team.get("team_city").getAsString());
        assertEquals("宁波", TeamsInfoDataBase.getInstance(teamPage).getWithGuidAndTeamsInfo("u1001", "2001").getTeam_city());
        assertEquals("飞鹰二队", ((TextView) teamPage.findViewById(R.id.textview_teamsmessage_teamname)).getText().toString());
        assertEquals("宁波", ((TextView) teamPage.findViewById(R.id.textView_teamsmessage_address)).getText().toString());
    }

    @Test
    public void othersSeeDetailsOnly() {
        // Only extras are supplied and no store row is read, so the page must build its text from
        // them. A members count of "1" becomes 1人, and need2check "1" becomes the needs-review
        // label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTeamsDetialActivity.class)
                .putExtra("team_name", "猛虎篮球队").putExtra("team_city", "杭州").putExtra("team_members_count", "1")
                .putExtra("team_is_need2check", "1");
        SearchTeamsDetialActivity detial = Robolectric.buildActivity(SearchTeamsDetialActivity.class, intent).setup().get();
        assertEquals("猛虎篮球队", ((TextView) detial.findViewById(R.id.textView_searchteamsdetial_name)).getText().toString());
        assertEquals("1人", ((TextView) detial.findViewById(R.id.textView_searchteamsdetial_number)).getText().toString());
        assertEquals("加入需要审核", ((TextView) detial.findViewById(R.id.textView_searchteamsdetial_need2check)).getText().toString());
    }
}
