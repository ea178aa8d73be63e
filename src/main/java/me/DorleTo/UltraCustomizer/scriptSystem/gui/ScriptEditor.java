/*
 * Lays out a script's element tree as positioned buttons on a scrollable coordinate GUI and lets
 * the player edit it. The constructor stops the GUI from opening when the script is null or any
 * element in its tree is not loaded, and tells the player why. getItems starts addToTree at the
 * first element, which recurses through connectors using the widths from getSpacing and getSpace.
 * Each placed element has a wire row one row below it, connector buttons two rows below, and
 * either the child subtree or an add button three rows below. Edits save the script, and most then
 * call reopen, which rebuilds the editor from the reloaded script and keeps the scroll position.
 * Subclasses decide where onBack leads.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Function;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Child;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.entity.Player;

/**
 * Abstract editor; each use supplies onBack, usually as an anonymous subclass that returns to the
 * caller's screen.
 */
public abstract class ScriptEditor extends CoordinateGUI {

    // Variables
    private final Player p;
    private final UltraCustomizer plugin;
    /**
     * Root of the displayed tree; it can be null only when opening was prevented, which
     * getCurrentTitle guards against.
     */
    private final Script script;

    /**
     * Chat lines sent when the constructor receives a null script.
     */
    private final static Phrase SCRIPT_NULL_FIRST = Phrase.create("ScriptEditor.null.first", "Could not open the Script...", Colors.RED);
    private final static Phrase SCRIPT_NULL_SECOND = Phrase.create("ScriptEditor.null.second", "The script could not be found!", Colors.GRAY);

    /**
     * Chat lines sent when elements are missing; %scriptName% is replaced with the script's name
     * before sending.
     */
    private final static Phrase SCRIPT_NOT_NULL_FIRST = Phrase.create("ScriptEditor.notNull.first", "Could not open the Script **%scriptName%**", Colors.GRAY, Colors.YELLOW);
    private final static Phrase SCRIPT_NOT_NULL_SECOND = Phrase.create("ScriptEditor.notNull.second", "Following Elements could no longer be found:", Colors.GRAY);

    public ScriptEditor(Player p, UltraCustomizer plugin, Script script) {
        super(p, plugin);

        // Fields are assigned before the null check so later calls such as getCurrentTitle see a
        // consistent state even when opening is prevented.
        this.p = p;
        this.plugin = plugin;
        this.script = script;

        if (script == null) {
            p.sendMessage(SCRIPT_NULL_FIRST.get());
            p.sendMessage(SCRIPT_NULL_SECOND.get());
            preventOpening();
            return;
        }

        // Collects the internal names of every node under the first element whose element could
        // not be loaded.
        ElementInfo[] infos = script.getFirstElement().getAllChilds();
        List<String> missingElements = Arrays.stream(infos).filter(ei -> !ei.hasElementLoaded()).map(ei -> ei.getInternalElementName()).collect(Collectors.toList());

        // Any missing element blocks opening, and the player gets their names as a yellow
        // comma-separated list.
        if (missingElements.size() != 0) {
            p.sendMessage(SCRIPT_NOT_NULL_FIRST.get().replace("%scriptName%", script.getName()));
            p.sendMessage(SCRIPT_NOT_NULL_SECOND.get());
            p.sendMessage("§e" + String.join(", ", missingElements));

            preventOpening();
        }
    }

    @Override
    public CoordinateItem[] getItems() {
        Set<CoordinateItem> coordinateItems = new HashSet<>();
        // The root sits at column 0, row -1, so its wires are in row 0, its connectors in row 1
        // and its children in row 2.
        addToTree(coordinateItems, script, script.getFirstElement(), 0, -1);

        return coordinateItems.toArray(new CoordinateItem[0]);
    }

    @Override
    public void construct(Model m) {
        super.construct(m);

        // Slot 47 holds the back button, which hands control to the subclass's onBack.
        m.button(47, (b) -> Common.BackButton(b, t -> onBack()));
    }

    /**
     * Places this node, its wire row and one connector per child, then recurses into occupied
     * connectors with the child centred on its connector column.
     */
    public void addToTree(Set<CoordinateItem> cis, Script s, ElementInfo ei, int x, int y) {
        Element element = ei.getElement();
        cis.add(new CoordinateItem(b -> ElementButton(b, s, ei), x, y));

        LinkedHashMap<Child, Integer> childs = getSpacing(element, ei);

        int totalSpace = childs.values().stream().mapToInt(v -> v).sum();

        // The wire row covers totalSpace + 1 columns starting at x minus half of totalSpace,
        // truncated; for totalSpace 3 and x 0 it spans columns -1 to 2.
        for (int i = x - (int) (totalSpace / 2.0); i <= x - (int) (totalSpace / 2.0) + totalSpace; i++)
            cis.add(new CoordinateItem(b -> WireButton(b, x, y), i, y + 1));

        // Connectors are placed left to right from the wire's left edge, and cx advances by each
        // connector's gap, so the last connector, whose gap is 0, lands on the wire's right end.
        int cx = x - (int) (totalSpace / 2.0);
        for (Map.Entry<Child, Integer> childSpacing : childs.entrySet()) {
            boolean occupied = childSpacing.getKey().getCurrentElement() != null;

            // The lambdas run later when the button is built, so they capture a final copy of the
            // current column.
            final int cxFinal = cx;

            cis.add(new CoordinateItem(b -> ConnectionButton(b, ei, x, y, childSpacing.getKey(), occupied), cxFinal, y + 2));

            if (occupied) {
                addToTree(cis, s, childSpacing.getKey().getCurrentElement(), cxFinal, y + 3);
            } else {
                // Empty connectors get an add button where the child element would otherwise go.
                cis.add(new CoordinateItem(b -> AddButton(b, childSpacing.getKey(), ei), cxFinal, y + 3));
            }
            cx += childSpacing.getValue();
        }
    }

    @Override
    public void reopen() {
        // Loads the script again by uid from its folder so saved changes appear; if the uid no
        // longer resolves, the new editor receives null and refuses to open.
        ScriptEditor scriptEditor = new ScriptEditor(p, plugin, script.getFolder().getScripts().uid(script.getUid())) {
            @Override
            public void onBack() {
                ScriptEditor.this.onBack();
            }
        };
        // Carries the current view offsets over so the player stays at the same scroll position.
        scriptEditor.setView(super.getViewxOffset(), super.getViewyOffset());
    }

    public abstract void onBack();

    /**
     * Maps each connector, in connector order, to the column distance to the next one; the
     * LinkedHashMap keeps that order for addToTree's left-to-right layout.
     */
    public LinkedHashMap<Child, Integer> getSpacing(Element element, ElementInfo elementInfo) {
        Child[] childs = element.getConnectors(elementInfo);
        LinkedHashMap<Child, Integer> gaps = new LinkedHashMap<>();

        // Every child but the last stores its distance to the next sibling. The last one stores 0
        // and ends the loop. An element with no connectors gets no entries.
        for (int i = 0; i < childs.length; i++) {
            boolean last = i == childs.length - 1;

            Child first = childs[i];
            if (last) {
                gaps.put(first, 0);
                break;
            }

            Child second = childs[i + 1];

            // Half the two subtrees' combined width, rounded up, plus one spare column; an empty
            // child (width 1) next to a width-3 subtree gives ceil(4 / 2) + 1 = 3.
            int childSpaces = (int) Math.ceil((getSpace(first) + getSpace(second)) / 2D) + 1;
            gaps.put(first, childSpaces);
        }

        return gaps;
    }

    /**
     * Width of a subtree in columns: an empty connector or a leaf counts 1, and an element counts
     * 1 plus the widths of all its connectors; for example, an element with two empty connectors
     * is 3.
     */
    public int getSpace(Child child) {
        ElementInfo currentlyChosen = child.getCurrentElement();
        if (currentlyChosen != null) {
            Element element = currentlyChosen.getElement();
            int width = 1;

            for (Child child1 : element.getConnectors(currentlyChosen))
                width += getSpace(child1);

            return width;
        } else {
            return 1;
        }
    }

    private final static Phrase ELEMENT_BUTTON_LORE_LEFT_CLICK = Phrase.create("ScriptEditor.elementButton.lore.leftClick", "**Left Click** to edit", Colors.GRAY, Colors.AQUA);
    private final static Phrase ELEMENT_BUTTON_LORE_PRESS_Q = Phrase.create("ScriptEditor.elementButton.lore.pressQ", "**Press Q** to **delete**", Colors.GRAY, Colors.AQUA, Colors.RED);


    /**
     * Shows the element with edit and delete hints, the element's description, and its argument
     * and variable info; only the actions its flags allow take effect.
     */
    private void ElementButton(Button b, Script s, ElementInfo ei) {
        Element e = ei.getElement();

        b.material(e.getMaterial()).name(Animation.wave(e.getName(), ColorPalette.MAIN, Colors.WHITE));

        final boolean editable = ei.isEditable(), deletable = ei.isDeletable();

        if (editable)
            b.item().appendLore(ELEMENT_BUTTON_LORE_LEFT_CLICK.get());

        if (deletable)
            b.item().appendLore(ELEMENT_BUTTON_LORE_PRESS_Q.get());

        if (e.getDescription().length != 0) {
            b.item().appendLore("");

            for (String string : e.getDescription())
                b.item().appendLore("§7" + string);
        }

        String[] arguments = e.getArgumentInfoDescription(ei);
        if (arguments.length != 0) {
            b.item().appendLore("");
            b.item().appendLore(arguments);
        }

        String[] variables = e.getVariableInfoDescription(ei);
        if (variables.length != 0) {
            b.item().appendLore("");
            b.item().appendLore(variables);
        }

        b.action(a -> {

            // Q removes the node from its parent and saves the script.
            if (a == ActionType.Q && deletable) {
                ei.delete();
                s.save();
                return;
            }

            if (a == ActionType.LEFT && editable) {
                // Function elements open a nested editor on the same script instead of a setup
                // screen, and leaving it reopens this editor.
                if (ei.getElement() instanceof Function) {
                    new ScriptEditor(p, plugin, s) {
                        @Override
                        public void onBack() {
                            ScriptEditor.this.reopen();
                        }
                    };
                    return;
                }

                // Other editable elements open their setup screen, and completing it saves the
                // script before returning here.
                new ElementSetup(p, plugin, ei) {
                    @Override
                    public void onComplete(ElementInfo ei) {
                        s.save();
                        ScriptEditor.this.reopen();
                    }

                    @Override
                    public void onBack() {
                        ScriptEditor.this.reopen();
                    }
                };
            }
        });
    }

    private final static Phrase WIRE_BUTTON_LORE = Phrase.create("ScriptEditor.wireButton.lore", "**Left Click** to scroll", Colors.GRAY, Colors.AQUA);

    /**
     * The wire scrolls the view to its parent element's coordinates.
     */
    private void WireButton(Button b, int x, int y) {
        b.material(XMaterial.WHITE_STAINED_GLASS_PANE).name(Animation.fading("⬇", ColorPalette.MAIN, Colors.WHITE)).lore(WIRE_BUTTON_LORE.get());
        b.action(a -> {
            if (a != ActionType.LEFT) return;

            setView(x, y);
        });
    }

    private final static Phrase CONNECTION_BUTTON_LORE_LEFT_CLICK = Phrase.create("ScriptEditor.connectionButton.lore.leftClick", "**Left Click** to scroll", Colors.GRAY, Colors.AQUA);
    private final static Phrase CONNECTION_BUTTON_LORE_RIGHT_CLICK = Phrase.create("ScriptEditor.connectionButton.lore.rightClick", "**Right Click** to insert an element here", Colors.GRAY, Colors.AQUA);

    private final static Phrase CONNECTION_BUTTON_CHOOSE_TITLE = Phrase.create("ScriptEditor.connectionButton.choose.title", "Script > Insert Element");

    /**
     * Left click scrolls to the parent element, and right click on an occupied connector inserts a
     * new element between the parent and the existing child.
     */
    private void ConnectionButton(Button b, ElementInfo elementInfo, int x, int y, Child child, boolean occupied) {
        b.material(child.getIcon()).name(Animation.wave(child.getName(), ColorPalette.MAIN, Colors.WHITE)).lore(CONNECTION_BUTTON_LORE_LEFT_CLICK.get());

        // The insert hint only appears when something is attached; empty connectors use the add
        // button below them instead.
        if (occupied)
            b.item().appendLore(CONNECTION_BUTTON_LORE_RIGHT_CLICK.get());

        if (child.getDescription().length != 0)
            b.item().appendLore("");

        for (String string : child.getDescription())
            b.item().appendLore("§7" + string);

        b.action(a -> {
            if (a == ActionType.LEFT)
                setView(x, y);

            if (a == ActionType.RIGHT && occupied)
                new ChooseElement(p, plugin, elementInfo) {
                    @Override
                    public String getTitle() {
                        return CONNECTION_BUTTON_CHOOSE_TITLE.get();
                    }

                    @Override
                    public void onChoose(Element element) {
                        // The new element is configured with the parent node and the script's
                        // folder as context.
                        new ElementSetup(p, ScriptEditor.this.plugin, element, elementInfo, ScriptEditor.this.script.getFolder()) {
                            @Override
                            public void onComplete(ElementInfo preDoneEI) {
                                // The inserted element takes over this connector. Whatever was
                                // attached here before moves to the new element's first connector,
                                // so the existing chain continues below the insert. An element with
                                // no connectors could not hold the chain, so it is not inserted.
                                ElementInfo alreadyChosen = child.getCurrentElement();
                                Child[] connectors = preDoneEI.getElement().getConnectors(preDoneEI);

                                if (connectors.length != 0) {
                                    child.setCurrentElement(preDoneEI);

                                    connectors[0].setCurrentElement(alreadyChosen);
                                }

                                ScriptEditor.this.script.save();
                                ScriptEditor.this.reopen();
                            }

                            @Override
                            public void onBack() {
                                ScriptEditor.this.reopen();
                            }
                        };
                    }

                    @Override
                    public void onBack() {
                        ScriptEditor.this.reopen();
                    }
                };
        });
    }

    private final static Phrase ADD_BUTTON_NAME = Phrase.create("ScriptEditor.addButton.name", "Add");
    private final static Phrase ADD_BUTTON_LORE = Phrase.create("ScriptEditor.addButton.lore", "**Left Click** to add Element", Colors.GRAY, Colors.AQUA);

    private final static Phrase ADD_BUTTON_CHOOSE_TITLE = Phrase.create("ScriptEditor.addButton.choose.title", "Script > Add Element");


    /**
     * Left click lets the player choose an element type and configure it, then attaches it to this
     * empty connector, saves and reopens.
     */
    private void AddButton(Button b, Child child, ElementInfo elementInfo) {
        b.material(XMaterial.ANVIL).name(Animation.wave(ADD_BUTTON_NAME.get(), Colors.GREEN, Colors.WHITE)).lore(ADD_BUTTON_LORE.get());
        b.action(a -> {
            if (a != ActionType.LEFT) return;

            new ChooseElement(p, plugin, elementInfo) {
                @Override
                public String getTitle() {
                    return ADD_BUTTON_CHOOSE_TITLE.get();
                }

                @Override
                public void onChoose(Element element) {
                    new ElementSetup(p, ScriptEditor.this.plugin, element, elementInfo, ScriptEditor.this.script.getFolder()) {
                        @Override
                        public void onComplete(ElementInfo ei) {
                            child.setCurrentElement(ei);
                            ScriptEditor.this.script.save();
                            ScriptEditor.this.reopen();
                        }

                        @Override
                        public void onBack() {
                            ScriptEditor.this.reopen();
                        }
                    };
                }

                @Override
                public void onBack() {
                    // Backing out of the chooser also saves before reopening the editor.
                    ScriptEditor.this.script.save();
                    ScriptEditor.this.reopen();
                }
            };
        });
    }

    private final static Phrase TITLE = Phrase.create("ScriptEditor.title", "Script > %scriptName%");

    @Override
    public String getCurrentTitle() {
        // A null script gives an empty title, because the object still exists when opening was
        // prevented.
        return script != null ? TITLE.get().replace("%scriptName%", script.getName()) : "";
    }
}
