package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.ActivityInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Activityinfo数据库处理类
 * 
 *
 */
public class ActivityInfoDataBase {
	private Context context;
	/**
	 * Lazily created singleton. The context from the first call is kept.
	 */
	private static ActivityInfoDataBase instance;
	private ActivityInfoDao activityInfoDao;

	private ActivityInfoDataBase(Context context) {
		this.context = context;
	}

	public static ActivityInfoDataBase getInstance(Context context) {

		if (instance == null) {
			instance = new ActivityInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.activityInfoDao = daoSession.getActivityInfoDao();
		}
		return instance;
	}

	/**
	 * 添加动态信息
	 * 
	 * @param info
	 */
	public void add(ActivityInfo info) {
		activityInfoDao.insert(info);
	}

	/**
	 * 删除所有的动态信息
	 * 
	 */
	public void deleteAll() {
		activityInfoDao.deleteAll();
	}

	/**
	 * 修改某个动态信息
	 * 
	 * @param info
	 */

	public void update(ActivityInfo info) {
		activityInfoDao.update(info);
	}

	/**
	 * 判断是否有某种类型的动态信息
	 * 
	 * @param type
	 * @param user_guid
	 * @return
	 */
	public boolean hasWithUserGuidAndType(String user_guid, String type) {
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		// Rows with an empty Login_user_guid count for every user, so shared entries are always
		// included.
		qb.where(qb.and(
				qb.or(ActivityInfoDao.Properties.Login_user_guid.eq(user_guid),
						ActivityInfoDao.Properties.Login_user_guid.eq("")),
				ActivityInfoDao.Properties.Activity_type.eq(type)));
		// Ordering does not change the true/false result.
		qb.orderDesc(ActivityInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 从start到end位置获取某种动态信息
	 * 
	 * @param type
	 * @param user_guid
	 * @param start
	 * @param end
	 * @return
	 */
	public List<ActivityInfo> getWithUserGuidAndType(String user_guid,
			String type, int start, int end) {
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		qb.where(qb.and(
				qb.or(ActivityInfoDao.Properties.Login_user_guid.eq(user_guid),
						ActivityInfoDao.Properties.Login_user_guid.eq("")),
				ActivityInfoDao.Properties.Activity_type.eq(type)));
		// Sortid ascending, then larger Activity_id first within the same Sortid.
		qb.orderAsc(ActivityInfoDao.Properties.Sortid).orderDesc(
				ActivityInfoDao.Properties.Activity_id);
		if (qb.list() != null && qb.list().size() > 0) {
			// end and start are clamped to the row count. With 12 rows, start 10 and end 20
			// give rows 10 and 11, and start 15 gives an empty page. No rows at all gives null.
			if (end > qb.list().size())
				return qb.list().subList(Math.min(start, qb.list().size()), qb.list().size());
			else
				return qb.list().subList(start, end);
		}

		return null;
	}

	/**
	 * 根据活动id判断该活动是否存在
	 * 
	 * @param activity_id
	 * @return
	 */
	public boolean hasWithActivityId(long activity_id) {
		// Matches Activity_id alone, for any user, including shared rows.
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		qb.where(ActivityInfoDao.Properties.Activity_id.eq(activity_id));

		qb.orderDesc(ActivityInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 删除指定id的
	 * 
	 * @param user_guid
	 * @param activity_id
	 */
	public void deleteWithUserGuidAndId(String user_guid, long activity_id) {
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		// Only this user's row goes, so shared rows with an empty guid are not deleted.
		DeleteQuery<ActivityInfo> db = qb
				.where(qb.and(
						ActivityInfoDao.Properties.Login_user_guid
								.eq(user_guid),
						ActivityInfoDao.Properties.Activity_id.eq(activity_id)))
				.buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
}
