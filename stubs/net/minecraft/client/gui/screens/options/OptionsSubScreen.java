// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A page of options under the options screen: its buttons, then Done back to the screen it came from. */
public abstract class OptionsSubScreen extends Screen {
    @Nullable
    protected final Screen lastScreen;
    protected final Options options;

    protected OptionsSubScreen(@Nullable Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        this.optionCount = 0;
        this.addOptions();
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
    }

    /** The page's own buttons. */
    protected void addOptions() {
    }

    /**
     * A button for one option, in two columns from the top: a press moves it to its next value (a slider's
     * by a tenth of its range, round to the start).
     */
    protected <T> void addOption(OptionInstance<T> option) {
        int index = this.optionCount++;
        int x = this.width / 2 - 155 + (index % 2) * 160;
        int y = this.optionsTop() + (index / 2) * 24;
        Button button = Button.builder(label(option), pressed -> {
            step(option);
            pressed.setMessage(label(option));
        }).bounds(x, y, 150, 20).build();
        this.addRenderableWidget(button);
    }

    private int optionCount;

    /** Where the option buttons start. */
    protected int optionsTop() {
        return 32;
    }

    private static <T> Component label(OptionInstance<T> option) {
        return Component.literal(option + ": " + option.get());
    }

    private static <T> void step(OptionInstance<T> option) {
        if (option.values() instanceof OptionInstance.Enum<T> choices && !choices.values().isEmpty()) {
            int at = choices.values().indexOf(option.get());
            option.set(choices.values().get((at + 1) % choices.values().size()));
        } else if (option.values() instanceof OptionInstance.SliderableValueSet<T> slider) {
            double next = slider.toSliderValue(option.get()) + 0.1;
            option.set(slider.fromSliderValue(next > 1.0001 ? 0.0 : Math.min(1.0, next)));
        }
    }

    @Override
    public void removed() {
        this.options.save();
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.lastScreen);
    }
}
