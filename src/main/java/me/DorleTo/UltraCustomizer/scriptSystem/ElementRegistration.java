/*
 * Keeps the process-wide list of script elements and the plugin instance they are built with. init
 * must run first, because register passes the stored plugin to each element's constructor and to
 * the event registration. registerDefaults walks the classpath index and feeds each concrete
 * Element subclass in the elements package to register. register instantiates the class, drops it
 * if its required plugin is not enabled, returns any stored element with the same internal name,
 * and otherwise registers it as a Bukkit event listener and stores it. The lookup methods read
 * that same static list.
 */
package me.DorleTo.UltraCustomizer.scriptSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.reflection.indexer.ClasspathIndexer;
import me.DorleTo.UltraCustomizer.base.reflection.indexer.Node;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;

public class ElementRegistration {

    private static UltraCustomizer plugin;

    /**
     * Holds at most one element per internal name, because register checks for a match before
     * adding.
     */
    private static final List<Element> elements = new ArrayList<>();

    public static void init(UltraCustomizer plugin){
        ElementRegistration.plugin = plugin;
    }

    public static Optional<Element> register(Class<? extends Element> elementClass){
        return register(elementClass, false);
    }

    /**
     * Returns empty when the class has no constructor taking UltraCustomizer, when construction
     * throws, or when the required plugin is not enabled; the message for that last case is logged
     * only when logIfMissingPlugin is true.
     */
    public static Optional<Element> register(Class<? extends Element> elementClass, boolean logIfMissingPlugin){
        try {
            Element element = elementClass.getDeclaredConstructor(UltraCustomizer.class).newInstance(plugin);

            if(element.getRequiredPlugin() != null && !Bukkit.getPluginManager().isPluginEnabled(element.getRequiredPlugin())){
                if(logIfMissingPlugin){
                    plugin.log("§cCould not load the '" + element.getName() +  "' element. Required plugin not installed: " + element.getRequiredPlugin());
                }
                return Optional.empty();
            }

            // A fresh instance has already been built by this point; on a name clash it is
            // discarded and the stored element is returned instead.
            Optional<Element> optional = elements.stream().filter(element1 -> element.getInternalName().equals(element1.getInternalName())).findAny();
            if(optional.isPresent()){
                return optional;
            }

            // The element is registered as a listener and added to the list, so unregister undoes
            // both steps.
            Bukkit.getPluginManager().registerEvents(element, plugin.getBootstrap());
            elements.add(element);
            return Optional.of(element);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        return Optional.empty();
    }

    public static void unregister(Element element){
        HandlerList.unregisterAll(element);

        elements.remove(element);
    }

    public static void registerDefaults(){
        for(Node node  : ClasspathIndexer.index().classes()){
            if(node.getClassName().startsWith("me.DorleTo.UltraCustomizer.scriptSystem.elements")){
                try {
                    Class<?> c = Class.forName(node.getClassName());

                    // Interfaces and abstract classes are skipped because they cannot be
                    // instantiated.
                    if(Element.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())){
                        try {
                            // An element may offer a static "w" method that tells whether it should be registered
                            try {
                                // The method must be public and static, since it is found with
                                // getMethod and invoked with a null target; when it is absent the
                                // exception is swallowed below and the element is registered.
                                boolean shouldRegister = (boolean) c.getMethod("w").invoke(null);

                                if(!shouldRegister){
                                    continue;
                                }
                            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            }

                            register((Class<? extends Element>) c);
                        } catch(java.lang.NoClassDefFoundError e){
                            plugin.log("Skipped Element " + node.getClassName());
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // The count is the size of the whole list, so it includes elements registered before this
        // call.
        plugin.log("Registered " + elements.size() + " Elements");
    }

    /**
     * Returns null rather than an empty Optional when no element has that internal name.
     */
    public static Element getElementFromName(String name){
        return elements.stream().filter(element -> element.getInternalName().equals(name)).findFirst().orElse(null);
    }

    public static Element[] getElements(){
        return elements.toArray(new Element[0]);
    }

    public static Constructor[] getConstructors(){
        return elements.stream().filter(element -> element instanceof Constructor).map(element -> (Constructor) element).toArray(Constructor[]::new);
    }

}
