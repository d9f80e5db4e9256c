package com.vallenix.android.leo.event;

/**
 * Has no fields; the event type alone carries the signal: the stored user was updated (a new
 * avatar, another account), so the receivers of UserInfoUpdateEvent and UserInfoEvent redraw.
 */
public class StoredUserUpdateEvent extends UserInfoUpdateEvent {
}
