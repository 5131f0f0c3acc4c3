/*
 * Records OperationHabitInfo rows per logged-in user and For_activity_name through one shared
 * greenDAO DAO set up by getInstance, which must run before the other methods. A read returns the
 * row with the largest Add_timestamp for a user and name. A delete clears every row for that pair,
 * so deleting and then adding leaves exactly one row for it.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.OperationHabitInfo;
import com.action.hzzq.sporter.greendao.OperationHabitInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class OperationHabitInfoDataBase {

	/**
	 * Kept for the process once created; later contexts passed to getInstance are ignored.
	 */
	private static OperationHabitInfoDataBase instance = null;
	
	private Context context = null;
	private OperationHabitInfoDao operationHabitInfoDao = null;
	
	private OperationHabitInfoDataBase(Context context)
	{
		this.context = context;
	}
	
	public static OperationHabitInfoDataBase getInstance(Context context)
	{
		if (OperationHabitInfoDataBase.instance == null)
		{
			OperationHabitInfoDataBase.instance = new OperationHabitInfoDataBase(context);
			
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			OperationHabitInfoDataBase.instance.operationHabitInfoDao = daoSession.getOperationHabitInfoDao();
		}
		return OperationHabitInfoDataBase.instance;
	}
	
	public void add(OperationHabitInfo operationHabitInfo)
	{
		this.operationHabitInfoDao.insert(operationHabitInfo);
	}

	public void deleteAll() 
	{
		this.operationHabitInfoDao.deleteAll();
	}

	public void update(OperationHabitInfo operationHabitInfo)
	{
		this.operationHabitInfoDao.update(operationHabitInfo);
	}
	
	public OperationHabitInfo getWithGuidAndActivityName(final String user_guid, final String for_activity_name)
	{
		QueryBuilder<OperationHabitInfo> qb = this.operationHabitInfoDao.queryBuilder();
		qb.where(qb.and(OperationHabitInfoDao.Properties.Login_user_guid.eq(user_guid), OperationHabitInfoDao.Properties.For_activity_name.eq(for_activity_name)));
		// Several rows may exist for the same user and name, since add does not replace them.
		// Sorting by Add_timestamp descending makes element 0 the latest; for example, stamps 10
		// and 40 yield the 40 row. Null comes back when no row exists.
		qb.orderDesc(OperationHabitInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	public void deleteWithGuidAndActivityName(final String user_guid, final String for_activity_name)
	{
		QueryBuilder<OperationHabitInfo> qb = this.operationHabitInfoDao.queryBuilder();
		DeleteQuery<OperationHabitInfo> db = qb.where(qb.and(OperationHabitInfoDao.Properties.Login_user_guid.eq(user_guid), OperationHabitInfoDao.Properties.For_activity_name.eq(for_activity_name))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
}
