package com.zensazo.android.common.media.database;

import com.zensazo.android.common.db.pref.BasePrefAccessor;

/**
 * Unread marks of voice messages, kept by url in the media database.
 */
public class VoiceUnreadManager extends BasePrefAccessor {

    /**
     * Row id under which the voice marks are stored in the media pref table.
     */
    private static final int KEY_ID = 1;

    private static volatile VoiceUnreadManager instance;

    private VoiceUnreadManager() {
    }

    public static VoiceUnreadManager getInstance() {
        if (instance == null) {
            synchronized (VoiceUnreadManager.class) {
                if (instance == null) {
                    instance = new VoiceUnreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * False unless the voice of this url is stored as unread.
     */
    public boolean isUnread(String url) {
        return getBoolean(MediaDatabase.getInstance().getMediaDao(), url, false);
    }

    @Override
    protected int getKeyId() {
        return KEY_ID;
    }
}
