/*
 * Keeps the single logged-in account in a greenDAO table through a lazily created shared instance.
 * Saving replaces whatever row was there, and reading never returns null, so other code can test
 * for "no login" by checking for an empty user_guid.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 登录用户数据库处理类（本机只保存当前登录的一个用户）
 * 
 *
 */
public class LoginUserInfoDataBase {
	private Context context;
	private static LoginUserInfoDataBase instance;
	private LoginUserInfoDao loginUserInfoDao;

	private LoginUserInfoDataBase(Context context) {
		this.context = context;
	}

	public static LoginUserInfoDataBase getInstance(Context context) {

		if (instance == null) {
			instance = new LoginUserInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.loginUserInfoDao = daoSession.getLoginUserInfoDao();
		}
		return instance;
	}

	/**
	 * 保存登录用户，替换之前登录的用户
	 * 
	 * @param info
	 */
	public void add(LoginUserInfo info) {
		// Clearing the table before the insert keeps at most one row, so getUserInfo's first row
		// is always the current user.
		loginUserInfoDao.deleteAll();
		loginUserInfoDao.insert(info);
	}

	/**
	 * 获取登录用户，没有登录时返回user_guid为""的用户（不返回null）
	 * 
	 * @return
	 */
	public LoginUserInfo getUserInfo() {
		QueryBuilder<LoginUserInfo> qb = loginUserInfoDao.queryBuilder();
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list().get(0);
		}
		// This placeholder stands for "not logged in"; callers such as the join button test
		// TextUtils.isEmpty on its user_guid.
		LoginUserInfo info = new LoginUserInfo();
		info.setUser_guid("");
		return info;
	}
}
