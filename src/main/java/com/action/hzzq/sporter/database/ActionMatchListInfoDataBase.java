/*
 * Keeps one shared accessor over the greenDAO table of cached ActionMatchListInfo rows. It is
 * created on the first getInstance call, with the DAO taken from the application's DaoSession.
 * Rows are added, updated or cleared all at once, or looked up and deleted by the pair of login
 * user guid and source activity id.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.ActionMatchListInfo;
import com.action.hzzq.sporter.greendao.ActionMatchListInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * SportMeeting比赛列表缓存信息
 *
 */
public class ActionMatchListInfoDataBase {
	private Context context;
	private static ActionMatchListInfoDataBase instance;
	private ActionMatchListInfoDao actionMatchListInfoDao;

	private ActionMatchListInfoDataBase(Context context) {
		this.context = context;
	}

	/**
	 * get a single instance of ActionMatchListInfoDataBase
	 * @param context
	 * @return
	 */
	public static ActionMatchListInfoDataBase getInstance(Context context) {

		// Only the first caller's context is stored; later calls return the same instance whatever
		// context they pass.
		if (instance == null) {
			instance = new ActionMatchListInfoDataBase(context);
			DaoSession daoSession =  BaseApplication.getDaoSession(context);
			instance.actionMatchListInfoDao = daoSession.getActionMatchListInfoDao();
		}
		
		return instance;
	}
	
	/**
	 * 添加活动赛事列表信息对象
	 * @param info
	 */
	public void add(ActionMatchListInfo info) {
		actionMatchListInfoDao.insert(info);
	}

	/**
	 * 删除所有的活动赛事列表信息
	 * 
	 */
	public void deleteAll() {
		actionMatchListInfoDao.deleteAll();
	}

	/**
	 * 修改某个活动赛事列表信息
	 * 
	 * @param info
	 */

	public void update(ActionMatchListInfo info) {
		actionMatchListInfoDao.update(info);
	}

	/**
	 * 删除某个人参加的赛事信息
	 * 
	 */
	public void deleteWithGuidAndActivityId(String user_guid,
			String from_activity_id) {
		QueryBuilder<ActionMatchListInfo> qb = actionMatchListInfoDao
				.queryBuilder();
		DeleteQuery<ActionMatchListInfo> bd = qb
				.where(qb.and(
						ActionMatchListInfoDao.Properties.Login_user_guid
								.eq(user_guid),
						ActionMatchListInfoDao.Properties.From_activity_id
								.eq(from_activity_id))).buildDelete();
		// Removes matching rows from the database without detaching entities already loaded into
		// the session's cache.
		bd.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 获取某个人参加的赛事信息
	 * 
	 * @param user_guid
	 * @param from_activity_id
	 * @return 最新的一条，没有则为null
	 */
	public ActionMatchListInfo getWithGuidAndActivityId(String user_guid,
			String from_activity_id) {
		QueryBuilder<ActionMatchListInfo> qb = actionMatchListInfoDao
				.queryBuilder();
		qb.where(qb.and(
				ActionMatchListInfoDao.Properties.Login_user_guid
						.eq(user_guid),
				ActionMatchListInfoDao.Properties.From_activity_id
						.eq(from_activity_id)));

		// Newest first by Add_timestamp, so index 0 below is the most recent matching row; with no
		// match the method returns null.
		qb.orderDesc(ActionMatchListInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list().get(0);
		}

		return null;
	}
}
