// Stand-in for Minecraft: an entity with health, attributes, effects, equipment, an item-use cycle and death.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class LivingEntity extends Entity {
    /** Ticks after a hit during which only a stronger hit gets through (by the difference). */
    public static final int DAMAGE_COOLDOWN_TICKS = 10;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker(this);
    private float health;
    protected boolean dead;
    public int deathTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private boolean invulnerable;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : Attributes.all()) {
            attributes.put(attribute.value(), new AttributeInstance(attribute));
        }
        defineAttributes();
        this.health = getMaxHealth();
    }

    /** Sets this kind's base attribute values (called from the constructor). */
    protected void defineAttributes() {
    }

    protected void setBaseAttribute(Holder<Attribute> attribute, double value) {
        getAttribute(attribute).setBaseValue(value);
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute.value());
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? 0.0 : instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    // ---- memory of who hurt whom ----

    public void setLastHurtByPlayer(Player player, int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtMob(LivingEntity mob) {
        this.lastHurtMob = mob;
        this.lastHurtMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    // ---- effects ----

    public boolean isAffectedByPotions() {
        return true;
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        return isAffectedByPotions();
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance) || isRemoved()) {
            return false;
        }
        MobEffect effect = instance.getEffect().value();
        // Here instant effects are applied at once and never stored. Minecraft's addEffect stores
        // any effect it is given and leaves instant application to callers such as potions.
        if (effect.isInstantenous()) {
            if (level instanceof ServerLevel server) {
                effect.applyInstantenousEffect(server, source, source, this, instance.getAmplifier(), 1.0);
            }
            return true;
        }
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            effect.onEffectAdded(this, instance.getAmplifier());
            effect.onEffectStarted(this, instance.getAmplifier());
            effect.addAttributeModifiers(this, instance.getAmplifier());
            return true;
        }
        if (existing.update(instance)) {
            effect.removeAttributeModifiers(this);
            effect.addAttributeModifiers(this, existing.getAmplifier());
            effect.onEffectStarted(this, existing.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) {
            return false;
        }
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    /** Ticks each effect (its applyEffectTick when due), then counts down; finished effects end and lose their modifiers. */
    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            MobEffect effect = instance.getEffect().value();
            if (activeEffects.get(effect) != instance) {
                continue;
            }
            if (!instance.tick(this) && activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                effect.removeAttributeModifiers(this);
            }
        }
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    protected void dropEquipment(ServerLevel level) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                setItemSlot(slot, ItemStack.EMPTY);
                level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY() + 0.5, getZ(), stack));
            }
        }
    }

    // ---- item use cycle ----

    /** Starts using the item in {@code hand} for its use duration; each tick calls its onUseTick, at zero finishUsingItem. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        this.useItem = stack;
        this.useItemRemaining = stack.getItem().getUseDuration(stack, this);
        this.usingHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty() && usingHand != null;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
        this.usingHand = null;
    }

    /** Lets go early: the item's releaseUsing gets the remaining ticks; nothing is finished. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack stack = useItem;
            int remaining = useItemRemaining;
            stopUsingItem();
            stack.getItem().releaseUsing(stack, level, this, remaining);
        }
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usingHand) != useItem) {
            stopUsingItem();
            return;
        }
        ItemStack stack = useItem;
        stack.getItem().onUseTick(level, this, stack, useItemRemaining);
        if (!isUsingItem() || useItem != stack) {
            return;
        }
        // Use completes at zero for every item; Minecraft skips this step for items that act on
        // release, such as crossbows.
        if (--useItemRemaining == 0) {
            completeUsingItem();
        }
    }

    protected void completeUsingItem() {
        InteractionHand hand = usingHand;
        ItemStack stack = useItem;
        ItemStack result = stack.getItem().finishUsingItem(stack, level, this);
        if (hand != null && result != stack) {
            setItemInHand(hand, result);
        }
        if (useItem == stack) {
            stopUsingItem();
        }
    }

    // ---- ticking ----

    @Override
    public void tick() {
        baseTick();
        if (isDeadOrDying()) {
            tickDeath();
            updatingUsingItem(); // the server goes on ticking a dying entity's item in use
            return;
        }
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) {
            lastHurtByPlayer = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (health > getMaxHealth()) {
            health = getMaxHealth();
        }
        combatTracker.recheckStatus();
        beforeEffects();
        tickEffects();
        if (isDeadOrDying() || isRemoved()) {
            return;
        }
        aiStep();
        updatingUsingItem();
        travel();
    }

    /** Hook before effects tick (Mob picks a target here, so effects like Pacified can clear it). */
    protected void beforeEffects() {
    }

    /** Hook for movement decisions (Mob: walk toward the target/goal and strike). */
    protected void aiStep() {
    }

    protected void travel() {
        applyPhysics();
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    protected double getGravity() {
        if (getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) {
            return 0.01;
        }
        return super.getGravity();
    }

    public void jumpFromGround() {
        // The jump is always 0.42 upward here; Minecraft reads the jump strength attribute, adds
        // Jump Boost and gives a forward push when sprinting.
        setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
    }

    @Override
    protected void causeFallDamage(double distance) {
        if (hasEffect(MobEffects.SLOW_FALLING) || !(level instanceof ServerLevel server)) {
            return;
        }
        // The safe distance is a fixed 3 blocks, so a 5.5-block fall gives ceil(2.5) = 3 damage.
        // Minecraft takes the safe distance and a damage multiplier from attributes.
        int damage = (int) Math.ceil(distance - 3.0);
        if (damage > 0) {
            hurtServer(server, server.damageSources().fall(), damage);
        }
    }

    // ---- damage and death ----

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return invulnerable && !source.bypassesInvulnerability();
    }

    /**
     * Cooldown, armour (4% per point, at most 80%) and Resistance (20% per level) reduce the damage; health goes
     * down; ALLOW_DAMAGE may refuse, AFTER_DAMAGE reports a hit that was not fatal; at 0 health ALLOW_DEATH, then a totem, then die.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) {
            return false;
        }
        if (source.isFire() && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE))) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        // This stub has no shield blocking and no knockback, so AFTER_DAMAGE below always reports
        // blocked as false; Minecraft's hurtServer handles both.
        float dealt = amount;
        // Minecraft sets invulnerableTime to 20 and compares it with 10, which gives the same
        // 10-tick window, but there the skip is decided by the bypasses_cooldown damage tag, not
        // by bypassing invulnerability.
        if (damageCooldownTime > 0 && !source.bypassesInvulnerability()) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            damageCooldownTime = DAMAGE_COOLDOWN_TICKS;
        }
        lastHurt = amount;
        float taken = actuallyHurt(level, source, dealt);

        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && living != this) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker instanceof Player player) {
            setLastHurtByPlayer(player, 100);
        }
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            instance.getEffect().value().onMobHurt(level, this, instance.getAmplifier(), source, taken);
        }
        onHurtBy(level, source);
        if (isDeadOrDying() && allowDeath(source, dealt) && !checkTotemDeathProtection(source)) {
            die(source);
        }
        if (!isDeadOrDying()) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, dealt, taken, false);
        }
        return true;
    }

    /** Applies armour and Resistance, lowers health and records the hit. Returns the health actually taken. */
    protected float actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        float damage = amount;
        if (!source.bypassesArmor()) {
            // This is a flat cut of 4% per armour point, capped at 20 points: 10 armour turns 10
            // damage into 6. Minecraft's CombatRules first lowers armour by damage over toughness,
            // so the same hit there leaves 8.
            double armor = Math.min(20.0, getAttributeValue(Attributes.ARMOR));
            damage = (float) (damage * (1.0 - armor / 25.0));
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.bypassesInvulnerability()) {
            damage = damage * Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        }
        // No absorption hearts and no enchantment protection are subtracted here, unlike
        // Minecraft's actuallyHurt.
        damage = Math.max(0.0F, damage);
        if (damage > 0.0F) {
            setHealth(health - damage);
            combatTracker.recordDamage(source, damage);
        }
        return damage;
    }

    /** Reaction to a successful hit (Mob: fight back). */
    protected void onHurtBy(ServerLevel level, DamageSource source) {
    }

    /** ALLOW_DEATH listeners may cancel a death (the listener then restores health). */
    protected boolean allowDeath(DamageSource source, float amount) {
        return ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount);
    }

    /** A totem of undying in either hand saves a death that does not bypass invulnerability: used up, 1 health left. */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        if (source.bypassesInvulnerability()) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = getItemInHand(hand);
            if (held.is(Items.TOTEM_OF_UNDYING)) {
                held.shrink(1);
                // Only health is restored here; Minecraft's totem also clears the holder's effects
                // and grants Regeneration, Absorption and Fire Resistance.
                setHealth(1.0F);
                return true;
            }
        }
        return false;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        if (level instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
        }
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        afterDeath(source);
    }

    /** After the death events: a creature is removed; a player stays dead until respawned. */
    protected void afterDeath(DamageSource source) {
        // A creature is removed at once here. In Minecraft it stays in the world while tickDeath
        // counts 20 ticks, and only then is it removed.
        remove(RemovalReason.KILLED);
    }

    public boolean isDead() {
        return dead;
    }

    /** Its type's loot table (data/<ns>/loot_table/entities/<path>.json), equipment and experience. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        // Loot drops whenever a table exists; Minecraft also checks the mob loot game rule and
        // passes the killer and luck to the table.
        LootTable.load(Identifier.fromNamespaceAndPath(type.getNamespace(), "entities/" + type.getPath()))
                .ifPresent(table -> table.getRandomItems(level.getRandom()).forEach(stack -> level.addFreshEntity(
                        new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY() + 0.5, getZ(), stack))));
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    /** Drops experience orbs worth {@link #getExperienceReward} when a player took part in the kill. */
    protected void dropExperience(ServerLevel level, Entity killer) {
        boolean byPlayer = killer instanceof Player || lastHurtByPlayer != null;
        int reward = getExperienceReward(level, killer);
        if (byPlayer && reward > 0) {
            ExperienceOrb.award(level, position(), reward);
        }
    }

    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, level.damageSources().mobAttack(this), damage);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!isRemoved() && level instanceof ServerLevel server) {
            for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
                instance.getEffect().value().onMobRemoved(server, this, instance.getAmplifier(), reason);
            }
        }
        super.remove(reason);
    }
}
