package com.veldatro.plugins.pushnotification;

/**
 * Marker for the classes that read and write the push notification keys.
 */
public interface KeyConstants {
}
