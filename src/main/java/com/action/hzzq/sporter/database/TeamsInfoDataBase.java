/*
 * Keeps the local greenDAO table of team records, each tagged with the guid of the user it was
 * saved for, and answers lookups by that guid, by guid plus team id, and by guid matched against
 * the creator guid. One shared instance holds the TeamsInfoDao taken from the application's
 * DaoSession. Every method builds a fresh QueryBuilder on that DAO, so the methods can be called
 * in any order.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.greendao.TeamsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 依据userguid，获取该用户加入所有的球队
 *
 */

public class TeamsInfoDataBase {
	/**
	 * Created on the first getInstance call and reused afterwards; the context passed on any later
	 * call is ignored.
	 */
	private static TeamsInfoDataBase instance;
	private TeamsInfoDao teamsInfoDao;
	private Context context;

	private TeamsInfoDataBase(Context context) {
		this.context = context;
	}

	public static TeamsInfoDataBase getInstance(Context context) {
		if (instance == null) {
			// The DAO is attached right after construction, so any instance handed out already has
			// teamsInfoDao set.
			instance = new TeamsInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.teamsInfoDao = daoSession.getTeamsInfoDao();
		}
		return instance;
	}

	public void add(TeamsInfo teamsInfo) {
		teamsInfoDao.insert(teamsInfo);
	}

	public void deleteAll() {
		teamsInfoDao.deleteAll();
	}

	/**
	 * @param user_guid 1.删除当前登录用户的球队（加入和上传的）
	 */
	public void deleteWiteUserGuid(String user_guid) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		DeleteQuery<TeamsInfo> db = qb.where(
				TeamsInfoDao.Properties.User_guid.eq(user_guid)).buildDelete();
		// Removes every row stored for this guid directly in the database; entities already loaded
		// are not detached from the session cache.
		db.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 2.删除某个用户加入的的球队
	 *
	 */
	public void deleteWiteUserGuidAndTeamId(String user_guid, String team_id) {

		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		DeleteQuery<TeamsInfo> db = qb.where(
				qb.and(TeamsInfoDao.Properties.User_guid.eq(user_guid),
						TeamsInfoDao.Properties.Team_id.eq(team_id))
				).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}

	public List<TeamsInfo> getWithGuid(String User_guid) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		qb.where(TeamsInfoDao.Properties.User_guid.eq(User_guid));
		// Returns null rather than an empty list when the guid has no rows, so callers must
		// null-check; each list() call runs the query again.
		return qb.list() != null && qb.list().size() > 0 ? qb.list() : null;
	}

	public TeamsInfo getWithGuidAndTeamsInfo(String User_guid, String team_id) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(User_guid), TeamsInfoDao.Properties.Team_id.eq(team_id)));
		// Returns the first matching row or null; if the same guid and team id pair is stored
		// twice, only the first is returned.
		return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
	}


	//查询是否有球队
	public boolean hasTeamsList(String User_guid) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		qb.where(TeamsInfoDao.Properties.User_guid.eq(User_guid));
		return qb.list() != null && qb.list().size() > 0;
	}

	//查询某个用户是否有该球队
	public boolean hasTeamsWithGuidAndTeamId(String User_guid, String team_id) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(User_guid),
				TeamsInfoDao.Properties.Team_id.eq(team_id)));
		return qb.list() != null && qb.list().size() > 0;
	}

	/**
	 * 修改球队信息
	 */
	public void update(TeamsInfo teamsInfo) {
		teamsInfoDao.update(teamsInfo);
	}

	/*****用户创建的球队*******/
	//查询用户是否有创建的球队
	public boolean hasMineTeamsList(String User_guid) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		// A row counts as created by the user when its creator guid equals the same guid it is
		// stored under.
		qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(User_guid), TeamsInfoDao.Properties.Team_creator_guid.eq(User_guid)));
		return qb.list() != null && qb.list().size() > 0;
	}
	//查询用户所有创建的球队
	public List<TeamsInfo> getMineWithGuid(String User_guid) {
		QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
		qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(User_guid), TeamsInfoDao.Properties.Team_creator_guid.eq(User_guid)));
		return qb.list() != null && qb.list().size() > 0 ? qb.list() : null;
	}


}
