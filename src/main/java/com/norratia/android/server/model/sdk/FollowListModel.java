/*
 * Holds one page of users, with paging numbers and counts of registered and unregistered users.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class FollowListModel {
    public List<UserModel> user_list;
    public int page;
    public int last_page;
    public int registered_user_count;
    public int unregistered_user_count;
}
