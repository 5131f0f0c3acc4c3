/*
 * Gives one shared access point to the greenDAO table of browsing-history rows, built on the first
 * getInstance call from the application's DaoSession. Each lookup keys a row by three values
 * together: login user guid, source command and history id. Callers can test for such a row, fetch
 * the newest one or delete all matches. Plain insert, update and delete-all are also offered.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * BrowsingHistoryInfoDataBase数据库操作类
 * 
 *
 */
public class BrowsingHistoryInfoDataBase {
	private Context context;
	private static BrowsingHistoryInfoDataBase instance;
	private BrowsingHistoryInfoDao browsingHistoryInfoDao;

	private BrowsingHistoryInfoDataBase(Context context) {
		this.context = context;
	}

	public static BrowsingHistoryInfoDataBase getInstance(Context context) {

		// Later calls return this instance and ignore their context argument.
		if (instance == null) {
			instance = new BrowsingHistoryInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.browsingHistoryInfoDao = daoSession
					.getBrowsingHistoryInfoDao();
		}
		return instance;
	}

	/**
	 * 添加进数据库
	 * 
	 * @param info
	 */
	public void add(BrowsingHistoryInfo info) {
		browsingHistoryInfoDao.insert(info);
	}

	/**
	 * 删除所有的
	 * 
	 */
	public void deleteAll() {
		browsingHistoryInfoDao.deleteAll();
	}

	/**
	 * 修改某个浏览历史信息
	 * 
	 * @param info
	 */

	public void update(BrowsingHistoryInfo info) {
		browsingHistoryInfoDao.update(info);
	}

	/**
	 * 判断该人该浏览的历史类型中是否存在该历史id包含对象
	 * 
	 * @param user_guid
	 * @param from_command
	 * @param history_id
	 * @return
	 */
	public boolean hasWithUserGuidAndTypeAndId(String user_guid,
			String from_command, String history_id) {
		QueryBuilder<BrowsingHistoryInfo> qb = browsingHistoryInfoDao
				.queryBuilder();
		qb.where(qb.and(BrowsingHistoryInfoDao.Properties.Login_user_guid
				.eq(user_guid), BrowsingHistoryInfoDao.Properties.From_command
				.eq(from_command), BrowsingHistoryInfoDao.Properties.Browsing_history_id
				.eq(history_id)));
		// True when at least one row matches all three values; no ordering is applied because only
		// whether a row exists matters.
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 获取该历史中的缓存对象
	 * 
	 * @param user_guid
	 * @param from_command
	 * @param history_id
	 * @return
	 */
	public BrowsingHistoryInfo getWithUserGuidAndTypeAndId(String user_guid,
			String from_command, String history_id) {
		QueryBuilder<BrowsingHistoryInfo> qb = browsingHistoryInfoDao
				.queryBuilder();
		qb.where(qb.and(BrowsingHistoryInfoDao.Properties.Login_user_guid
				.eq(user_guid), BrowsingHistoryInfoDao.Properties.From_command
				.eq(from_command), BrowsingHistoryInfoDao.Properties.Browsing_history_id
				.eq(history_id)));
		// Sorted newest first by Add_timestamp, so when several rows share the same three values,
		// index 0 is the latest; no match gives null.
		qb.orderDesc(BrowsingHistoryInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list().get(0);
		}

		return null;
	}

	/**
	 * 删除该人该历史类型中指定历史id的浏览历史对象
	 * 
	 * @param user_guid
	 * @param from_command
	 * @param history_id
	 */
	public void deleteWithUserGuidAndTypeAndId(String user_guid,
			String from_command, String history_id) {
		QueryBuilder<BrowsingHistoryInfo> qb = browsingHistoryInfoDao
				.queryBuilder();
		// greenDAO joins the extra where conditions with AND, so this matches the same rows as the
		// lookups above, which use qb.and.
		DeleteQuery<BrowsingHistoryInfo> db = qb.where(
				BrowsingHistoryInfoDao.Properties.Login_user_guid.eq(user_guid),
				BrowsingHistoryInfoDao.Properties.From_command.eq(from_command),
				BrowsingHistoryInfoDao.Properties.Browsing_history_id
						.eq(history_id)).buildDelete();
		// Deletes in the database only; entities already loaded in the session cache are not
		// detached.
		db.executeDeleteWithoutDetachingEntities();
	}
}
