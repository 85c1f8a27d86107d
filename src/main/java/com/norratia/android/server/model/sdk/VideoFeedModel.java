/*
 * Holds one page of videos, with its page number, last-page number and total.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class VideoFeedModel {

    public int page;
    public int last_page;
    public int total;

    public List<VideoModel> video_list;
}
