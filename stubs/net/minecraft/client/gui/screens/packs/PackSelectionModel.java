// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;

/**
 * The pack screen's working copy of the selection: packs in use top first, the others, and the
 * moves between them. {@link #commit} hands the result to the repository and the output.
 */
public class PackSelectionModel {
    private final PackRepository repository;
    final List<Pack> selected;
    final List<Pack> unselected;
    final Function<Pack, Identifier> iconGetter;
    final Consumer<Entry> onListChanged;
    private final Consumer<PackRepository> output;

    public PackSelectionModel(Consumer<Entry> onListChanged, Function<Pack, Identifier> iconGetter,
                              PackRepository repository, Consumer<PackRepository> output) {
        this.onListChanged = onListChanged;
        this.iconGetter = iconGetter;
        this.repository = repository;
        this.selected = new ArrayList<>(repository.getSelectedPacks());
        Collections.reverse(this.selected);
        this.unselected = new ArrayList<>(repository.getAvailablePacks());
        this.unselected.removeAll(this.selected);
        this.output = output;
    }

    public Stream<Entry> getUnselected() {
        return List.copyOf(this.unselected).stream().map(UnselectedPackEntry::new);
    }

    public Stream<Entry> getSelected() {
        return List.copyOf(this.selected).stream().map(SelectedPackEntry::new);
    }

    void updateRepoSelectedList() {
        List<String> ids = new ArrayList<>(this.selected.stream().map(Pack::getId).toList());
        Collections.reverse(ids);
        this.repository.setSelected(ids);
    }

    public void commit() {
        this.updateRepoSelectedList();
        this.output.accept(this.repository);
    }

    /** Looks in the pack folder again: packs gone drop out, new packs join the unused ones. */
    public void findNewPacks() {
        this.repository.reload();
        this.selected.retainAll(this.repository.getAvailablePacks());
        this.unselected.clear();
        this.unselected.addAll(this.repository.getAvailablePacks());
        this.unselected.removeAll(this.selected);
    }

    public interface Entry {
        Identifier getIconTexture();

        PackCompatibility getCompatibility();

        String getId();

        Component getTitle();

        Component getDescription();

        PackSource getPackSource();

        default Component getExtendedDescription() {
            return this.getPackSource().decorate(this.getDescription());
        }

        boolean isRequired();

        void select();

        void unselect();

        void moveUp();

        void moveDown();

        boolean isSelected();

        default boolean canSelect() {
            return !this.isSelected();
        }

        default boolean canUnselect() {
            return this.isSelected() && !this.isRequired();
        }

        boolean canMoveUp();

        boolean canMoveDown();
    }

    abstract class EntryBase implements Entry {
        private final Pack pack;

        EntryBase(Pack pack) {
            this.pack = pack;
        }

        protected abstract List<Pack> getSelfList();

        protected abstract List<Pack> getOtherList();

        @Override
        public Identifier getIconTexture() {
            return PackSelectionModel.this.iconGetter.apply(this.pack);
        }

        @Override
        public PackCompatibility getCompatibility() {
            return this.pack.getCompatibility();
        }

        @Override
        public String getId() {
            return this.pack.getId();
        }

        @Override
        public Component getTitle() {
            return this.pack.getTitle();
        }

        @Override
        public Component getDescription() {
            return this.pack.getDescription();
        }

        @Override
        public PackSource getPackSource() {
            return this.pack.getPackSource();
        }

        @Override
        public boolean isRequired() {
            return this.pack.isRequired();
        }

        /** Moves the pack to the other list, at its default end. */
        protected void toggleSelection() {
            if (this.getSelfList().remove(this.pack)) {
                this.pack.getDefaultPosition().insert(this.getOtherList(), this.pack, Function.identity(), true);
                PackSelectionModel.this.onListChanged.accept(this);
                PackSelectionModel.this.updateRepoSelectedList();
            }
        }

        protected void move(int offset) {
            List<Pack> list = this.getSelfList();
            int index = list.indexOf(this.pack);
            list.remove(index);
            list.add(index + offset, this.pack);
            PackSelectionModel.this.onListChanged.accept(this);
        }

        @Override
        public boolean canMoveUp() {
            List<Pack> list = this.getSelfList();
            int index = list.indexOf(this.pack);
            return index > 0 && !list.get(index - 1).isFixedPosition();
        }

        @Override
        public void moveUp() {
            this.move(-1);
        }

        @Override
        public boolean canMoveDown() {
            List<Pack> list = this.getSelfList();
            int index = list.indexOf(this.pack);
            return index >= 0 && index < list.size() - 1 && !list.get(index + 1).isFixedPosition();
        }

        @Override
        public void moveDown() {
            this.move(1);
        }
    }

    class SelectedPackEntry extends EntryBase {
        SelectedPackEntry(Pack pack) {
            super(pack);
        }

        @Override
        protected List<Pack> getSelfList() {
            return PackSelectionModel.this.selected;
        }

        @Override
        protected List<Pack> getOtherList() {
            return PackSelectionModel.this.unselected;
        }

        @Override
        public boolean isSelected() {
            return true;
        }

        @Override
        public void select() {
        }

        @Override
        public void unselect() {
            this.toggleSelection();
        }
    }

    class UnselectedPackEntry extends EntryBase {
        UnselectedPackEntry(Pack pack) {
            super(pack);
        }

        @Override
        protected List<Pack> getSelfList() {
            return PackSelectionModel.this.unselected;
        }

        @Override
        protected List<Pack> getOtherList() {
            return PackSelectionModel.this.selected;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void select() {
            // Selects at once even for an incompatible pack; Minecraft first asks for confirmation
            // in that case.
            this.toggleSelection();
        }

        @Override
        public void unselect() {
        }

        @Override
        public boolean canMoveUp() {
            return false;
        }

        @Override
        public boolean canMoveDown() {
            return false;
        }
    }
}
