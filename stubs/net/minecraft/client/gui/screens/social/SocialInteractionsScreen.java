// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.CommonLinks;

import org.jetbrains.annotations.Nullable;

/**
 * Social interactions: the players on the server (All), the ones hidden from chat (Hidden) and the blocked
 * ones (Blocked), searchable by name, each with hide / show and report.
 */
public class SocialInteractionsScreen extends Screen {
    private static final Component TAB_ALL = Component.translatable("gui.socialInteractions.tab_all");
    private static final Component TAB_HIDDEN = Component.translatable("gui.socialInteractions.tab_hidden");
    private static final Component TAB_BLOCKED = Component.translatable("gui.socialInteractions.tab_blocked");
    private static final Component SEARCH_HINT = Component.translatable("gui.socialInteractions.search_hint");
    private static final Component BLOCKING_HINT = Component.translatable("gui.socialInteractions.blocking_hint");
    private static final int LIST_TOP = 88;

    private final @Nullable Screen lastScreen;
    private SocialInteractionsPlayerList socialInteractionsPlayerList;
    private EditBox searchBox;
    private String lastSearch = "";
    private Page page = Page.ALL;
    private Button blockingHintButton;

    public SocialInteractionsScreen() {
        this(null);
    }

    public SocialInteractionsScreen(@Nullable Screen lastScreen) {
        super(Component.translatable("gui.socialInteractions.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        int left = width / 2 - 119;
        int tab = 238 / 3;
        addRenderableWidget(Button.builder(TAB_ALL, button -> showPage(Page.ALL)).bounds(left, 45, tab, 20).build());
        addRenderableWidget(Button.builder(TAB_HIDDEN, button -> showPage(Page.HIDDEN)).bounds(left + tab, 45, tab, 20).build());
        addRenderableWidget(Button.builder(TAB_BLOCKED, button -> showPage(Page.BLOCKED)).bounds(left + tab * 2, 45, tab, 20).build());

        String oldSearch = searchBox != null ? searchBox.getValue() : "";
        searchBox = new EditBox(font, left + 28, 70, 196, 16, SEARCH_HINT);
        searchBox.setMaxLength(16);
        searchBox.setValue(oldSearch);
        searchBox.setHint(SEARCH_HINT);
        searchBox.setResponder(this::checkSearchStringUpdate);
        addWidget(searchBox);

        socialInteractionsPlayerList = new SocialInteractionsPlayerList(this, minecraft, width, Math.max(36, height - 40 - LIST_TOP),
                LIST_TOP, 36);
        addWidget(socialInteractionsPlayerList);

        blockingHintButton = addRenderableWidget(Button.builder(BLOCKING_HINT,
                        button -> ConfirmLinkScreen.confirmLinkNow(this, CommonLinks.BLOCKING_HELP))
                .bounds(width / 2 - 100, height - 52, 200, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
        showPage(page);
    }

    /** Lists the page's players. */
    public void showPage(Page page) {
        this.page = page;
        Collection<UUID> ids = switch (page) {
            case ALL -> {
                List<UUID> online = new ArrayList<>();
                ClientPacketListener connection = minecraft.getConnection();
                if (connection != null) {
                    for (PlayerInfo info : connection.getOnlinePlayers()) online.add(info.getProfile().id());
                }
                yield online;
            }
            case HIDDEN -> minecraft.getPlayerSocialManager().getHiddenPlayers();
            // The Blocked page is always empty in this stub, because PlayerSocialManager never
            // fills its blocked set, whereas in Minecraft it lists the players blocked through the
            // online service.
            case BLOCKED -> minecraft.getPlayerSocialManager().getBlockedPlayers();
        };
        socialInteractionsPlayerList.updatePlayerList(ids, socialInteractionsPlayerList.scrollAmount());
        blockingHintButton.visible = page == Page.BLOCKED;
    }

    private void checkSearchStringUpdate(String text) {
        String search = text.toLowerCase(Locale.ROOT);
        if (!search.equals(lastSearch)) {
            socialInteractionsPlayerList.setFilter(search);
            lastSearch = search;
            showPage(page);
        }
    }

    /** A hide or show button was pressed: the Hidden page lists the change at once. */
    void onHiddenOrShown(boolean hidden, Component message) {
        if (page == Page.HIDDEN) showPage(page);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!searchBox.isFocused() && minecraft.options.keySocialInteractions.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        searchBox.extractRenderState(graphics, mouseX, mouseY, partialTick);
        socialInteractionsPlayerList.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (socialInteractionsPlayerList.isEmpty()) {
            Component empty = !searchBox.getValue().isEmpty() ? Component.translatable("gui.socialInteractions.search_empty")
                    : page == Page.HIDDEN ? Component.translatable("gui.socialInteractions.empty_hidden")
                    : page == Page.BLOCKED ? Component.translatable("gui.socialInteractions.empty_blocked") : CommonComponents.EMPTY;
            graphics.centeredText(font, empty, width / 2, LIST_TOP + 20, 0xFFA0A0A0);
        }
    }

    public enum Page {
        ALL,
        HIDDEN,
        BLOCKED
    }
}
