/*
 * Callback for messages decoded by BungeeMessagingService, given the info of the backend server
 * that sent them.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

import net.md_5.bungee.api.config.ServerInfo;

public interface BungeeMessagingListener {

    void onMessage(ServerInfo sender, Message message);

}
