/*
 * Script start element driven by the interface system's button-click event. Each click is checked
 * against the item uid stored as this element's single argument, and on a match a script instance
 * exposes the clicking player and the click type. The uid is written when an element is created
 * for a button through createNewInfo, and isAssignedToItem reads it back. Both static helpers go
 * through the instance kept in singleton, so a GUIButtonClick must have been constructed first.
 * getArgumentInfoDescription scans every folder's interfaces to name the button and GUI the
 * element is tied to.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceButtonClick;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceItem;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.InstanceCreator;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.event.EventHandler;

public class GUIButtonClick extends Constructor {

    /**
     * Set by the constructor, so the most recently built instance serves the static helpers; it
     * stays null until one is constructed.
     */
    private static GUIButtonClick singleton;

    private UltraCustomizer plugin;

    public GUIButtonClick(UltraCustomizer plugin) {
        super(plugin);
        this.plugin = plugin;

        singleton = this;
    }

    @Override
    public String getName() {
        return "GUI Button Click";
    }

    @Override
    public String getInternalName() {
        return "gui-button-click";
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.STICKY_PISTON;
    }

    @Override
    public String[] getDescription() {
        return new String[] {
                "Will be executed when clicking",
                "a specific GUI Button"
        };
    }

    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{
                new Argument("itemuid", "ItemId", DataType.STRING, info)
        };
    }

    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("player", "Player", DataType.PLAYER, info),
                new OutcomingVariable("type", "Click Type", DataType.CLICK_TYPE, info)
        };
    }

    @EventHandler
    public void click(InterfaceButtonClick e){
        call(new InstanceCreator() {
            @Override
            public ScriptInstance getInstance(ElementInfo info) {
                ScriptInstance instance = new ScriptInstance();

                // The argument is read from a fresh, empty instance because the uid is a static
                // value set by createNewInfo, not something derived from the event.
                String id = (String) getArguments(info)[0].getValue(instance);

                // Both outcoming variables are registered as requesters, so the player and click
                // type are read from the event only when the script asks for them.
                getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                    @Override
                    public Object request() {
                        return e.getPlayer();
                    }
                });

                getOutcomingVariables(info)[1].register(instance, new DataRequester() {
                    @Override
                    public Object request() {
                        return e.getType();
                    }
                });

                // Filters per element: only an element whose uid argument equals the clicked
                // item's uid gets an instance, and every other element gets null.
                if(e.getItem().getUid().equals(id))
                    return instance;

                return null;
            }
        }, null, false, e.getPlayer(), e.getItem().getCooldownBypassPermission());
    }

    @Override
    public String[] getArgumentInfoDescription(ElementInfo info) {
        Interface gui = null;
        InterfaceItem button = null;

        // Nested search over all folders, interfaces and items for an item whose uid matches this
        // element's argument; gui and button hold that match for the text below.
        for(Folder folder : plugin.getFolders()){
            for(Interface inter : folder.getInterfaces()){
                for(InterfaceItem item : inter.getItems().get()){
                    if(gui != null)
                        break;

                    if(isAssignedToItem(item, info)){
                        gui = inter;
                        button = item;
                        break;
                    }
                }
            }
        }

        return new String[]{
                "§7Assigned to §e"+ button.getItem().getName(),
                "§7in the GUI called §a"+ gui.getName()
        };
    }

    public static boolean isAssignedToItem(InterfaceItem button, ElementInfo info) {
        // A throwaway ScriptInstance is enough here because the uid argument is a static value
        // rather than one computed per run.
        String id = (String) singleton.getArguments(info)[0].getValue(new ScriptInstance());
        return button.getUid().equals(id);
    }

    public static ElementInfo createNewInfo(InterfaceItem button, ElementInfo parent, Folder folder) {
        ElementInfo newElementInfo = new ElementInfo(singleton, parent, folder);
        // Stores the button's uid as the static value of the single itemuid argument, which click
        // and isAssignedToItem later compare against.
        newElementInfo.setStaticValue(singleton.getArguments(null)[0], button.getUid());
        return newElementInfo;
    }

    @Override
    public boolean isUnlisted() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
