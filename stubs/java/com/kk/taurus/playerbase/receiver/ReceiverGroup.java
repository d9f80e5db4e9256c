// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// the receivers of a video view, in the order they were added, with their shared values.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReceiverGroup implements IReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> changeListeners = new ArrayList<>();
    private final GroupValue groupValue;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue != null ? groupValue : new GroupValue();
    }

    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        if (receiver instanceof BaseReceiver) {
            ((BaseReceiver) receiver).setKey(key);
        }
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        receivers.put(key, receiver);
        for (OnReceiverGroupChangeListener listener : changeListeners) {
            listener.onReceiverAdd(key, receiver);
        }
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver receiver = receivers.remove(key);
        if (receiver != null) {
            for (OnReceiverGroupChangeListener listener : changeListeners) {
                listener.onReceiverRemove(key, receiver);
            }
            receiver.onReceiverUnBind();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IReceiver> T getReceiver(String key) {
        return (T) receivers.get(key);
    }

    @Override
    public void forEach(OnLoopListener onLoopListener) {
        for (IReceiver receiver : new ArrayList<>(receivers.values())) {
            onLoopListener.onEach(receiver);
        }
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }
}
