/*
 * Keeps one process-wide list of observers and passes a cleared account id to each of them.
 */
package com.galtafen.tici.im.uikit.business.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells open chat screens that a conversation's history was cleared elsewhere.
 */
public class MessageListPanelHelper {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static MessageListPanelHelper instance;
    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static synchronized MessageListPanelHelper getInstance() {
        if (instance == null) {
            instance = new MessageListPanelHelper();
        }
        return instance;
    }

    /**
     * Removing first keeps a single entry per observer even when it registers twice; passing false
     * only removes it.
     */
    public void registerObserver(LocalMessageObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyClearMessages(String account) {
        // Loops over a copy, so an observer can unregister inside its callback.
        for (LocalMessageObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(account);
        }
    }

    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }
}
