// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Which criteria of one advancement are done, and when. */
public class AdvancementProgress implements Comparable<AdvancementProgress> {
    /** Each criterion, with the moment it was obtained, or null while it isn't. */
    private final Map<String, Instant> criteria = new LinkedHashMap<>();
    private AdvancementRequirements requirements = AdvancementRequirements.EMPTY;

    public AdvancementProgress() {
    }

    /** A copy, as a packet carries it. */
    public AdvancementProgress copy() {
        AdvancementProgress copy = new AdvancementProgress();
        copy.criteria.putAll(this.criteria);
        copy.requirements = this.requirements;
        return copy;
    }

    public void update(AdvancementRequirements requirements) {
        Set<String> names = requirements.names();
        criteria.keySet().removeIf(name -> !names.contains(name));
        for (String name : names) {
            if (!criteria.containsKey(name)) criteria.put(name, null);
        }
        this.requirements = requirements;
    }

    public boolean isDone() {
        return requirements.test(this::isCriterionDone);
    }

    public boolean hasProgress() {
        for (Instant obtained : criteria.values()) {
            if (obtained != null) return true;
        }
        return false;
    }

    private boolean isCriterionDone(String name) {
        return criteria.get(name) != null;
    }

    /**
     * This stub has no revokeProgress, unlike the game's class, so a criterion stays granted once
     * this sets its time.
     */
    public boolean grantProgress(String name) {
        if (!criteria.containsKey(name) || criteria.get(name) != null) return false;
        criteria.put(name, Instant.now());
        return true;
    }

    /**
     * Gives the moment the criterion was obtained, or null both when it is not done and when the
     * name is unknown. The game's method returns a CriterionProgress instead, which is non-null
     * for any known criterion.
     */
    public @Nullable Instant getCriterion(String name) {
        return criteria.get(name);
    }

    private int countCompletedRequirements() {
        return requirements.count(this::isCriterionDone);
    }

    public float getPercent() {
        if (criteria.isEmpty()) return 0.0F;
        return (float) countCompletedRequirements() / requirements.size();
    }

    /** "done/total", or null for an advancement of a single step. */
    public @Nullable Component getProgressText() {
        if (criteria.isEmpty()) return null;
        int total = requirements.size();
        if (total <= 1) return null;
        return Component.translatableWithFallback("advancements.progress", "%s/%s", countCompletedRequirements(), total);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, obtained) -> {
            if (obtained == null) remaining.add(name);
        });
        return remaining;
    }

    public Iterable<String> getCompletedCriteria() {
        List<String> completed = new ArrayList<>();
        criteria.forEach((name, obtained) -> {
            if (obtained != null) completed.add(name);
        });
        return completed;
    }

    public @Nullable Instant getFirstProgressDate() {
        Instant first = null;
        for (Instant obtained : criteria.values()) {
            if (obtained != null && (first == null || obtained.isBefore(first))) first = obtained;
        }
        return first;
    }

    @Override
    public int compareTo(AdvancementProgress other) {
        Instant mine = getFirstProgressDate();
        Instant theirs = other.getFirstProgressDate();
        if (mine == null && theirs != null) return 1;
        if (mine != null && theirs == null) return -1;
        return mine == null ? 0 : mine.compareTo(theirs);
    }

    @Override
    public String toString() {
        return "AdvancementProgress{criteria=" + criteria + ", requirements=" + requirements + "}";
    }
}
