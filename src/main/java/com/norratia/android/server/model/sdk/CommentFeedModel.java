/*
 * Plain data holder for one page of CommentModel entries with page counters.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class CommentFeedModel {
    public int total;
    public List<CommentModel> comment_list;
    public int page;
    public int last_page;
}
