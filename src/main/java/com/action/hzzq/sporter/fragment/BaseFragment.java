/*
 * Fragment base class extended by ActionPagerMemberFragment; adds nothing to Fragment.
 */
package com.action.hzzq.sporter.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment(){
    	super();
    }


}
