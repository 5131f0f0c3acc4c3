/*
 * Keeps a local cache of CacheInfo rows through one shared greenDAO CacheInfoDao, and getInstance
 * must run before any other call because it is the only place that fills the DAO field. Rows are
 * matched by Action_code, User_guid and Key_1. The single-row lookups sort by Time descending, so
 * the row with the largest Time comes back. Lookups return null rather than an empty list when
 * nothing matches.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.CacheInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CacheInfoDataBase {

	/**
	 * Shared for the whole process and never reset, so every caller after the first reuses the DAO
	 * taken from the first caller's context.
	 */
	private static CacheInfoDataBase instance = null;
	
	private Context context = null;
	private CacheInfoDao cacheInfoDao = null;
	
	private CacheInfoDataBase(Context context)
	{
		this.context = context;
	}
	
	public static CacheInfoDataBase getInstance(Context context)
	{
		if (CacheInfoDataBase.instance == null)
		{
			CacheInfoDataBase.instance = new CacheInfoDataBase(context);
			
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			CacheInfoDataBase.instance.cacheInfoDao = daoSession.getCacheInfoDao();
		}
		return CacheInfoDataBase.instance;
	}
	
	public void add(CacheInfo cacheInfo)
	{
		this.cacheInfoDao.insert(cacheInfo);
	}

	public void deleteAll() 
	{
		this.cacheInfoDao.deleteAll();
	}

	public void deleteType(final String action_code) 
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		// Deletes in SQL every row with this Action_code for all users and keys; entity objects
		// already loaded stay in the DAO's identity scope.
		DeleteQuery<CacheInfo> bd = qb.where(CacheInfoDao.Properties.Action_code.eq(action_code)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}

	public void deleteTypeAndKey(final String action_code, final String key_1) 
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		DeleteQuery<CacheInfo> bd = qb.where(qb.and(CacheInfoDao.Properties.Action_code.eq(action_code), CacheInfoDao.Properties.Key_1.eq(key_1))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWithUserGuidAndType(final String user_guid, final String action_code)
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		DeleteQuery<CacheInfo> db = qb.where(qb.and(CacheInfoDao.Properties.Action_code.eq(action_code), CacheInfoDao.Properties.User_guid.eq(user_guid))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public CacheInfo getCacheWithType(final String user_guid, final String type)
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(type)));
		// Newest first by Time, so element 0 is the row with the largest Time; for example, Time
		// values 100 and 250 give the 250 row.
		qb.orderDesc(CacheInfoDao.Properties.Time);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	public boolean hasCacheWithType(final String user_guid, final String type)
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(type)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns every cached row, newest first, or null when the table is empty.
	 */
	public List<CacheInfo> getAllCache()
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		qb.orderDesc(CacheInfoDao.Properties.Time);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list();
		}
		return null;
	}
	
	public void update(CacheInfo cacheInfo)
	{
		this.cacheInfoDao.update(cacheInfo);
	}
	
	/**
	 * Narrows by all three of user, Action_code and Key_1; with several matches only the one with
	 * the largest Time is returned.
	 */
	public CacheInfo getCacheWithTypeAndKeyOne(final String user_guid, final String type, final String key_1)
	{
		QueryBuilder<CacheInfo> qb = this.cacheInfoDao.queryBuilder();
		qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(type), CacheInfoDao.Properties.Key_1.eq(key_1)));
		qb.orderDesc(CacheInfoDao.Properties.Time);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
}
