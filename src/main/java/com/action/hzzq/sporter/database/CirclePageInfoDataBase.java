/*
 * Stores cached circle-page posts through greenDAO, one row set per login user and forum target. A
 * lazily created single instance holds the DAO taken from the application's DaoSession, and every
 * query filters on Login_user_guid so different accounts never see each other's rows. Reads come
 * back newest first by update_time, and callers page through them with start/end indexes.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.CirclePageInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 圈子页帖子数据库处理类
 * 
 *
 */
public class CirclePageInfoDataBase {
	private Context context;
	private static CirclePageInfoDataBase instance;
	private CirclePageInfoDao circlePageInfoDao;

	private CirclePageInfoDataBase(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call creates the instance and fetches the DAO. Later calls return that same
	 * object and ignore the context they pass in.
	 */
	public static CirclePageInfoDataBase getInstance(Context context) {

		if (instance == null) {
			instance = new CirclePageInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.circlePageInfoDao = daoSession.getCirclePageInfoDao();
		}
		return instance;
	}

	/**
	 * 添加帖子
	 * 
	 * @param info
	 */
	public void add(CirclePageInfo info) {
		// insertOrReplace overwrites a row that has the same primary key, so adding a post that is
		// already cached updates it instead of duplicating it.
		circlePageInfoDao.insertOrReplace(info);
	}

	/**
	 * 修改帖子
	 * 
	 * @param info
	 */
	public void update(CirclePageInfo info) {
		circlePageInfoDao.update(info);
	}

	/**
	 * 删除所有帖子
	 * 
	 */
	public void deleteAll() {
		circlePageInfoDao.deleteAll();
	}

	/**
	 * 判断是否有圈子帖子
	 * 
	 * @param user_guid
	 * @param forum_target_id
	 * @return
	 */
	public boolean hasWithUserGuidAndTargetId(String user_guid,
			String forum_target_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(
				CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid),
				CirclePageInfoDao.Properties.Forum_target_id
						.eq(forum_target_id)));
		// Each list() call runs the query again. The result is true when at least one row matches
		// both the user and the target.
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 从start到end位置获取圈子帖子，最新的（update_time大的）在前
	 * 
	 * @param user_guid
	 * @param forum_target_id
	 * @param start
	 * @param end
	 * @return
	 */
	public List<CirclePageInfo> getWithUserGuidAndTargetId(String user_guid,
			String forum_target_id, int start, int end) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(
				CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid),
				CirclePageInfoDao.Properties.Forum_target_id
						.eq(forum_target_id)));
		qb.orderDesc(CirclePageInfoDao.Properties.Update_time);
		List<CirclePageInfo> list = qb.list();
		if (list != null && list.size() > 0) {
			// The end index is capped at the row count, but start is not. With 25 rows, start 20
			// and end 30 give subList(20, 25). A start beyond 25 makes subList throw.
			if (end > list.size())
				return list.subList(start, list.size());
			else
				return list.subList(start, end);
		}

		// Returns null rather than an empty list when nothing matches, so callers must check for
		// null.
		return null;
	}

	/**
	 * 根据帖子id获取帖子
	 * 
	 * @param user_guid
	 * @param forum_id
	 * @return
	 */
	public CirclePageInfo getWithUserGuidAndId(String user_guid,
			String forum_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(
				CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid),
				CirclePageInfoDao.Properties.Forum_id.eq(forum_id)));
		if (qb.list() != null && qb.list().size() > 0) {
			// When several rows share the user and forum id, the first one the query returns is
			// used.
			return qb.list().get(0);
		}

		return null;
	}

	/**
	 * 删除指定id的帖子
	 * 
	 * @param user_guid
	 * @param forum_id
	 */
	public void deleteWithUserGuidAndId(String user_guid, String forum_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		DeleteQuery<CirclePageInfo> db = qb.where(
				qb.and(CirclePageInfoDao.Properties.Login_user_guid
						.eq(user_guid), CirclePageInfoDao.Properties.Forum_id
						.eq(forum_id))).buildDelete();
		// The delete runs as SQL and does not detach entities, so objects already loaded stay in
		// the DAO's identity scope.
		db.executeDeleteWithoutDetachingEntities();
	}
}
