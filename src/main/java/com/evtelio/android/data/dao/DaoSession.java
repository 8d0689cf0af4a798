/*
 * Holds one instance of each of the nineteen DAOs that share a database and an identity-scope
 * policy. The constructor copies each DaoConfig from the master's map, gives the copy its own
 * identity scope, builds the DAO with that copy and this session, and registers the DAO under its
 * entity class. The entity caches live in those per-session config copies, and clear empties all
 * of them at once. The getters only return the DAOs built in the constructor, so a DaoSession is
 * usable as soon as it is constructed.
 */
package com.evtelio.android.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Private copies of the master's configurations. Each one owns this session's identity scope
     * for one entity type, which is why clear reaches the caches through these fields and not
     * through the master.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig postDaoConfig;
    private final DaoConfig likeDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig hotCategoryDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig sayHiDaoConfig;
    private final DaoConfig postTagDaoConfig;

    /**
     * Built once per session and never replaced, so every caller of a getter shares the same DAO
     * and its cache.
     */
    private final UserDao userDao;
    private final PostDao postDao;
    private final LikeDao likeDao;
    private final GroupDao groupDao;
    private final MemberDao memberDao;
    private final CommentDao commentDao;
    private final NotificationDao notificationDao;
    private final TagDao tagDao;
    private final ChatDao chatDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final SearchHistoryDao searchHistoryDao;
    private final FriendDao friendDao;
    private final CategoryDao categoryDao;
    private final HotCategoryDao hotCategoryDao;
    private final UserGroupDao userGroupDao;
    private final TopicDao topicDao;
    private final SayHiDao sayHiDao;
    private final PostTagDao postTagDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain every DAO class used here, or get returns null and clone throws.
        // Cloning keeps the identity scope created below in this session only, so two sessions
        // from one DaoMaster do not share cached entities.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // The scope type chosen by DaoMaster.newSession decides whether loaded entities are cached
        // in this config.
        userDaoConfig.initIdentityScope(type);

        postDaoConfig = daoConfigMap.get(PostDao.class).clone();
        postDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        hotCategoryDaoConfig = daoConfigMap.get(HotCategoryDao.class).clone();
        hotCategoryDaoConfig.initIdentityScope(type);

        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        sayHiDaoConfig = daoConfigMap.get(SayHiDao.class).clone();
        sayHiDaoConfig.initIdentityScope(type);

        postTagDaoConfig = daoConfigMap.get(PostTagDao.class).clone();
        postTagDaoConfig.initIdentityScope(type);

        // Configs must be fully set up before this point because each DAO takes its config,
        // including its identity scope, at construction. Passing this lets each DAO reach the
        // session.
        userDao = new UserDao(userDaoConfig, this);
        postDao = new PostDao(postDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        hotCategoryDao = new HotCategoryDao(hotCategoryDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        sayHiDao = new SayHiDao(sayHiDaoConfig, this);
        postTagDao = new PostTagDao(postTagDaoConfig, this);

        // Maps each entity class to its DAO in AbstractDaoSession, so generic calls that take an
        // entity or an entity class, such as insert or load, find the right DAO.
        registerDao(User.class, userDao);
        registerDao(Post.class, postDao);
        registerDao(Like.class, likeDao);
        registerDao(Group.class, groupDao);
        registerDao(Member.class, memberDao);
        registerDao(Comment.class, commentDao);
        registerDao(Notification.class, notificationDao);
        registerDao(Tag.class, tagDao);
        registerDao(Chat.class, chatDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Friend.class, friendDao);
        registerDao(Category.class, categoryDao);
        registerDao(HotCategory.class, hotCategoryDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(Topic.class, topicDao);
        registerDao(SayHi.class, sayHiDao);
        registerDao(PostTag.class, postTagDao);
    }
    
    /**
     * Empties every entity cache in this session. Afterwards, a load by key reads the row from the
     * database again instead of returning an object already held in memory, so rows changed
     * outside this session can be seen.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        postDaoConfig.getIdentityScope().clear();
        likeDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        memberDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        chatDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        hotCategoryDaoConfig.getIdentityScope().clear();
        userGroupDaoConfig.getIdentityScope().clear();
        topicDaoConfig.getIdentityScope().clear();
        sayHiDaoConfig.getIdentityScope().clear();
        postTagDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance created in the constructor, bound to this session's config and identity
     * scope.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public HotCategoryDao getHotCategoryDao() {
        return hotCategoryDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public SayHiDao getSayHiDao() {
        return sayHiDao;
    }

    /**
     * Returns the DAO whose table is keyed by tag name, as defined in PostTagDao.
     */
    public PostTagDao getPostTagDao() {
        return postTagDao;
    }

}
