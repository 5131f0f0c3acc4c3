/*
 * Caches posts that belong to a team or activity, keyed by login user, forum_type and target id,
 * through a lazily created greenDAO wrapper. add replaces an existing post with the same key. The
 * paged getter sorts by numeric forum_id, newest first, and cuts out a start/end window.
 * Single-post lookups and the deletes use the same user-plus-type filters, so posts of different
 * types or accounts are never mixed.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.greendao.PostInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 帖子数据库处理类
 * 
 *
 */
public class PostInfoDataBase {
	private Context context;
	private static PostInfoDataBase instance;
	private PostInfoDao postInfoDao;

	private PostInfoDataBase(Context context) {
		this.context = context;
	}

	public static PostInfoDataBase getInstance(Context context) {

		// Only the first call builds the instance and takes the DAO from the application's
		// DaoSession. Later calls reuse that instance and ignore the context passed in.
		if (instance == null) {
			instance = new PostInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.postInfoDao = daoSession.getPostInfoDao();
		}
		return instance;
	}

	/**
	 * 添加帖子（forum_id已存在时替换）
	 * 
	 * @param info
	 */
	public void add(PostInfo info) {
		// insertOrReplace overwrites a row with the same primary key, so saving a post that is
		// already cached updates it.
		postInfoDao.insertOrReplace(info);
	}

	/**
	 * 修改帖子
	 * 
	 * @param info
	 */
	public void update(PostInfo info) {
		postInfoDao.update(info);
	}

	/**
	 * 判断是否有某个对象（队伍/活动）的帖子
	 * 
	 * @param user_guid
	 * @param forum_type
	 * @param forum_target_id
	 * @return
	 */
	public boolean hasWithUserGuidAndTypeAndTargetId(String user_guid,
			String forum_type, String forum_target_id) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		// All three conditions must match: the same target id under another forum_type is a
		// separate set of posts.
		qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
				PostInfoDao.Properties.Forum_type.eq(forum_type),
				PostInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 从start到end位置获取某个对象的帖子，forum_id大的在前
	 * 
	 * @param user_guid
	 * @param forum_type
	 * @param forum_target_id
	 * @param start
	 * @param end
	 * @return
	 */
	public List<PostInfo> getWithUserGuidAndTypeAndTargetId(String user_guid,
			String forum_type, String forum_target_id, int start, int end) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
				PostInfoDao.Properties.Forum_type.eq(forum_type),
				PostInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
		// forum_id是数字字符串，按数值排序
		qb.orderRaw("CAST(" + PostInfoDao.Properties.Forum_id.columnName + " AS INTEGER) DESC");
		// Because forum_id is cast to INTEGER, "100" ranks before "99". Without the cast, text
		// ordering would put "99" first.
		List<PostInfo> list = qb.list();
		if (list != null && list.size() > 0) {
			// Only end is capped: 12 rows with start 10 and end 20 give subList(10, 12). A start
			// above the row count makes subList throw.
			if (end > list.size())
				return list.subList(start, list.size());
			else
				return list.subList(start, end);
		}

		// Null, not an empty list, when the target has no posts.
		return null;
	}

	/**
	 * 根据帖子id获取帖子
	 * 
	 * @param user_guid
	 * @param forum_id
	 * @return
	 */
	public PostInfo getWithUserGuidAndId(String user_guid, String forum_id) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
				PostInfoDao.Properties.Forum_id.eq(forum_id)));
		if (qb.list() != null && qb.list().size() > 0) {
			// This lookup ignores forum_type. If the same forum_id exists under several types, the
			// first row returned wins.
			return qb.list().get(0);
		}

		return null;
	}

	/**
	 * 根据类型和帖子id获取帖子
	 * 
	 * @param user_guid
	 * @param forum_type
	 * @param forum_id
	 * @return
	 */
	public PostInfo getWithUserGuidAndTypeAndId(String user_guid,
			String forum_type, String forum_id) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
				PostInfoDao.Properties.Forum_type.eq(forum_type),
				PostInfoDao.Properties.Forum_id.eq(forum_id)));
		if (qb.list() != null && qb.list().size() > 0) {
			// This lookup adds forum_type to the filter, so only a post of the given type is
			// returned.
			return qb.list().get(0);
		}

		return null;
	}

	/**
	 * 删除指定id的帖子
	 * 
	 * @param user_guid
	 * @param forum_type
	 * @param forum_id
	 */
	public void deleteWithUserGuidAndTypeAndId(String user_guid,
			String forum_type, String forum_id) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		DeleteQuery<PostInfo> db = qb.where(
				qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
						PostInfoDao.Properties.Forum_type.eq(forum_type),
						PostInfoDao.Properties.Forum_id.eq(forum_id)))
				.buildDelete();
		// The delete runs directly in SQL; entities already loaded are not detached from the DAO's
		// identity scope.
		db.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 删除某个对象的所有帖子
	 * 
	 * @param user_guid
	 * @param forum_type
	 * @param forum_target_id
	 */
	public void deleteWithUserGuidAndTypeAndTargetId(String user_guid,
			String forum_type, String forum_target_id) {
		QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
		DeleteQuery<PostInfo> db = qb.where(
				qb.and(PostInfoDao.Properties.Login_user_guid.eq(user_guid),
						PostInfoDao.Properties.Forum_type.eq(forum_type),
						PostInfoDao.Properties.Forum_target_id
								.eq(forum_target_id))).buildDelete();
		// Clears every cached post of one target for this user, for example before a fresh list is
		// stored.
		db.executeDeleteWithoutDetachingEntities();
	}
}
