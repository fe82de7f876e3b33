// Stand-in for Minecraft: a player: profile, inventory, abilities, experience, menus, mining and melee.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Routes equipment through the inventory as Minecraft does, but has no game modes, attack cooldown
 * or damage game rules.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 20.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 1.0);
        setBaseAttribute(Attributes.ATTACK_SPEED, 4.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.1);
        setBaseAttribute(Attributes.BLOCK_BREAK_SPEED, 1.0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Reads instabuild, where Minecraft checks the game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isSpectator() && super.isPickable();
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also honours the drowning, fall, fire and freeze damage game rules here; this
        // stub does not.
        if (source.bypassesInvulnerability()) {
            return false;
        }
        return abilities.invulnerable || isSpectator() || super.isInvulnerableTo(level, source);
    }

    // ---- equipment through the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setEquipment(slot, stack);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setSelectedItem(stack);
        } else {
            inventory.setItem(Inventory.SLOT_OFFHAND, stack);
        }
    }

    // ---- experience ----

    /** Points needed to go from the current level to the next: 7 + 2 per level. */
    public int getXpNeededForNextLevel() {
        // Minecraft raises the step from level 15 and again from 30; this stub uses one formula at
        // every level.
        return 7 + 2 * experienceLevel;
    }

    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
        while (experienceProgress < 0.0F && experienceLevel > 0) {
            experienceLevel--;
            experienceProgress += 1.0F;
        }
        if (experienceProgress < 0.0F) {
            experienceProgress = 0.0F;
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ---- mining and fighting ----

    /** Tool speed for the block times BLOCK_BREAK_SPEED. */
    public float getDestroySpeed(BlockState state) {
        // Leaves out the efficiency, effect, water and airborne adjustments Minecraft applies.
        float speed = getMainHandItem().getDestroySpeed(state);
        return (float) (speed * getAttributeValue(Attributes.BLOCK_BREAK_SPEED));
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    /** A melee hit for ATTACK_DAMAGE. */
    public boolean attack(Entity target) {
        // No cooldown, critical hits, sweeps, knockback or enchantment bonus as in Minecraft; the
        // damage is the attribute.
        if (!(level instanceof ServerLevel server) || target == this || !target.isAlive()) {
            return false;
        }
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(server, server.damageSources().playerAttack(this), damage);
    }

    // ---- dropping items ----

    /** An item entity for the stack at eye level, not yet added to the level; picked up again after 40 ticks. */
    public ItemEntity createItemStackToDrop(ItemStack stack, boolean randomly, boolean thrownFromHand) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level, getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (thrownFromHand) {
            entity.setDeltaMovement(getLookAngle().scale(0.3));
        }
        return entity;
    }

    public ItemEntity drop(ItemStack stack, boolean randomly) {
        ItemEntity entity = createItemStackToDrop(stack, randomly, false);
        if (entity != null) {
            level.addFreshEntity(entity);
        }
        return entity;
    }

    // ---- messages and menus (a ServerPlayer prints and opens them) ----

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        // Leaves containerMenu null, whereas Minecraft's player falls back to its own inventory
        // menu.
        if (containerMenu != null) {
            AbstractContainerMenu closing = containerMenu;
            containerMenu = null;
            closing.removed(this);
        }
    }

    // ---- ticking and death ----

    @Override
    public void tick() {
        super.tick();
        if (!isDeadOrDying()) {
            inventory.tick();
        }
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        if (!level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            inventory.dropAll();
        }
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        // Minecraft gives 7 points per level, at most 100, unless keepInventory is on.
        return 0;
    }

    /** A dead player stays in the level until respawned. */
    @Override
    protected void afterDeath(DamageSource source) {
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }
}
