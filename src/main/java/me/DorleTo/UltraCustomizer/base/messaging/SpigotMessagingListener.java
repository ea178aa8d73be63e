/*
 * Receives decoded messages; unlike the proxy listener, it is given no sender server.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

public interface SpigotMessagingListener {

    void onMessage(Message message);

}
