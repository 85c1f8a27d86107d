package com.veldatro.plugins.pushnotification;

/**
 * Slot for a listener to a notification's actions; no action reports to it yet.
 */
public interface OnNotificationActionListener {
}
