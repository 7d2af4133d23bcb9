/*
 * Shows a popup that lists up to seven saved profiles, each with a use button and a delete button,
 * above a name box and a save button. Using a profile returns to the parent screen and passes the
 * profile name to the callback. Deleting goes through a confirmation popup that reopens this one
 * afterwards. Saving stores the currently listed settings under the trimmed typed name and
 * rebuilds the widgets. initPopup and extractPopup repeat the same row arithmetic, so the divider
 * and hint line fall between the rows and the name row only while both stay in step.
 */
package net.lannetra.glazedmenu.internal.gui;

import java.util.List;
import java.util.function.Consumer;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.internal.config.ConfigProfiles;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Profiles of the listed settings. Use one to fill those settings as unsaved changes, save the
 * current listed settings as a named profile, or delete a profile.
 */
final class ProfilesPopup extends StyledPopup {
	private static final int WIDTH = 250;
	private static final int MAX_ROWS = 7; // profiles beyond this are not listed

	private final List<ConfigValue<?>> listed;
	private final Consumer<String> use;

	private @Nullable StyledEditBox name;
	private @Nullable FlatButton saveButton;
	/**
	 * Keeps the box text across rebuildWidgets: initPopup creates a new box each time and restores
	 * its value from here.
	 */
	private String typed = "";

	ProfilesPopup(Screen parent, ConfigTheme theme, List<ConfigValue<?>> listed, Consumer<String> use) {
		super(parent, Component.translatableWithFallback("glazedmenu.profiles.title", "Profiles"), theme);
		this.listed = listed;
		this.use = use;
	}

	@Override
	protected ConfigIcons.Icon titleIcon() {
		return ConfigIcons.LIST;
	}

	/**
	 * Takes the first MAX_ROWS names in the order ConfigProfiles.names returns them, so with ten
	 * profiles only the first seven get rows.
	 */
	private List<String> shownProfiles() {
		List<String> all = ConfigProfiles.names();
		return all.subList(0, Math.min(all.size(), MAX_ROWS));
	}

	@Override
	protected void initPopup() {
		List<String> profiles = shownProfiles();
		// At least one row is reserved so the "No profiles yet" text has room. With 3 profiles the
		// height is 30+72+8+14+22+12 = 158; with none it is 110.
		int rows = Math.max(1, profiles.size());
		// header, profile rows (24 each), divider gap, hint line, name row and bottom margin
		int panelHeight = 30 + rows * 24 + 8 + 14 + 22 + 12;
		setPanel(WIDTH, panelHeight);
		int y = contentTop();
		for (String profile : profiles) {
			// The popup returns to the parent before the name is handed on, so the callback acts
			// with the parent already shown.
			FlatButton use = addRenderableWidget(FlatButton.of(Component.literal(profile), contentWidth() - 24, b -> {
				this.minecraft.gui.setScreen(this.parent);
				this.use.accept(profile);
			}).withIcon(ConfigIcons.CHEVRON).tooltip(Component.translatableWithFallback("glazedmenu.profiles.use.tooltip", "Sets its %s settings, as unsaved changes to look over and save", ConfigProfiles.size(profile))));
			use.setPosition(contentLeft(), y);
			FlatButton delete = addRenderableWidget(FlatButton.icon(ConfigIcons.CLOSE, Component.translatableWithFallback("glazedmenu.profiles.delete", "Delete this profile"), b -> confirmDelete(profile)));
			// Right-aligned in the 24 pixels the use button leaves free beside it.
			delete.setPosition(contentLeft() + contentWidth() - FlatButton.HEIGHT, y);
			y += 24;
		}
		// Skips the rows, the 8-pixel divider gap and the 14-pixel hint line, matching the divider
		// and hint positions computed in extractPopup.
		int nameRowTop = contentTop() + rows * 24 + 8 + 14;
		Component saveLabel = Component.translatableWithFallback("glazedmenu.button.save_short", "Save");
		int saveWidth = this.font.width(saveLabel) + 16;
		this.name = addRenderableWidget(new StyledEditBox(this.font, contentWidth() - saveWidth - 4, 20, Component.translatableWithFallback("glazedmenu.profiles.name", "Profile name")));
		this.name.setPosition(contentLeft(), nameRowTop);
		this.name.setMaxLength(40);
		this.name.setPlaceholder(Component.translatableWithFallback("glazedmenu.profiles.name", "Profile name"));
		this.name.setValue(this.typed);
		this.name.setResponder(text -> {
			this.typed = text;
			updateSave();
		});
		this.saveButton = addRenderableWidget(FlatButton.of(saveLabel, saveWidth, b -> save()).style(FlatButton.Style.PRIMARY));
		this.saveButton.setPosition(contentLeft() + contentWidth() - saveWidth, nameRowTop);
		// The responder is set after setValue, so this call sets the initial editable, active and
		// tooltip state.
		updateSave();
	}

	private void updateSave() {
		// Guards calls made before initPopup has created both widgets.
		if (this.saveButton == null || this.name == null) return;
		boolean hasName = !this.typed.isBlank();
		// With nothing listed the box is read-only and save stays off, and the tooltip below says
		// why.
		this.name.setEditable(!this.listed.isEmpty());
		this.saveButton.active = hasName && !this.listed.isEmpty();
		this.saveButton.tooltip(this.listed.isEmpty()
				? Component.translatableWithFallback("glazedmenu.profiles.save.none", "Turn on Changed (or search) first: a profile holds the settings the list shows")
				: ConfigProfiles.names().contains(this.typed.trim())
					? Component.translatableWithFallback("glazedmenu.profiles.save.replace", "Replaces the profile of this name with the %s settings shown", this.listed.size())
					: Component.translatableWithFallback("glazedmenu.profiles.save.tooltip", "Makes a profile of the %s settings shown", this.listed.size()));
	}

	private void save() {
		String newName = this.typed.trim();
		// Whitespace-only names trim to empty and are ignored, as is an empty list.
		if (newName.isEmpty() || this.listed.isEmpty()) return;
		ConfigProfiles.save(newName, this.listed);
		// Cleared first so the rebuilt box starts empty while the new or replaced profile appears
		// in the rows.
		this.typed = "";
		this.rebuildWidgets();
	}

	private void confirmDelete(String profile) {
		// This popup is the confirm popup's parent, and the callback reopens it whether or not
		// delete was chosen.
		this.minecraft.gui.setScreen(new ConfirmPopup(this, this.theme,
				Component.translatableWithFallback("glazedmenu.profiles.delete.title", "Delete %s?", profile),
				Component.translatableWithFallback("glazedmenu.profiles.delete.message", "The profile is removed; your settings stay as they are."),
				Component.translatableWithFallback("glazedmenu.profiles.delete.yes", "Delete"), true,
				delete -> {
					if (delete) ConfigProfiles.delete(profile);
					this.minecraft.gui.setScreen(this);
				}));
	}

	@Override
	protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		List<String> profiles = shownProfiles();
		if (profiles.isEmpty()) {
			ConfigStyle.centeredText(graphics, this.font, Component.translatableWithFallback("glazedmenu.profiles.none", "No profiles yet"), contentLeft() + contentWidth() / 2, contentTop() + 8, contentWidth(), ConfigStyle.colors().textMuted());
		}
		int rows = Math.max(1, profiles.size());
		// Places the 1-pixel divider 3 pixels into the 8-pixel gap. The hint at lineY+7 then sits
		// 12 pixels above the name row.
		int lineY = contentTop() + rows * 24 + 3;
		graphics.fill(contentLeft(), lineY, contentLeft() + contentWidth(), lineY + 1, ConfigStyle.colors().panelBorder());
		Component hint = this.listed.isEmpty()
				? Component.translatableWithFallback("glazedmenu.profiles.hint.none", "Nothing listed to save")
				: Component.translatableWithFallback("glazedmenu.profiles.hint", "Save the %s settings shown as a profile", this.listed.size());
		ConfigStyle.text(graphics, this.font, hint, contentLeft(), lineY + 7, contentWidth(), ConfigStyle.colors().textDim());
	}
}
