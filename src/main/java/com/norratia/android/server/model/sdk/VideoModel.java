package com.norratia.android.server.model.sdk;

/**
 * An entry of a feed page from the server; no field of it is read here yet.
 */
public class VideoModel {
}
