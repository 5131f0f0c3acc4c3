/*
 * Hosts a three-tab contacts screen whose focus, fans and teams pages come from ContactsAdapter
 * inside a NoScrollViewPager. selectItem records the open tab (0, 1 or 2). A tab tap calls
 * seleterPager, which moves the pager and hides every indicator, and then shows the indicator of
 * the chosen tab. The right button reads selectItem to open friend search for the first two tabs
 * and team search for the third.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ContactsAdapter;
import com.action.hzzq.sporter.view.NoScrollViewPager;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private LinearLayout ib_contacts_left;

    private LinearLayout ib_contacts_right;

    private NoScrollViewPager viewPager_home_pager;

    private LinearLayout linearLayout_contacts_focus;

    private LinearLayout linearLayout_contacts_fans;

    private LinearLayout linearLayout_contacts_teams;

    private RelativeLayout relativeLayout_contacts_focus;

    private RelativeLayout relativeLayout_contacts_fans;

    private RelativeLayout relativeLayout_contacts_teams;

    /**
     * Open tab index: 0 focus, 1 fans, 2 teams; it starts at 0 to match the focus indicator shown
     * in initView.
     */
    private int selectItem = 0;

    private ContactsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts);

        mActivity = this;
        initView();
    }

    private void initView() {
        ib_contacts_left = (LinearLayout) findViewById(R.id.ib_contacts_left);
        ib_contacts_right = (LinearLayout) findViewById(R.id.ib_contacts_right);
        viewPager_home_pager = (NoScrollViewPager) findViewById(R.id.viewPager_home_pager);

        linearLayout_contacts_focus = (LinearLayout) findViewById(R.id.linearLayout_contacts_focus);
        linearLayout_contacts_fans = (LinearLayout) findViewById(R.id.linearLayout_contacts_fans);
        linearLayout_contacts_teams = (LinearLayout) findViewById(R.id.linearLayout_contacts_teams);

        relativeLayout_contacts_focus = (RelativeLayout) findViewById(R.id.relativeLayout_contacts_focus);
        relativeLayout_contacts_fans = (RelativeLayout) findViewById(R.id.relativeLayout_contacts_fans);
        relativeLayout_contacts_teams = (RelativeLayout) findViewById(R.id.relativeLayout_contacts_teams);

        // Initial indicator state must agree with selectItem 0 and the pager's first page.
        linearLayout_contacts_focus.setVisibility(View.VISIBLE);
        linearLayout_contacts_fans.setVisibility(View.GONE);
        linearLayout_contacts_teams.setVisibility(View.GONE);

        mAdapter = new ContactsAdapter(getSupportFragmentManager(), mActivity);
        viewPager_home_pager.setAdapter(mAdapter);
        viewPager_home_pager.setCurrentItem(selectItem, false);
        // Pages are changed by the tab handlers below through setCurrentItem.
        viewPager_home_pager.setNoScroll(true);

        ib_contacts_left.setOnClickListener(this);
        ib_contacts_right.setOnClickListener(this);
        relativeLayout_contacts_focus.setOnClickListener(this);
        relativeLayout_contacts_fans.setOnClickListener(this);
        relativeLayout_contacts_teams.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_contacts_left:
                finish();
                break;
            case R.id.ib_contacts_right:
                gotoSearch();
                break;
            case R.id.relativeLayout_contacts_focus:
                // Tapping the open tab does nothing. seleterPager must run before the indicator is
                // shown, because it hides all three and would undo a call made earlier.
                if (selectItem != 0) {
                    seleterPager(0);
                    linearLayout_contacts_focus.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeLayout_contacts_fans:
                if (selectItem != 1) {
                    seleterPager(1);
                    linearLayout_contacts_fans.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeLayout_contacts_teams:
                if (selectItem != 2) {
                    seleterPager(2);
                    linearLayout_contacts_teams.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void gotoSearch() {
        // Tabs 0 and 1 both list people, so they share friend search; tab 2 opens team search.
        if(selectItem == 0 || selectItem == 1) {
            Intent intent = new Intent(mActivity, SearchFriendsActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, SearchTeamsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Switches the pager without page animation and hides every indicator; the caller shows the
     * new one afterwards.
     */
    private void seleterPager(int index) {
        selectItem = index;
        viewPager_home_pager.setCurrentItem(index, false);
        linearLayout_contacts_focus.setVisibility(View.GONE);
        linearLayout_contacts_fans.setVisibility(View.GONE);
        linearLayout_contacts_teams.setVisibility(View.GONE);
    }
}
