/*
 * Builds a 27-slot inventory menu that asks whether to restart now or later to finish an update.
 * construct places the server-restart button at 12 and the restart-later button at 16. Each button
 * method sets the item's material, its wave-animated name and its lore, then attaches a click
 * action. Every action closes the inventory and sends chat messages prefixed with the plugin's
 * prefix. The restart actions hand the restart to the plugin's scheduler with a delay of 60, so
 * the closing and the messages happen before anything restarts.
 */
package me.DorleTo.UltraCustomizer.base.update.view;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RestartView extends GUI {

    /**
     * Supplies the prefix, the scheduler and the update agent that the button actions use.
     */
    private final SpigotTechPlugin plugin;

    public RestartView(Player player, SpigotTechPlugin plugin) {
        super(player, plugin);
        this.plugin = plugin;
    }

    private static final Phrase TITLE = Phrase.create("RestartView.gui.title", "Restart to Update");

    @Override
    protected void construct(Model model) {
        model.setTitle(TITLE.get());
        // 27 is larger than both button positions used below, 12 and 16.
        model.setSlots(27);

        // Method references: each button method receives the Button to configure.
        model.button(12, this::ServerRestartButton);
        model.button(16, this::RestartLaterButton);
    }

    private static final Phrase SERVER_RESTART_TITLE = Phrase.create("RestartView.gui.serverRestart.title", "Server Restart");
    private static final Phrase SERVER_RESTART_LORE_CLICK = Phrase.create("RestartView.gui.serverRestart.lore.click", "**Click** to restart **this** server", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase SERVER_RESTART_LORE_DESC1 = Phrase.create("RestartView.gui.serverRestart.lore.desc1", "When choosing **Server Restart** this server will", Colors.GRAY, Colors.GOLD);
    private static final Phrase SERVER_RESTART_LORE_DESC2 = Phrase.create("RestartView.gui.serverRestart.lore.desc2", "restart right now to finish updating", Colors.GRAY);
    private static final Phrase SERVER_RESTART_LORE_DESC3 = Phrase.create("RestartView.gui.serverRestart.lore.desc3", "(All other Servers in your Network", Colors.GRAY);
    private static final Phrase SERVER_RESTART_LORE_DESC4 = Phrase.create("RestartView.gui.serverRestart.lore.desc4", "will **not** be affected)", Colors.GRAY, Colors.RED);
    private static final Phrase SERVER_RESTART = Phrase.create("RestartView.gui.serverRestart", "Restarting Server...", Colors.GRAY);
    private static final Phrase RESTART_SERVER_CONFIGURATION2 = Phrase.create("RestartView.gui.restartServerConfiguration2", "or start up your server **manually** again to update the plugin", Colors.GRAY, Colors.WHITE);
    private static final Phrase RESTART_SERVER_CONFIGURATION1 = Phrase.create("RestartView.gui.restartServerConfiguration1", "If your server doesn't start up automatically, check your **servers restart configuration** (e.g Spigot.yml)", Colors.GRAY, Colors.GOLD);

    /**
     * The lore puts the plugin prefix on its own line after the second description line, and the
     * empty strings mark gaps between the groups of lines.
     */
    public void ServerRestartButton(Button button) {
        button.material(XMaterial.EMERALD)
                .name(Animation.wave(SERVER_RESTART_TITLE.get(), Colors.GREEN, Colors.WHITE))
                .lore(SERVER_RESTART_LORE_CLICK.get(),
                        "",
                        SERVER_RESTART_LORE_DESC1.get(),
                        SERVER_RESTART_LORE_DESC2.get(),
                        plugin.getPrefix(),
                        "",
                        SERVER_RESTART_LORE_DESC3.get(),
                        SERVER_RESTART_LORE_DESC4.get());
        // The click type is ignored, so any kind of click on this item starts the restart.
        button.action(type -> {
            p.closeInventory();
            p.sendMessage(plugin.getPrefix() + SERVER_RESTART.get());
            // Both configuration hints are sent before the delay, while the server is still
            // running to deliver them.
            p.sendMessage(plugin.getPrefix() + RESTART_SERVER_CONFIGURATION1.get());
            p.sendMessage(plugin.getPrefix() + RESTART_SERVER_CONFIGURATION2.get());

            // After the delay the restart command is dispatched as the console sender, so the
            // clicking player's permissions do not limit it.
            plugin.getScheduler().runTaskLater(() -> {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "restart");
            }, 60);
        });
    }

    private static final Phrase NETWORK_RESTART_TITLE = Phrase.create("RestartView.gui.networkRestart.title", "Network Restart");
    private static final Phrase NETWORK_RESTART_LORE_CLICK = Phrase.create("RestartView.gui.networkRestart.lore.click", "**Click** to restart **all** servers", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase NETWORK_RESTART_LORE_DESC1 = Phrase.create("RestartView.gui.networkRestart.lore.desc1", "When choosing **Network Restart** all servers will", Colors.GRAY, Colors.GOLD);
    private static final Phrase NETWORK_RESTART_LORE_DESC2 = Phrase.create("RestartView.gui.networkRestart.lore.desc2", "restart right now to finish updating", Colors.GRAY);
    private static final Phrase RESTART_NETWORK = Phrase.create("RestartView.gui.restartNetwork", "Restarting Network...", Colors.GRAY);
    private static final Phrase RESTART_NETWORK_CONFIGURATION1 = Phrase.create("RestartView.gui.restartNetworkConfiguration1", "If your Network don't start up automatically, check your **servers restart configuration** (e.g Spigot.yml)", Colors.GRAY, Colors.GOLD);
    private static final Phrase RESTART_NETWORK_CONFIGURATION2 = Phrase.create("RestartView.gui.restartNetworkConfiguration2", "or start up your servers **manually** again to update the plugins (**Proxy** has to be restarted **manually**)", Colors.GRAY, Colors.WHITE, Colors.GOLD, Colors.GOLD);

    /**
     * Same pattern as the server button, but with an emerald block and without the two lines
     * saying other servers are unaffected.
     */
    public void NetworkRestartButton(Button button) {
        button.material(XMaterial.EMERALD_BLOCK)
                .name(Animation.wave(NETWORK_RESTART_TITLE.get(), Colors.GREEN, Colors.WHITE))
                .lore(NETWORK_RESTART_LORE_CLICK.get(),
                        "",
                        NETWORK_RESTART_LORE_DESC1.get(),
                        NETWORK_RESTART_LORE_DESC2.get(),
                        plugin.getPrefix());

        // Click type ignored here as well; every click sends the network restart.
        button.action(type -> {
            p.closeInventory();
            p.sendMessage(plugin.getPrefix() + RESTART_NETWORK.get());
            p.sendMessage(plugin.getPrefix() + RESTART_NETWORK_CONFIGURATION1.get());
            p.sendMessage(plugin.getPrefix() + RESTART_NETWORK_CONFIGURATION2.get());

            plugin.getScheduler().runTaskLater(() -> {
                // sendRestartRequestToBungee queues a "restart" message with no data on the
                // messaging service; a proxy running BungeeUpdateAgent only logs that it needs a
                // manual restart, which matches the second configuration message.
                plugin.getUpdateAgent().sendRestartRequestToBungee();
            }, 60);
        });
    }

    private static final Phrase RESTART_LATER_TITLE = Phrase.create("RestartView.gui.restartLater.title", "Restart Later");
    private static final Phrase RESTART_LATER_LORE_CLICK = Phrase.create("RestartView.gui.restartLater.lore.click", "**Click** to restart later", Colors.GRAY, Colors.AQUA);
    private static final Phrase RESTART_LATER_LORE_DESC1 = Phrase.create("RestartView.gui.restartLater.lore.desc1", "When choosing **Restart Later** you will have to", Colors.GRAY, Colors.GOLD);
    private static final Phrase RESTART_LATER_LORE_DESC2 = Phrase.create("RestartView.gui.restartLater.lore.desc2", "restart the server manually to finish updating", Colors.GRAY);
    private static final Phrase RESTART_LATER_GUI_CLOSE_MESSAGE = Phrase.create("RestartView.gui.restartLater.guiCloseMessage", "You can restart the server **manually** to finish updating", Colors.GRAY, Colors.GOLD);

    /**
     * Red block with its own wave colours; its lore ends with the plugin prefix, like the other
     * buttons.
     */
    public void RestartLaterButton(Button button) {
        button.material(XMaterial.REDSTONE_BLOCK)
                .name(Animation.wave(RESTART_LATER_TITLE.get(), Colors.WHITE, Colors.RED))
                .lore(RESTART_LATER_LORE_CLICK.get(),
                        "",
                        RESTART_LATER_LORE_DESC1.get(),
                        RESTART_LATER_LORE_DESC2.get(),
                        plugin.getPrefix());
        // Only closes the menu and reminds the player; nothing is scheduled or dispatched, so no
        // restart happens from this button.
        button.action(type -> {
            p.closeInventory();
            p.sendMessage(plugin.getPrefix() + RESTART_LATER_GUI_CLOSE_MESSAGE.get());
        });
    }
}
