/*
 * Turns an array of objects into a paged listing, optionally filtered by a search. Every draw
 * filters getObjects() through the current search, keeps the page in range and fills one button
 * per visible object through construct(Button, T). Button actions change the page and search
 * fields, and the change shows at the next draw, on reopen or on GUI's periodic update. Searching
 * hands the player to a text dialog and reopens the list afterwards.
 */
package me.DorleTo.UltraCustomizer.base.gui.pageableview;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * A six-row list of objects, 45 per page in slots 1 to 45. The bottom row holds previous (46) and
 * next (54) page, the back button (50), the search (48) and room for the subclass's own options
 * (52 and getRightOptionSlot(), 53).
 */
public abstract class PageableGUI<T> extends GUI {

    /**
     * Five full rows of nine; the sixth row is kept for navigation.
     */
    private static final int PER_PAGE = 45;

    private final SpigotTechPlugin plugin;
    /**
     * Zero-based page index into the filtered list.
     */
    private int page;
    /**
     * Null means no filter; set from the search dialog and cleared by the search button.
     */
    private String search;

    public PageableGUI(Player player, SpigotTechPlugin plugin) {
        super(player, plugin);
        this.plugin = plugin;
    }

    public abstract T[] getObjects();

    /**
     * Null when the list cannot be searched.
     */
    public abstract SearchFeature<T> getSearch();

    public abstract void construct(Button button, T object);

    public abstract String getTitle();

    public abstract void onBack();

    public boolean hasBackButton() {
        return true;
    }

    public int getRightOptionSlot() {
        return 53;
    }

    @Override
    public int getCurrentSlots() {
        return 54;
    }

    @Override
    public String getCurrentTitle() {
        return getTitle();
    }

    @Override
    protected void construct(Model model) {
        SearchFeature<T> searchFeature = getSearch();

        // Paging works on the matches only, so the page count shrinks while a search is active;
        // without a SearchFeature a leftover search is ignored.
        List<T> objects = Arrays.stream(getObjects())
                .filter(object -> search == null || searchFeature == null || searchFeature.matches(object, search))
                .collect(Collectors.toList());

        // A list that shrank since the last draw keeps the page in range.
        int pages = Math.max(1, (objects.size() + PER_PAGE - 1) / PER_PAGE);
        // For example 46 matches give (46 + 44) / 45 = 2 pages; if they drop to 45, pages is 1 and
        // page 1 falls back to 0. An empty list still counts as one page, so page never goes
        // negative.
        if (page >= pages) page = pages - 1;

        int first = page * PER_PAGE;
        // With 100 matches, page index 1 shows matches 45 to 89 in slots 1 to 45 and page index 2
        // shows matches 90 to 99 in slots 1 to 10.
        for (int i = first; i < Math.min(objects.size(), first + PER_PAGE); i++) {
            T object = objects.get(i);
            model.button(i - first + 1, button -> construct(button, object));
        }

        // Previous shows only past the first page and next only before the last.
        if (page > 0) model.button(46, button -> PageButton(button, false, pages));
        if (page + 1 < pages) model.button(54, button -> PageButton(button, true, pages));

        // The action passed here ignores the click type.
        if (hasBackButton()) model.button(50, button -> Common.BackButton(button, type -> onBack()));
        if (searchFeature != null) model.button(48, this::SearchButton);
    }

    private static final Phrase PAGE_NEXT = Phrase.create("PageableGUI.page.next", "Next Page");
    private static final Phrase PAGE_PREVIOUS = Phrase.create("PageableGUI.page.previous", "Previous Page");
    private static final Phrase PAGE_LORE = Phrase.create("PageableGUI.page.lore", "Page **%page%** of **%pages%**", Colors.GRAY, Colors.WHITE, Colors.WHITE);

    private void PageButton(Button button, boolean next, int pages) {
        // pages comes from construct since it depends on the filtered list; the lore is 1-based,
        // so index 0 of 3 pages reads Page 1 of 3.
        button.material(XMaterial.ARROW)
                .name(Animation.wave((next ? PAGE_NEXT : PAGE_PREVIOUS).get(), Colors.AQUA, Colors.WHITE))
                .lore(PAGE_LORE.get().replace("%page%", String.valueOf(page + 1)).replace("%pages%", String.valueOf(pages)));

        // Shown from the next draw on.
        button.action(type -> page += next ? 1 : -1);
    }

    private static final Phrase SEARCH_NAME = Phrase.create("PageableGUI.search.name", "Search");
    private static final Phrase SEARCH_LORE_CLICK = Phrase.create("PageableGUI.search.lore.click", "**Click** to search", Colors.GRAY, Colors.AQUA);
    private static final Phrase SEARCH_LORE_CURRENT = Phrase.create("PageableGUI.search.lore.current", "Searching for: **%search%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase SEARCH_LORE_CLEAR = Phrase.create("PageableGUI.search.lore.clear", "**Click** to show all again", Colors.GRAY, Colors.AQUA);
    private static final Phrase SEARCH_INPUT_TITLE = Phrase.create("PageableGUI.search.input.title", "Search", Colors.AQUA);
    private static final Phrase SEARCH_INPUT_SUB = Phrase.create("PageableGUI.search.input.sub", "Type in what you are looking for", Colors.GRAY);

    private void SearchButton(Button button) {
        button.material(XMaterial.NAME_TAG).name(Animation.wave(SEARCH_NAME.get(), Colors.AQUA, Colors.WHITE));

        // While a search is active the button clears it instead of asking again.
        if (search != null) {
            button.lore(SEARCH_LORE_CURRENT.get().replace("%search%", search), "", SEARCH_LORE_CLEAR.get());
            button.action(type -> {
                // The page resets because the old index belonged to the filtered list.
                search = null;
                page = 0;
            });
            return;
        }

        button.lore(SEARCH_LORE_CLICK.get());
        button.action(type -> new UserInput(p, plugin, "§l" + SEARCH_INPUT_TITLE.get(), SEARCH_INPUT_SUB.get()) {
            @Override
            public boolean onResult(String input) {
                // Any line is taken, even one that matches nothing, so the dialog always ends
                // here.
                search = input;
                page = 0;
                PageableGUI.this.reopen();
                return true;
            }

            @Override
            public void onClose(Player player) {
                // Cancelling keeps the previous search and page.
                PageableGUI.this.reopen();
            }
        });
    }
}
