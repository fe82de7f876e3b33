// Stand-in for Minecraft: a dropped item stack: falls, is picked up by players after its pickup delay, despawns at 6000 ticks.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private static final int DEFAULT_PICKUP_DELAY = 10;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;
    private UUID target;
    private float health = 5.0F;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public Component getName() {
        return item.isEmpty() ? super.getName() : item.getItem().getName(item);
    }

    public void setUnlimitedLifetime() {
        unlimitedLifetime = true;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Nothing here merges this stack with nearby matching stacks, as Minecraft's item entities
        // do.
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (!unlimitedLifetime && ++age >= LIFETIME) {
            discard();
            return;
        }
        if (pickupDelay == 0 && level instanceof ServerLevel) {
            for (Player player : level.players()) {
                if (!isRemoved() && player.isAlive() && !player.isSpectator()
                        && player.getBoundingBox().inflate(1.0).intersects(getBoundingBox())) {
                    playerTouch(player);
                }
            }
        }
    }

    /** Moves as much of the stack as fits into the player's inventory; an emptied stack removes the entity. */
    public void playerTouch(Player player) {
        if (pickupDelay != 0 || (target != null && !target.equals(player.getUUID()))) {
            return;
        }
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only fire against a fire-immune item is refused, while Minecraft also spares items whose
        // stack cannot be hurt by the source, such as nether stars in explosions.
        if (isRemoved() || (source.isFire() && fireImmune())) {
            return false;
        }
        health -= amount;
        if (health <= 0.0F) {
            discard();
        }
        return true;
    }
}
