/*
 * Keeps two static in-memory lists of post tags, split by a visible flag of 1 or 0, alongside
 * their database rows saved through DataAccessor. The load methods query the database only when
 * asked to reload or when the list is empty. The add, remove, move and refresh methods change the
 * database and the lists together. Tags are matched by name throughout, so the lists behave as
 * name-keyed sets: adds skip a name already present, and removes take out the first match. Only
 * the two load methods are synchronized.
 */
package com.evtelio.android.controller;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.data.dao.PostTagDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public class PostTagController {
    private static ArrayList<PostTag> postTagsVisible = new ArrayList<PostTag>();
    private static ArrayList<PostTag> postTagsInvisible = new ArrayList<PostTag>();

    public static synchronized ArrayList<PostTag> loadPostTagsVisible(boolean reload) {
        // An empty list counts as not loaded, so if the database has no visible tags, every call
        // queries again. If getBuilder returns null, the current list is returned unchanged.
        if (reload || postTagsVisible == null || postTagsVisible.size() == 0) {
            QueryBuilder<PostTag> builder = DataAccessor.getBuilder(PostTag.class);
            if (builder != null) {
                builder.where(PostTagDao.Properties.Visible.eq(1));
                // The list is replaced rather than cleared, so a reference taken earlier from
                // getPostTagsVisible keeps the old contents.
                postTagsVisible = (ArrayList) builder.list();
                return postTagsVisible;
            }
        }
        return postTagsVisible;
    }

    public static synchronized ArrayList<PostTag> loadPostTagsInvisible(boolean reload) {
        if (reload || postTagsInvisible == null || postTagsInvisible.size() == 0) {
            QueryBuilder<PostTag> builder = DataAccessor.getBuilder(PostTag.class);
            if (builder != null) {
                builder.where(PostTagDao.Properties.Visible.eq(0));
                postTagsInvisible = (ArrayList) builder.list();
                return postTagsInvisible;
            }
        }
        return postTagsInvisible;
    }

    /**
     * Each tag is saved twice here, once directly and once again inside refreshPostTag.
     */
    public static void refreshAllPostTag(ArrayList<PostTag> postTags) {
        for(PostTag postTag: postTags) {
            DataAccessor.save(postTag);
            refreshPostTag(postTag);
        }
    }

    public static void addPostTag(PostTag postTag) {
        // A save result of -1 is treated as failure, and then neither list changes. Any visible
        // value other than 1 goes to the invisible list.
        if (DataAccessor.save(postTag) != -1) {
            if (postTag.getVisible() == 1) {
                addPostTagsVisible(postTag);
            } else {
                addPostTagsInvisible(postTag);
            }
        }
    }

    /**
     * The tag is removed by name from both lists, because its current list is not checked.
     */
    public static void removePostTag(PostTag postTag) {
        DataAccessor.delete(postTag);
        removePostTagsVisible(postTag);
        removePostTagsInvisible(postTag);
    }

    public static void addPostTagsVisible(PostTag postTag) {
        for (PostTag visible : postTagsVisible) {
            // If a tag with the same name is already listed, it stays and the new object is
            // dropped; refreshPostTag, by contrast, replaces it.
            if (visible.getName().equals(postTag.getName())) {
                return;
            }
        }
        postTagsVisible.add(postTag);
    }

    public static void addPostTagsInvisible(PostTag postTag) {
        for (PostTag invisible : postTagsInvisible) {
            if (invisible.getName().equals(postTag.getName())) {
                return;
            }
        }
        postTagsInvisible.add(postTag);
    }

    public static void removePostTagsVisible(PostTag postTag) {
        for (Iterator<PostTag> iterator = postTagsVisible.iterator(); iterator.hasNext();) {
            PostTag visible = iterator.next();
            // Only the first tag with a matching name is removed. The break ends iteration right
            // after the iterator's removal.
            if (visible.getName().equals(postTag.getName())) {
                iterator.remove();
                break;
            }
        }
    }

    public static void removePostTagsInvisible(PostTag postTag) {
        for (Iterator<PostTag> iterator = postTagsInvisible.iterator(); iterator.hasNext();) {
            PostTag invisible = iterator.next();
            if (invisible.getName().equals(postTag.getName())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The tag's own visible field is not changed here. save stores whatever value the field
     * already holds, so the row matches the list only if the field was set beforehand.
     */
    public static void moveToVisible(PostTag postTag) {
        removePostTagsInvisible(postTag);
        addPostTagsVisible(postTag);
        DataAccessor.save(postTag);
    }

    public static void moveToInvisble(PostTag postTag) {
        removePostTagsVisible(postTag);
        addPostTagsInvisible(postTag);
        DataAccessor.save(postTag);
    }

    public static void refreshPostTag(PostTag postTag) {
        DataAccessor.save(postTag);

        // A same-named tag is replaced by the new object, which goes to the end of the list. Only
        // the list picked by the tag's current visible value is searched, so a copy in the other
        // list stays where it is.
        if (postTag.getVisible() == 1) {
            for (Iterator<PostTag> iterator = postTagsVisible.iterator(); iterator.hasNext(); ) {
                PostTag visible = iterator.next();
                if (visible.getName().equals(postTag.getName())) {
                    iterator.remove();
                    break;
                }
            }
            postTagsVisible.add(postTag);
        } else {
            for (Iterator<PostTag> iterator = postTagsInvisible.iterator(); iterator.hasNext(); ) {
                PostTag invisible = iterator.next();
                if (invisible.getName().equals(postTag.getName())) {
                    iterator.remove();
                    break;
                }
            }
            postTagsInvisible.add(postTag);
        }
    }

    public static PostTag getPostTag(String name) {
        for (PostTag visible : postTagsVisible) {
            if (visible.getName().equals(name)) {
                return visible;
            }
        }
        for (PostTag invisible : postTagsInvisible) {
            if (invisible.getName().equals(name)) {
                return invisible;
            }
        }

        // When the name is in neither list, a new unsaved tag with that name and isSubscribe false
        // is returned, so this method never returns null.
        PostTag postTag = new PostTag();
        postTag.setName(name);
        postTag.setIsSubscribe(false);
        return postTag;
    }

    /**
     * Membership in either list counts as subscribed, whatever the tag's own isSubscribe value.
     */
    public static boolean isMySubscribePostTag(PostTag postTag) {
        for (PostTag visible : postTagsVisible) {
            if (visible.getName().equals(postTag.getName())) {
                return true;
            }
        }
        for (PostTag invisible : postTagsInvisible) {
            if (invisible.getName().equals(postTag.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sums getCount over the invisible list only; for example, tags with counts 3, 0 and 5 give 8.
     */
    public static int getInvisiableNewsCount() {
        int count = 0;
        for(PostTag postTag: getPostTagsInvisible()){
            count += postTag.getCount();
        }
        return count;
    }

    /**
     * Returns the cached list object itself, so changes made through this reference change the
     * cache.
     */
    public static ArrayList<PostTag> getPostTagsVisible() {
        return postTagsVisible;
    }

    public static ArrayList<PostTag> getPostTagsInvisible() {
        return postTagsInvisible;
    }
}
