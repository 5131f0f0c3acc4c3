/*
 * Caches ParticipantsInfo rows grouped by logged-in user and From_activity_id through one shared
 * greenDAO DAO created in getInstance, which has to be called first. The grouped list is read
 * oldest first by Add_timestamp, and existence is checked with the same filter. Rows can be
 * deleted by the user and activity pair, by Participants_id alone, or by user, participant and
 * activity together.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.action.hzzq.sporter.greendao.ParticipantsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ParticipantsInfoDataBase {

	/**
	 * Lives for the process; the DAO is taken from the first caller's context.
	 */
	private static ParticipantsInfoDataBase instance = null;
	
	private Context context = null;
	private ParticipantsInfoDao participantsInfoDao = null;
	
	private ParticipantsInfoDataBase(Context context)
	{
		this.context = context;
	}
	
	public static ParticipantsInfoDataBase getInstance(Context context)
	{
		if (ParticipantsInfoDataBase.instance == null)
		{
			ParticipantsInfoDataBase.instance = new ParticipantsInfoDataBase(context);
			
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			ParticipantsInfoDataBase.instance.participantsInfoDao = daoSession.getParticipantsInfoDao();
		}
		return ParticipantsInfoDataBase.instance;
	}
	
	public void add(ParticipantsInfo participantsInfo)
	{
		this.participantsInfoDao.insert(participantsInfo);
	}

	public void deleteAll() 
	{
		this.participantsInfoDao.deleteAll();
	}

	public void update(ParticipantsInfo participantsInfo)
	{
		this.participantsInfoDao.update(participantsInfo);
	}
	
	/**
	 * Returns the whole group in ascending Add_timestamp order, so the earliest added participant
	 * comes first; returns null, not an empty list, when the group is empty.
	 */
	public List<ParticipantsInfo> getWithGuidAndActivityId(final String user_guid, final String activity_id)
	{
		QueryBuilder<ParticipantsInfo> qb = this.participantsInfoDao.queryBuilder();
		qb.where(qb.and(ParticipantsInfoDao.Properties.Login_user_guid.eq(user_guid), ParticipantsInfoDao.Properties.From_activity_id.eq(activity_id)));
		qb.orderAsc(ParticipantsInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list();
		}
		return null;
	}
	
	/**
	 * True when at least one row has this user and activity, for example after add and before
	 * deleteWithGuidAndActivityId.
	 */
	public boolean hasWithGuidAndActivityId(final String user_guid, final String activity_id)
	{
		QueryBuilder<ParticipantsInfo> qb = this.participantsInfoDao.queryBuilder();
		qb.where(qb.and(ParticipantsInfoDao.Properties.Login_user_guid.eq(user_guid), ParticipantsInfoDao.Properties.From_activity_id.eq(activity_id)));
		qb.orderDesc(ParticipantsInfoDao.Properties.Add_timestamp);
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;	
	}
	
	public void deleteWithGuidAndActivityId(final String user_guid, final String activity_id)
	{
		QueryBuilder<ParticipantsInfo> qb = this.participantsInfoDao.queryBuilder();
		// Clears the whole group for this user and activity; loaded entity objects remain in the
		// identity scope.
		DeleteQuery<ParticipantsInfo> bd = qb.where(qb.and(ParticipantsInfoDao.Properties.Login_user_guid.eq(user_guid), ParticipantsInfoDao.Properties.From_activity_id.eq(activity_id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWithParticipantsId(final String participants_id)
	{
		QueryBuilder<ParticipantsInfo> qb = this.participantsInfoDao.queryBuilder();
		// Matches Participants_id regardless of user or activity, so it can remove rows from
		// several groups.
		DeleteQuery<ParticipantsInfo> bd = qb.where(ParticipantsInfoDao.Properties.Participants_id.eq(participants_id)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWithGuidAndMemberGuidAndActivityId(final String user_guid, final String member_guid, final String activity_id)
	{
		QueryBuilder<ParticipantsInfo> qb = this.participantsInfoDao.queryBuilder();
		// Removes only the member's rows within one user's activity group; member_guid is compared
		// with Participants_guid.
		DeleteQuery<ParticipantsInfo> bd = qb.where(qb.and(ParticipantsInfoDao.Properties.Login_user_guid.eq(user_guid), ParticipantsInfoDao.Properties.Participants_guid.eq(member_guid), ParticipantsInfoDao.Properties.From_activity_id.eq(activity_id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
}
