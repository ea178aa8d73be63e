/*
 * An abstract connector slot on a placed element, identified by a key; the element placed on it is
 * stored in the parent ElementInfo under that key, not in the child, so two Child objects with the
 * same key and parent see the same element.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import me.DorleTo.UltraCustomizer.base.item.XMaterial;

public abstract class Child {

    private final ElementInfo parent;
    private final String key;

    public Child(ElementInfo parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract String getName();
    public abstract String[] getDescription();
    public abstract XMaterial getIcon();

    public ElementInfo getCurrentElement(){
        return parent.getChildElement(this);
    }

    public void setCurrentElement(ElementInfo elementInfo){
        parent.setChildElement(this, elementInfo);
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof Child)){
            return false;
        }
        Child c = (Child) obj;
        return c.key.equals(key);
    }

    /**
     * Does nothing when the slot is empty or its element type is not registered.
     */
    public void run(ScriptInstance scriptInstance){
        ElementInfo currentElement = getCurrentElement();
        if(currentElement == null || currentElement.getElement() == null) return;
        getCurrentElement().getElement().run(getCurrentElement(), scriptInstance);
    }
}
