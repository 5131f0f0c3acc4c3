/*
 * Caches message records per login user through greenDAO, behind a lazily created single instance
 * that takes its DAO from the application's DaoSession. Reads and existence checks filter by
 * Login_user_guid. Listing orders by message_id read as a number, so the newest messages come
 * first.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.greendao.NewsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 消息数据库处理类
 * 
 *
 */
public class NewsInfoDataBase {
	private Context context;
	private static NewsInfoDataBase instance;
	private NewsInfoDao newsInfoDao;

	private NewsInfoDataBase(Context context) {
		this.context = context;
	}

	public static NewsInfoDataBase getInstance(Context context) {

		if (instance == null) {
			instance = new NewsInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.newsInfoDao = daoSession.getNewsInfoDao();
		}
		return instance;
	}

	/**
	 * 添加消息
	 * 
	 * @param info
	 */
	public void add(NewsInfo info) {
		// A plain insert, unlike the insertOrReplace used by the post stores, so adding a row
		// whose key already exists is not turned into an update.
		newsInfoDao.insert(info);
	}

	/**
	 * 修改消息（按message_id）
	 * 
	 * @param info
	 */
	public void update(NewsInfo info) {
		newsInfoDao.update(info);
	}

	/**
	 * 获取某用户的消息，最新的（message_id大的）在前；没有时返回空列表
	 * 
	 * @param user_guid
	 * @return
	 */
	public List<NewsInfo> getNewsWithUserGuid(String user_guid) {
		QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
		qb.where(NewsInfoDao.Properties.Login_user_guid.eq(user_guid));
		// message_id是数字字符串，按数值排序
		qb.orderRaw("CAST(" + NewsInfoDao.Properties.Message_id.columnName + " AS INTEGER) DESC");
		// Because of the CAST ordering, "10" ranks above "9". Plain text ordering would put "9"
		// first. greenDAO's list() gives an empty list when nothing matches.
		return qb.list();
	}

	/**
	 * 判断某用户是否有消息
	 * 
	 * @param user_guid
	 * @return
	 */
	public boolean hasWithUserGuid(String user_guid) {
		QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
		qb.where(NewsInfoDao.Properties.Login_user_guid.eq(user_guid));
		// Checks for any stored message for this user, whatever its message_id.
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 判断某用户是否有某条消息
	 * 
	 * @param user_guid
	 * @param message_id
	 * @return
	 */
	public boolean hasWithUserGuidAndMessageId(String user_guid,
			String message_id) {
		QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
		// Both conditions must match, so the same message_id stored under another user does not
		// count.
		qb.where(qb.and(NewsInfoDao.Properties.Login_user_guid.eq(user_guid),
				NewsInfoDao.Properties.Message_id.eq(message_id)));
		if (qb.list() != null && qb.list().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 删除某用户的所有消息
	 * 
	 * @param user_guid
	 */
	public void deleteWiteUserGuid(String user_guid) {
		QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
		DeleteQuery<NewsInfo> db = qb.where(
				NewsInfoDao.Properties.Login_user_guid.eq(user_guid))
				.buildDelete();
		// Removes every cached message for the user in one SQL statement, without detaching loaded
		// entities from the DAO's identity scope.
		db.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 删除某条消息
	 * 
	 * @param message_id
	 */
	public void deleteWiteMessageId(String message_id) {
		QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
		DeleteQuery<NewsInfo> db = qb.where(
				NewsInfoDao.Properties.Message_id.eq(message_id))
				.buildDelete();
		// The filter is message_id alone, so the matching message is deleted for every login user
		// that has it cached.
		db.executeDeleteWithoutDetachingEntities();
	}
}
