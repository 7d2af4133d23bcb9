// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    public static final float MAX_HEALTH = 20.0F;

    public int experienceLevel;
    private final GameProfile gameProfile;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private float health = MAX_HEALTH;
    private int score;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.id());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public void setHealth(float health) {
        // Capped at the fixed 20 here; the game caps health at the player's max-health attribute.
        this.health = Math.max(0.0F, Math.min(MAX_HEALTH, health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public int getScore() {
        return score;
    }

    public float experienceProgress;
    public int totalExperience;

    /** Picked-up experience: it adds to the score and fills the level bar, levelling up as the game counts. */
    public void giveExperiencePoints(int points) {
        this.score += points;
        this.experienceProgress += (float) points / getXpNeededForNextLevel();
        this.totalExperience = Math.clamp(this.totalExperience + (long) points, 0, Integer.MAX_VALUE);
        // Negative points can leave the progress below zero here, while the game also steps levels
        // down as long as the progress is under zero.
        while (this.experienceProgress >= 1.0F) {
            this.experienceProgress = (this.experienceProgress - 1.0F) * getXpNeededForNextLevel();
            this.experienceLevel++;
            this.experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /** Respawned without keepInventory: the game's new player starts with no score and no experience. */
    public void loseExperienceOnRespawn() {
        this.score = 0;
        this.experienceLevel = 0;
        this.experienceProgress = 0.0F;
        this.totalExperience = 0;
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }
}
