package com.action.hzzq.sporter.fragment;

import com.action.hzzq.sporter.util.UrlUtil;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

/**
 * 关于我们fragment
 */
public class AboutUsFragment extends MainBaseFragment {

    private Activity mActivity;

    private TextView textView_main_fragment_abourtus_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Refreshed here too, since getVersionName later reads the package manager through it.
        mActivity=getActivity();
        View v = inflater.inflate(R.layout.fra_about_us, null);
        textView_main_fragment_abourtus_version = (TextView)v.findViewById( R.id.textView_main_fragment_abourtus_version);
        return v;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData(Bundle SavedInstanceState) {
        String version = "V"+getVersionName();
        if(UrlUtil.URL.startsWith("http://dev")) version=version+"（测试版）";
        textView_main_fragment_abourtus_version.setText(version);
    }

    /*
	 * 获取版本号名称
	 */
    private String getVersionName(){
        PackageManager packageManager= mActivity.getPackageManager();
        // Stays empty if the package lookup fails, which leaves the label as just V.
        String versionName="";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
