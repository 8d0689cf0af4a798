/*
 * Loads the groups of one user from "/user/groups/" plus the user's oid, limits local rows to
 * those whose User_id equals that oid, and links each returned UserGroup to the user before
 * saving.
 */
package com.evtelio.android.loader;

import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.data.bean.UserGroup;
import com.evtelio.android.data.dao.UserGroupDao;

import de.greenrobot.dao.query.QueryBuilder;

public class UserGroupLoader extends PullRefreshLoader {

    private User user = null;

    public UserGroupLoader(User user) {
        super(UserGroup.class);
        this.user = user;
        // The user must be non-null, because its oid is read here and again each time a local
        // query is built.
        setApi("/user/groups/" + user.getOid());
        setConditions(new Conditions() {
            @Override
            public void buildConditions(QueryBuilder builder) {
                builder.where(UserGroupDao.Properties.User_id.eq(UserGroupLoader.this.user.getOid()));
            }
        });
    }

    @Override
    protected void saveData(Result result) throws Exception {
        if (result.getData() != null) {
            for (int i = 0; i < result.getData().size(); i++) {
                // Data elements are cast to UserGroup, the bean class this loader was created
                // with.
                UserGroup ug = (UserGroup) result.getData().get(i);
                ug.setUser(user);
            }
        }
        // Saves only after every group has its user set, so stored rows carry the user link used
        // by the local query.
        super.saveData(result);
    }
}
