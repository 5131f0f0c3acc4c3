/*
 * Builds and holds one DAO for each of sixteen entity tables, all working against a single SQLite
 * database. The constructor takes per-DAO configurations prepared elsewhere and handles each one
 * the same way. It clones the configuration, gives the copy an identity scope of the requested
 * type, builds the DAO on that copy, and registers the DAO under its entity class. That
 * registration lets the greenDAO session base route entity-typed calls to the right DAO. Callers
 * then fetch a specific DAO through the getters, or call clear() to drop every cached entity at
 * once while the table rows stay untouched.
 */
package com.action.hzzq.sporter.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**   
 * 类描述：管理所有DAO对象
 */

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's configuration. Each carries the identity scope that
     * clear() empties, so they are kept as fields instead of being discarded once the DAOs are
     * built.
     */
    private final DaoConfig loginUserInfoDaoConfig;
    private final DaoConfig cacheInfoDaoConfig;
    private final DaoConfig personalFolderInfoDaoConfig;
    private final DaoConfig safetyManagementInfoDaoConfig;
    private final DaoConfig newsInfoDaoConfig;
    private final DaoConfig friendsInfoDaoConfig;
    private final DaoConfig teamsInfoDaoConfig;
    private final DaoConfig sendForumsInfoDaoConfig;
    private final DaoConfig postInfoDaoConfig;
    private final DaoConfig circlePageInfoDaoConfig;
    private final DaoConfig activityInfoDaoConfig;
    private final DaoConfig operationHabitInfoDaoConfig;
    private final DaoConfig participantsInfoDaoConfig;
    private final DaoConfig actionMatchListInfoDaoConfig;
    private final DaoConfig actionNoticeInfoDaoConfig;
    private final DaoConfig browsingHistoryInfoDaoConfig;

    /**
     * Created once in the constructor and never reassigned, so every getter hands back the same
     * DAO instance for the life of the session.
     */
    private final LoginUserInfoDao loginUserInfoDao;
    private final CacheInfoDao cacheInfoDao;
    private final PersonalFolderInfoDao personalFolderInfoDao;
    private final SafetyManagementInfoDao safetyManagementInfoDao;
    private final NewsInfoDao newsInfoDao;
    private final FriendsInfoDao friendsInfoDao;
    private final TeamsInfoDao teamsInfoDao;
    private final SendForumsInfoDao sendForumsInfoDao;
    private final PostInfoDao postInfoDao;
    private final CirclePageInfoDao circlePageInfoDao;
    private final ActivityInfoDao activityInfoDao;
    private final OperationHabitInfoDao operationHabitInfoDao;
    private final ParticipantsInfoDao participantsInfoDao;
    private final ActionMatchListInfoDao actionMatchListInfoDao;
    private final ActionNoticeInfoDao actionNoticeInfoDao;
    private final BrowsingHistoryInfoDao browsingHistoryInfoDao;

    /**
     * The map must hold an entry for every one of the sixteen DAO classes read below. A missing
     * entry makes get() return null and the following clone() throw NullPointerException, so no
     * session is created. The same scope type is applied to every table.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        // The base session keeps this database for session-wide work, such as transactions that
        // span several DAOs.
        super(db);

        // Cloning first means initIdentityScope acts on this session's own copy, so two sessions
        // built from the same map get separate caches instead of sharing entities. The scope must
        // exist before the DAO below is built on this config.
        loginUserInfoDaoConfig = daoConfigMap.get(LoginUserInfoDao.class).clone();
        loginUserInfoDaoConfig.initIdentityScope(type);
        cacheInfoDaoConfig = daoConfigMap.get(CacheInfoDao.class).clone();
        cacheInfoDaoConfig.initIdentityScope(type);
        personalFolderInfoDaoConfig = daoConfigMap.get(PersonalFolderInfoDao.class).clone();
        personalFolderInfoDaoConfig.initIdentityScope(type);
        safetyManagementInfoDaoConfig = daoConfigMap.get(SafetyManagementInfoDao.class).clone();
        safetyManagementInfoDaoConfig.initIdentityScope(type);
        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);
        friendsInfoDaoConfig = daoConfigMap.get(FriendsInfoDao.class).clone();
        friendsInfoDaoConfig.initIdentityScope(type);
        teamsInfoDaoConfig = daoConfigMap.get(TeamsInfoDao.class).clone();
        teamsInfoDaoConfig.initIdentityScope(type);
        sendForumsInfoDaoConfig = daoConfigMap.get(SendForumsInfoDao.class).clone();
        sendForumsInfoDaoConfig.initIdentityScope(type);
        postInfoDaoConfig = daoConfigMap.get(PostInfoDao.class).clone();
        postInfoDaoConfig.initIdentityScope(type);
        circlePageInfoDaoConfig = daoConfigMap.get(CirclePageInfoDao.class).clone();
        circlePageInfoDaoConfig.initIdentityScope(type);
        activityInfoDaoConfig = daoConfigMap.get(ActivityInfoDao.class).clone();
        activityInfoDaoConfig.initIdentityScope(type);
        operationHabitInfoDaoConfig = daoConfigMap.get(OperationHabitInfoDao.class).clone();
        operationHabitInfoDaoConfig.initIdentityScope(type);
        participantsInfoDaoConfig = daoConfigMap.get(ParticipantsInfoDao.class).clone();
        participantsInfoDaoConfig.initIdentityScope(type);
        actionMatchListInfoDaoConfig = daoConfigMap.get(ActionMatchListInfoDao.class).clone();
        actionMatchListInfoDaoConfig.initIdentityScope(type);
        actionNoticeInfoDaoConfig = daoConfigMap.get(ActionNoticeInfoDao.class).clone();
        actionNoticeInfoDaoConfig.initIdentityScope(type);
        browsingHistoryInfoDaoConfig = daoConfigMap.get(BrowsingHistoryInfoDao.class).clone();
        browsingHistoryInfoDaoConfig.initIdentityScope(type);

        // Constructed only after every config above has its identity scope, because each DAO takes
        // its config's scope when it is constructed. Passing this makes the session the DAO's
        // owner.
        loginUserInfoDao = new LoginUserInfoDao(loginUserInfoDaoConfig, this);
        cacheInfoDao = new CacheInfoDao(cacheInfoDaoConfig, this);
        personalFolderInfoDao = new PersonalFolderInfoDao(personalFolderInfoDaoConfig, this);
        safetyManagementInfoDao = new SafetyManagementInfoDao(safetyManagementInfoDaoConfig, this);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig, this);
        friendsInfoDao = new FriendsInfoDao(friendsInfoDaoConfig, this);
        teamsInfoDao = new TeamsInfoDao(teamsInfoDaoConfig, this);
        sendForumsInfoDao = new SendForumsInfoDao(sendForumsInfoDaoConfig, this);
        postInfoDao = new PostInfoDao(postInfoDaoConfig, this);
        circlePageInfoDao = new CirclePageInfoDao(circlePageInfoDaoConfig, this);
        activityInfoDao = new ActivityInfoDao(activityInfoDaoConfig, this);
        operationHabitInfoDao = new OperationHabitInfoDao(operationHabitInfoDaoConfig, this);
        participantsInfoDao = new ParticipantsInfoDao(participantsInfoDaoConfig, this);
        actionMatchListInfoDao = new ActionMatchListInfoDao(actionMatchListInfoDaoConfig, this);
        actionNoticeInfoDao = new ActionNoticeInfoDao(actionNoticeInfoDaoConfig, this);
        browsingHistoryInfoDao = new BrowsingHistoryInfoDao(browsingHistoryInfoDaoConfig, this);

        // Maps each entity class to its DAO so the base session's entity-typed calls are routed by
        // the object's class. For example, inserting a FriendsInfo object goes to friendsInfoDao.
        // Each entity class is registered exactly once.
        registerDao(LoginUserInfo.class, loginUserInfoDao);
        registerDao(CacheInfo.class, cacheInfoDao);
        registerDao(PersonalFolderInfo.class, personalFolderInfoDao);
        registerDao(SafetyManagementInfo.class, safetyManagementInfoDao);
        registerDao(NewsInfo.class, newsInfoDao);
        registerDao(FriendsInfo.class, friendsInfoDao);
        registerDao(TeamsInfo.class, teamsInfoDao);
        registerDao(SendForumsInfo.class, sendForumsInfoDao);
        registerDao(PostInfo.class, postInfoDao);
        registerDao(CirclePageInfo.class, circlePageInfoDao);
        registerDao(ActivityInfo.class, activityInfoDao);
        registerDao(OperationHabitInfo.class, operationHabitInfoDao);
        registerDao(ParticipantsInfo.class, participantsInfoDao);
        registerDao(ActionMatchListInfo.class, actionMatchListInfoDao);
        registerDao(ActionNoticeInfo.class, actionNoticeInfoDao);
        registerDao(BrowsingHistoryInfo.class, browsingHistoryInfoDao);
    }

    /**
     * Empties the identity scope of every table, so later loads read fresh rows from the database
     * instead of returning cached objects. Nothing is deleted from the tables. Objects already
     * held by callers keep their values but are no longer tracked.
     */
    public void clear() {
        loginUserInfoDaoConfig.getIdentityScope().clear();
        cacheInfoDaoConfig.getIdentityScope().clear();
        personalFolderInfoDaoConfig.getIdentityScope().clear();
        safetyManagementInfoDaoConfig.getIdentityScope().clear();
        newsInfoDaoConfig.getIdentityScope().clear();
        friendsInfoDaoConfig.getIdentityScope().clear();
        teamsInfoDaoConfig.getIdentityScope().clear();
        sendForumsInfoDaoConfig.getIdentityScope().clear();
        postInfoDaoConfig.getIdentityScope().clear();
        circlePageInfoDaoConfig.getIdentityScope().clear();
        activityInfoDaoConfig.getIdentityScope().clear();
        operationHabitInfoDaoConfig.getIdentityScope().clear();
        participantsInfoDaoConfig.getIdentityScope().clear();
        actionMatchListInfoDaoConfig.getIdentityScope().clear();
        actionNoticeInfoDaoConfig.getIdentityScope().clear();
        browsingHistoryInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the one DAO built in the constructor; every getter below behaves the same way for
     * its own table.
     */
    public LoginUserInfoDao getLoginUserInfoDao() {
        return loginUserInfoDao;
    }

    public CacheInfoDao getCacheInfoDao() {
        return cacheInfoDao;
    }

    public PersonalFolderInfoDao getPersonalFolderInfoDao() {
        return personalFolderInfoDao;
    }

    public SafetyManagementInfoDao getSafetyManagementInfoDao() {
        return safetyManagementInfoDao;
    }

    public NewsInfoDao getNewsInfoDao() {
        return newsInfoDao;
    }

    public FriendsInfoDao getFriendsInfoDao() {
        return friendsInfoDao;
    }

    public TeamsInfoDao getTeamsInfoDao() {
        return teamsInfoDao;
    }

    public SendForumsInfoDao getSendForumsInfoDao() {
        return sendForumsInfoDao;
    }

    public PostInfoDao getPostInfoDao() {
        return postInfoDao;
    }

    public CirclePageInfoDao getCirclePageInfoDao() {
        return circlePageInfoDao;
    }

    public ActivityInfoDao getActivityInfoDao() {
        return activityInfoDao;
    }

    public OperationHabitInfoDao getOperationHabitInfoDao() {
        return operationHabitInfoDao;
    }

    public ParticipantsInfoDao getParticipantsInfoDao() {
        return participantsInfoDao;
    }

    public ActionMatchListInfoDao getActionMatchListInfoDao() {
        return actionMatchListInfoDao;
    }

    public ActionNoticeInfoDao getActionNoticeInfoDao() {
        return actionNoticeInfoDao;
    }

    /**
     * Last of the per-table getters. Adding a table means adding its config field, DAO field,
     * clone and scope lines, construction, registration, clear() line and getter, following the
     * same pattern.
     */
    public BrowsingHistoryInfoDao getBrowsingHistoryInfoDao() {
        return browsingHistoryInfoDao;
    }

}
