// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** What completes an advancement: every group must have one of its criteria done. */
public record AdvancementRequirements(List<List<String>> requirements) {
    public static final AdvancementRequirements EMPTY = new AdvancementRequirements(List.of());

    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public static AdvancementRequirements anyOf(Collection<String> criteria) {
        return new AdvancementRequirements(List.of(List.copyOf(criteria)));
    }

    public int size() {
        return requirements.size();
    }

    public boolean test(Predicate<String> done) {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) {
            if (!anyMatch(group, done)) return false;
        }
        return true;
    }

    public int count(Predicate<String> done) {
        int count = 0;
        for (List<String> group : requirements) {
            if (anyMatch(group, done)) count++;
        }
        return count;
    }

    private static boolean anyMatch(List<String> group, Predicate<String> done) {
        for (String criterion : group) {
            if (done.test(criterion)) return true;
        }
        return false;
    }

    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        for (List<String> group : requirements) names.addAll(group);
        return names;
    }
}
