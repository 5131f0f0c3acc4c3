/*
 * Builds a main-screen fragment's view in a fixed order: the subclass inflates its view, then
 * attaches listeners, then loads data, so listener setup and data loading can rely on the inflated
 * views already existing.
 */
package com.action.hzzq.sporter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面 fragment 基类：先建视图，再设监听，最后填数据
 */
public abstract class MainBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater);
        setListener();
        initData(savedInstanceState);
        return v;
    }

    protected abstract View initView(LayoutInflater inflater);

    protected abstract void setListener();

    protected abstract void initData(Bundle savedInstanceState);
}
