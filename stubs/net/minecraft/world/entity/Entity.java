// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    protected UUID uuid;
    private boolean removed;
    private double x;
    private double y;
    private double z;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Level level() {
        return level;
    }

    public abstract Component getName();

    public Component getDisplayName() {
        return getName();
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * This stub only sets a flag; in the game, discard removes the entity from its level.
     */
    public void discard() {
        removed = true;
    }
}
