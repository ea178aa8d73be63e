/*
 * The standard single connector, labelled "Next Action" with a white glass pane icon; its name and
 * description come from translatable phrases created once when the class loads.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

public class DefaultChild extends Child {

    /**
     * The key decides which slot of the parent this connector reads and writes, such as "next" as
     * used by Constructor.
     */
    public DefaultChild(ElementInfo parent, String key) {
        super(parent, key);
    }

    private static final Phrase DEFAULT_CHILD_GET_NAME = Phrase.create("DefaultChild.getName", "Next Action");
    @Override
    public String getName() {
        return DEFAULT_CHILD_GET_NAME.get();
    }

    private static final Phrase DEFAULT_CHILD_GET_DESCRIPTION = Phrase.create("DefaultChild.getDescription", "The action below will be executed next", Colors.GRAY);
    @Override
    public String[] getDescription() {
        return new String[]{DEFAULT_CHILD_GET_DESCRIPTION.get()};
    }

    @Override
    public XMaterial getIcon() {
        return XMaterial.WHITE_STAINED_GLASS_PANE;
    }
}
