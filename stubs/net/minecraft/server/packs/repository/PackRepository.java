// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The packs the sources find, and the ones in use, bottom first. */
public class PackRepository {
    private final List<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = List.of(sources);
    }

    /** Looks for packs again; the selection keeps the packs still there. */
    public void reload() {
        List<String> ids = selected.stream().map(Pack::getId).toList();
        Map<String, Pack> found = new LinkedHashMap<>();
        // Packs keep the order the sources hand them over in, where the game sorts the available
        // packs by id.
        for (RepositorySource source : sources) source.loadPacks(pack -> found.put(pack.getId(), pack));
        available = found;
        selected = rebuildSelected(ids);
    }

    public void setSelected(Collection<String> ids) {
        selected = rebuildSelected(ids);
    }

    private List<Pack> rebuildSelected(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) packs.add(pack);
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !packs.contains(pack)) pack.getDefaultPosition().insert(packs, pack, Function.identity(), false);
        }
        return List.copyOf(packs);
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Collection<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }
}
