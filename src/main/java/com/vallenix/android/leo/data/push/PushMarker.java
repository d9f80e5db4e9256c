package com.vallenix.android.leo.data.push;

/**
 * 推送的消息类，包括
 * Notification
 * PlainNotification
 */

public interface PushMarker {
}
