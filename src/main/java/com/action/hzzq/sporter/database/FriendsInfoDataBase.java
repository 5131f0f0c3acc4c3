/*
 * Stores and queries FriendsInfo rows for a signed-in user through one shared greenDAO
 * FriendsInfoDao, set up by getInstance, which has to be called first. Rows are keyed by User_guid
 * together with Friends_user_guid, Friends_id or List_type. Deletes run as SQL delete queries, and
 * lookups either test for any match, return the first match or return a list. Two filtered views
 * combine List_type with a pair of Friends_type values and are paged by index over rows sorted by
 * Friends_id descending. Lookups that find nothing return null, not an empty list.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.FriendsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FriendsInfoDataBase {

	/**
	 * Created on the first getInstance call and kept for the process; the DAO comes from the
	 * session for that first context only.
	 */
	private static FriendsInfoDataBase instance = null;
	
	private Context context = null;
	private FriendsInfoDao friendsInfoDao = null;
	
	private FriendsInfoDataBase(Context context)
	{
		this.context = context;
	}
	
	public static FriendsInfoDataBase getInstance(Context context)
	{
		if (FriendsInfoDataBase.instance == null)
		{
			FriendsInfoDataBase.instance = new FriendsInfoDataBase(context);
			
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			FriendsInfoDataBase.instance.friendsInfoDao = daoSession.getFriendsInfoDao();
		}
		return FriendsInfoDataBase.instance;
	}
	
	public void add(FriendsInfo friendsInfo)
	{
		this.friendsInfoDao.insert(friendsInfo);
	}

	public void deleteAll() 
	{
		this.friendsInfoDao.deleteAll();
	}

	public void deleteWiteUserGuid(final String user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// Removes every row for this user regardless of list type; loaded entity objects are left
		// in the identity scope.
		DeleteQuery<FriendsInfo> db = qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid)).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWiteFriendId(final long friends_id)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// Matches Friends_id across all users, unlike the methods below that also filter by
		// User_guid.
		DeleteQuery<FriendsInfo> db = qb.where(FriendsInfoDao.Properties.Friends_id.eq(friends_id)).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public void deleteWiteUserGuidAndFriendsId(final String user_guid, final long friends_id)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_id.eq(friends_id))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public void deleteWiteUserGuidAndFriendsGuid(final String user_guid, final String friends_user_guid) 
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friends_user_guid))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public void deleteWiteUserGuidAndFriendsGuidAndListType(final String user_guid, final String friends_user_guid, final String list_type) 
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// All three columns must match, so only rows with this List_type are removed.
		DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friends_user_guid), FriendsInfoDao.Properties.List_type.eq(list_type))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public void deleteWiteUserGuidAndListType(final String user_guid, final String list_type) 
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.List_type.eq(list_type))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * Returns all of the user's rows in no set order, or null when there are none.
	 */
	public List<FriendsInfo> getWithGuid(final String user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list();
		}
		return null;
	}
	
	public FriendsInfo getWithGuidAndFriendsGuid(final String user_guid, final String friends_user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// With several matches, for example one per List_type, element 0 is whichever row the
		// query returns first, since no order is set.
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friends_user_guid)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	public FriendsInfo getWithGuidAndFriendsGuidAndListType(final String user_guid, final String friends_user_guid, final String list_type)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friends_user_guid), FriendsInfoDao.Properties.List_type.eq(list_type)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	public FriendsInfo getWithGuidAndFriendsId(final String user_guid, final long friends_id)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_id.eq(friends_id)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return qb.list().get(0);
		}
		return null;
	}
	
	/**
	 * Uses the same filter as getWithGuid, reduced to whether any row exists.
	 */
	public boolean hasFriendsList(final String user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * greenDAO updates the row whose primary key matches the entity's key.
	 */
	public void update(FriendsInfo friendsInfo)
	{
		this.friendsInfoDao.update(friendsInfo);
	}
	
	public boolean hasFriendsWithGuidAndFriendsGuid(final String user_guid, final String friends_user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friends_user_guid)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	public boolean hasFriendsWithGuidAndFriendsId(final String user_guid, final String friends_id)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_id.eq(friends_id)));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	public boolean hasFocusList(final String user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// Counts only rows with List_type "1" whose Friends_type is "1" or "2"; the same condition
		// drives getFocusList.
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.List_type.eq("1"), qb.or(FriendsInfoDao.Properties.Friends_type.eq("1"), FriendsInfoDao.Properties.Friends_type.eq("2"))));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the slice [start, end) of the matching rows, sorted by Friends_id descending. end is
	 * clamped to the row count but start is not, so start must lie between 0 and the count and end
	 * must not be below start, or subList throws IndexOutOfBoundsException. For example, 25 rows
	 * with start 20 and end 30 give rows 20 to 24, five in all; no rows gives null.
	 */
	public List<FriendsInfo> getFocusList(final String user_guid, final int start, final int end)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.List_type.eq("1"), qb.or(FriendsInfoDao.Properties.Friends_type.eq("1"), FriendsInfoDao.Properties.Friends_type.eq("2"))));
		qb.orderDesc(FriendsInfoDao.Properties.Friends_id);
		if (qb.list() != null && qb.list().size() > 0)
		{
			// An end beyond the last row is cut to the row count, so a page past the end returns a
			// short slice.
			if (end > qb.list().size())
			{
				return qb.list().subList(start, qb.list().size());
			}
			return qb.list().subList(start, end);
		}
		return null;
	}
	
	public boolean hasFansList(final String user_guid)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		// Fans use List_type "2" with Friends_type "2" or "3"; Friends_type "2" appears both in
		// this filter and in the focus filter.
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.List_type.eq("2"), qb.or(FriendsInfoDao.Properties.Friends_type.eq("2"), FriendsInfoDao.Properties.Friends_type.eq("3"))));
		if (qb.list() != null && qb.list().size() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Pages the fan rows exactly as getFocusList pages focus rows: Friends_id descending, end
	 * clamped to the count, start unchecked, and null when nothing matches. For example, 8 rows
	 * with start 0 and end 10 return all 8.
	 */
	public List<FriendsInfo> getFansList(final String user_guid, final int start, final int end)
	{
		QueryBuilder<FriendsInfo> qb = this.friendsInfoDao.queryBuilder();
		qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.List_type.eq("2"), qb.or(FriendsInfoDao.Properties.Friends_type.eq("2"), FriendsInfoDao.Properties.Friends_type.eq("3"))));
		qb.orderDesc(FriendsInfoDao.Properties.Friends_id);
		if (qb.list() != null && qb.list().size() > 0)
		{
			if (end > qb.list().size())
			{
				return qb.list().subList(start, qb.list().size());
			}
			return qb.list().subList(start, end);
		}
		return null;
	}
	
	
}
