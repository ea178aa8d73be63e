package me.DorleTo.UltraCustomizer.messageSystem;

/**
 * Implemented by ChatEditor, which returns priority -1 and may cancel or rewrite events.
 */
public interface MessageListener {
    /**
     * Called when a message is received
     */
    void onReceive(ReceivedMessageEvent event);

    /**
     * Priority of this listener
     */
    int priority();
}
