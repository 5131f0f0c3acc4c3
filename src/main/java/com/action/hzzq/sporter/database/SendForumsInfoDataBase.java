/*
 * Keeps SendForumsInfo rows through one shared greenDAO DAO created by getInstance, which must be
 * called before the other methods. Rows are looked up by Send_forums_id or per user by forum type.
 * The forum type decides whether the id is compared with Team_id or Activity_id, and the row with
 * the latest Add_timestamp wins.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

public class SendForumsInfoDataBase {

	/**
	 * Created once; the first caller's context supplies the DAO.
	 */
	private static SendForumsInfoDataBase instance = null;
	
	private Context context = null;
	private SendForumsInfoDao sendForumsInfoDao = null;
	
	private SendForumsInfoDataBase(Context context)
	{
		this.context = context;
	}
	
	public static SendForumsInfoDataBase getInstance(Context context)
	{
		if (SendForumsInfoDataBase.instance == null)
		{
			SendForumsInfoDataBase.instance = new SendForumsInfoDataBase(context);
			
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			SendForumsInfoDataBase.instance.sendForumsInfoDao = daoSession.getSendForumsInfoDao();
		}
		return SendForumsInfoDataBase.instance;
	}
	
	public void add(SendForumsInfo sendForumsInfo)
	{
		this.sendForumsInfoDao.insert(sendForumsInfo);
	}

	public void deleteAll() 
	{
		this.sendForumsInfoDao.deleteAll();
	}

	/**
	 * Returns the first row with this Send_forums_id, or null when no row has it.
	 */
	public SendForumsInfo getWithSendForumsId(final String sendForumsId)
	{
		QueryBuilder<SendForumsInfo> qb = this.sendForumsInfoDao.queryBuilder();
		qb.where(SendForumsInfoDao.Properties.Send_forums_id.eq(sendForumsId));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	public void update(SendForumsInfo sendForumsInfo)
	{
		this.sendForumsInfoDao.update(sendForumsInfo);
	}
	
	/**
	 * forum_type must be non-null, since equals is called on it. "team" compares type_id with
	 * Team_id and "activity" compares it with Activity_id; any other value, or no match, returns
	 * null. For example, ("team", "7") returns the user's newest row with Forum_type "team" and
	 * Team_id "7".
	 */
	public SendForumsInfo getSendingOrErrorPostInfo(final String user_guid, final String forum_type, final String type_id)
	{
		if (forum_type.equals("team"))
		{
			QueryBuilder<SendForumsInfo> qb = this.sendForumsInfoDao.queryBuilder();
			qb.where(qb.and(SendForumsInfoDao.Properties.User_guid.eq(user_guid), SendForumsInfoDao.Properties.Forum_type.eq(forum_type), SendForumsInfoDao.Properties.Team_id.eq(type_id)));
			qb.orderDesc(SendForumsInfoDao.Properties.Add_timestamp);
			if (qb.list() != null && qb.list().size() > 0)
			{
				return qb.list().get(0);
			}
		}else if (forum_type.equals("activity")) {
			QueryBuilder<SendForumsInfo> qb = this.sendForumsInfoDao.queryBuilder();
			qb.where(qb.and(SendForumsInfoDao.Properties.User_guid.eq(user_guid), SendForumsInfoDao.Properties.Forum_type.eq(forum_type), SendForumsInfoDao.Properties.Activity_id.eq(type_id)));
			qb.orderDesc(SendForumsInfoDao.Properties.Add_timestamp);
			if (qb.list() != null && qb.list().size() > 0)
			{
				return qb.list().get(0);
			}
		}
		return null;
	}
}
