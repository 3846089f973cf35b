/*
 * Gson fills the four fields by their serialized names. When a key is absent, the booleans stay
 * false and message and url stay null. So a bare reply reads as no notification, and its type
 * reads as news rather than update.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.model;

import com.google.gson.annotations.SerializedName;

/**
 * The launch reply of the content server: whether to open Notification1Activity, as an update
 * (notification_type true) or as news of another app, with its message and link.
 */
public class UpdateModel {

    @SerializedName("show_notification")
    public boolean showNotification;
    @SerializedName("notification_type")
    public boolean notificationType;
    @SerializedName("message")
    public String message;
    @SerializedName("url")
    public String url;

    public boolean getShowNotification() {
        return this.showNotification;
    }

    public boolean getNotificationType() {
        return this.notificationType;
    }

    public String getMessage() {
        return this.message;
    }

    public String getUrl() {
        return this.url;
    }
}
