// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import org.jetbrains.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return this.key;
    }

    public Object[] getArgs() {
        return this.args;
    }

    /** The translated pattern split into literal pieces and arguments, read afresh from the current language. */
    private List<FormattedText> decompose() {
        // Minecraft caches this split and redoes it only when the language instance changes; this
        // stub splits again on every visit.
        Language language = Language.getInstance();
        String format = this.fallback != null ? language.getOrDefault(this.key, this.fallback) : language.getOrDefault(this.key);
        try {
            return decomposeTemplate(format);
        } catch (IllegalArgumentException invalid) {
            return List.of(FormattedText.of(format));
        }
    }

    private List<FormattedText> decomposeTemplate(String format) {
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(format);
        int at = 0;
        int next = 0;
        while (matcher.find(at)) {
            int start = matcher.start();
            int end = matcher.end();
            if (start > at) {
                String literal = format.substring(at, start);
                if (literal.indexOf('%') != -1) {
                    throw new IllegalArgumentException(format);
                }
                parts.add(FormattedText.of(literal));
            }
            String type = matcher.group(2);
            String whole = format.substring(start, end);
            if ("%".equals(type) && "%%".equals(whole)) {
                parts.add(FormattedText.of("%"));
            } else if ("s".equals(type)) {
                String index = matcher.group(1);
                int argument = index != null ? Integer.parseInt(index) - 1 : next++;
                parts.add(this.argument(argument));
            } else {
                throw new IllegalArgumentException(format);
            }
            at = end;
        }
        if (at < format.length()) {
            String literal = format.substring(at);
            if (literal.indexOf('%') != -1) {
                throw new IllegalArgumentException(format);
            }
            parts.add(FormattedText.of(literal));
        }
        return parts;
    }

    private FormattedText argument(int index) {
        if (index < 0 || index >= this.args.length) {
            throw new IllegalArgumentException("argument " + index);
        }
        Object arg = this.args[index];
        if (arg instanceof Component component) {
            return component;
        }
        return arg == null ? FormattedText.of("null") : FormattedText.of(String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : this.decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : this.decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TranslatableContents contents
            && this.key.equals(contents.key) && Objects.equals(this.fallback, contents.fallback)
            && Arrays.equals(this.args, contents.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.fallback, Arrays.hashCode(this.args));
    }

    @Override
    public String toString() {
        return "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}";
    }
}
