/*
 * Wraps the greenDAO DAO for cached ActionNoticeInfo rows as a lazily created shared instance,
 * taking the DAO from the application's DaoSession on the first getInstance call. Notices are
 * filtered by login user guid together with source activity id. The filter is used to list them
 * highest id first, to test whether any exist, or to delete them. A single notice can also be
 * deleted by its id alone.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.ActionNoticeInfo;
import com.action.hzzq.sporter.greendao.ActionNoticeInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * ActionNoticeInfo数据库处理类
 * 
 *
 */
public class ActionNoticeInfoDataBase {
	private Context context;
	private static ActionNoticeInfoDataBase instance;
	private ActionNoticeInfoDao actionNoticeInfoDao;

	private ActionNoticeInfoDataBase(Context context) {
		this.context = context;
	}

	public static ActionNoticeInfoDataBase getInstance(Context context) {

		// The context from the first call is the one kept; the DAO is fetched once and reused by
		// every method.
		if (instance == null) {
			instance = new ActionNoticeInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.actionNoticeInfoDao = daoSession
					.getActionNoticeInfoDao();
		}
		return instance;
	}

	/**
	 * 添加通知信息
	 * 
	 * @param info
	 */
	public void add(ActionNoticeInfo info) {
		actionNoticeInfoDao.insert(info);
	}

	/**
	 * 删除所有的通知信息
	 * 
	 */
	public void deleteAll() {
		actionNoticeInfoDao.deleteAll();
	}

	/**
	 * 修改某个通知信息
	 * 
	 * @param info
	 */

	public void update(ActionNoticeInfo info) {
		actionNoticeInfoDao.update(info);
	}

	/**
	 * 获取单个人的某个活动相关的通知信息
	 * 
	 * @param user_guid
	 * @param from_activity_id
	 * @return
	 */
	public List<ActionNoticeInfo> getWithGuidAndActivityId(String user_guid,
			String from_activity_id) {
		QueryBuilder<ActionNoticeInfo> qb = actionNoticeInfoDao
				.queryBuilder();
		qb.where(qb.and(
				ActionNoticeInfoDao.Properties.Login_user_guid.eq(user_guid),
				ActionNoticeInfoDao.Properties.From_activity_id
						.eq(from_activity_id)));

		// Descending Notice_id puts the highest id first. An empty match yields null rather than
		// an empty list, so callers must check for null.
		qb.orderDesc(ActionNoticeInfoDao.Properties.Notice_id);
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list();
		}
		return null;
	}

	/**
	 * 判断该活动是否有缓存通知信息
	 * 
	 * @param user_guid
	 * @param from_activity_id
	 * @return
	 */
	public boolean hasWithGuidAndActivityId(String user_guid,
			String from_activity_id) {
		QueryBuilder<ActionNoticeInfo> qb = actionNoticeInfoDao
				.queryBuilder();
		qb.where(qb.and(
				ActionNoticeInfoDao.Properties.Login_user_guid.eq(user_guid),
				ActionNoticeInfoDao.Properties.From_activity_id
						.eq(from_activity_id)));
		// The sort order does not change the result, which is true when at least one row matches.
		qb.orderDesc(ActionNoticeInfoDao.Properties.Notice_id);
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 删除单个人的某个活动相关的通知信息
	 * 
	 * @param user_guid
	 * @param from_activity_id
	 */
	public void deleteWithGuidAndActivityId(String user_guid,
			String from_activity_id) {
		QueryBuilder<ActionNoticeInfo> qb = actionNoticeInfoDao
				.queryBuilder();
		DeleteQuery<ActionNoticeInfo> bd = qb.where(
				qb.and(ActionNoticeInfoDao.Properties.Login_user_guid
						.eq(user_guid),
						ActionNoticeInfoDao.Properties.From_activity_id
								.eq(from_activity_id))).buildDelete();
		// Rows are removed from the database, but entities already loaded into the session cache
		// are kept.
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * 删除当前为id的对象
	 * @param notice_id
	 */
	public void deleteWithNoticeId(long notice_id){
		QueryBuilder<ActionNoticeInfo> qb = actionNoticeInfoDao
				.queryBuilder();
		DeleteQuery<ActionNoticeInfo> bd = qb
				.where(ActionNoticeInfoDao.Properties.Notice_id.eq(notice_id)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
}
