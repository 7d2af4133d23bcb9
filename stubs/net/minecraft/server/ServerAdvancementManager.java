// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The server's advancements. Vanilla loads them from data packs; the stand-in game has its own
 * small trees (story, adventure, husbandry), built here.
 */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();
    private final AdvancementTree tree = new AdvancementTree();

    public ServerAdvancementManager() {
        add("story/root", null, Items.GRASS_BLOCK, "Minecraft", "The heart and story of the game", AdvancementType.TASK, false, List.of("crafting_table"), false);
        add("story/mine_stone", "story/root", Items.WOODEN_PICKAXE, "Stone Age", "Mine Stone with your new Pickaxe", AdvancementType.TASK, false, List.of("get_stone"), false);
        add("story/upgrade_tools", "story/mine_stone", Items.STONE_PICKAXE, "Getting an Upgrade", "Construct a better Pickaxe", AdvancementType.TASK, false, List.of("stone_pickaxe"), false);
        add("story/smelt_iron", "story/upgrade_tools", Items.IRON_INGOT, "Acquire Hardware", "Smelt an Iron Ingot", AdvancementType.TASK, false, List.of("iron"), false);
        add("story/mine_diamond", "story/smelt_iron", Items.DIAMOND, "Diamonds!", "Acquire diamonds", AdvancementType.TASK, false, List.of("diamond"), false);
        add("adventure/root", null, Items.BOW, "Adventure", "Adventure, exploration and combat", AdvancementType.TASK, false, List.of("killed_something", "killed_by_something"), true);
        add("adventure/kill_a_mob", "adventure/root", Items.IRON_SWORD, "Monster Hunter", "Kill any hostile monster", AdvancementType.TASK, false,
                List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:creeper", "minecraft:spider"), true);
        add("adventure/kill_all_mobs", "adventure/kill_a_mob", Items.IRON_SWORD, "Monsters Hunted", "Kill one of every hostile monster", AdvancementType.CHALLENGE, false,
                List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:creeper", "minecraft:spider"), false);
        add("adventure/shoot_arrow", "adventure/kill_a_mob", Items.ARROW, "Take Aim", "Shoot something with an Arrow", AdvancementType.TASK, false, List.of("shot_arrow"), false);
        add("husbandry/root", null, Items.APPLE, "Husbandry", "The world is full of friends and food", AdvancementType.TASK, false, List.of("consumed_item"), false);
        add("husbandry/breed_an_animal", "husbandry/root", Items.BREAD, "The Parrots and the Bats", "Breed two animals together", AdvancementType.TASK, false, List.of("bred"), false);
        add("husbandry/bred_all_animals", "husbandry/breed_an_animal", Items.BREAD, "Two by Two", "Breed all the animals!", AdvancementType.CHALLENGE, true,
                List.of("minecraft:cow", "minecraft:pig", "minecraft:sheep", "minecraft:chicken"), false);
    }

    private void add(String path, @Nullable String parent, Item icon, String title, String description, AdvancementType type,
                     boolean hidden, List<String> criteria, boolean anyOf) {
        String key = "advancements." + path.replace('/', '.');
        DisplayInfo display = new DisplayInfo(new ItemStackTemplate(icon),
                Component.translatableWithFallback(key + ".title", title),
                Component.translatableWithFallback(key + ".description", description),
                type, hidden);
        // The advancement carries only requirement names with no criterion triggers or conditions,
        // unlike the game's, so progress here moves only by name through PlayerAdvancements.
        Advancement advancement = new Advancement(Optional.ofNullable(parent).map(Identifier::withDefaultNamespace), Optional.of(display),
                anyOf ? AdvancementRequirements.anyOf(criteria) : AdvancementRequirements.allOf(criteria));
        AdvancementHolder holder = new AdvancementHolder(Identifier.withDefaultNamespace(path), advancement);
        this.advancements.put(holder.id(), holder);
        this.tree.addAll(List.of(holder));
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return this.advancements.get(id);
    }

    public AdvancementTree tree() {
        return this.tree;
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(this.advancements.values());
    }
}
