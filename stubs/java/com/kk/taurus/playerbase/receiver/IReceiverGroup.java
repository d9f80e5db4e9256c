// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// the receivers of a video view and the values they share.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {
    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    <T extends IReceiver> T getReceiver(String key);

    void forEach(OnLoopListener onLoopListener);

    GroupValue getGroupValue();

    interface OnLoopListener {
        void onEach(IReceiver receiver);
    }

    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, IReceiver receiver);

        void onReceiverRemove(String key, IReceiver receiver);
    }
}
