/*
 * Scans the indexed classpath for .class resources under me.DorleTo and loads each one through the
 * given loader. It returns the first class that is a strict subtype of the given class, or null if
 * none is found.
 */
package me.DorleTo.UltraCustomizer.base.loader;

import me.DorleTo.UltraCustomizer.base.reflection.indexer.ClasspathIndexer;

public class LoaderUtil {

    public static Class getTechPluginClass(Class clazz, ClassLoader classLoader) {
        for(String resource : ClasspathIndexer.index().resources()) {
            if(!resource.contains(".class")){
                continue;
            }

            // For example, "me/DorleTo/x/Main.class" becomes "me.DorleTo.x.Main".
            String name = resource.replace("/", ".").replace(".class", "");
            if(!name.startsWith("me.DorleTo")){
                continue;
            }

            try {
                Class loadedClass = classLoader.loadClass(name);

                // The base class itself is skipped by name. When several subtypes exist, the index
                // order decides which one is returned.
                if(clazz.isAssignableFrom(loadedClass) && !loadedClass.getName().equals(clazz.getName())){
                    return loadedClass;
                }
            }catch (NoClassDefFoundError e){
                //Ignore
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
