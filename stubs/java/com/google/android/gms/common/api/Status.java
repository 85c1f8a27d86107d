// Stand-in for Play services' Status: the message that says how a request ended.
package com.google.android.gms.common.api;

public final class Status {

    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
