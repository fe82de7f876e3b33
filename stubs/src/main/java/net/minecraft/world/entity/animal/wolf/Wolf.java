// Stand-in for Minecraft: a wolf: tameable, fights back when provoked.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 8.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 4.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.3);
    }

    /** A wild wolf given a bone is tamed by the giver. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Tames on the first bone every time, while Minecraft's wolf tames with a one-in-three
        // chance for each bone.
        if (isTame() || !held.is(Items.BONE)) return InteractionResult.PASS;
        held.shrink(1);
        setTame(true, true);
        setOwner(player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void applyTamingSideEffects() {
        if (isTame()) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
            setHealth(getMaxHealth());
        }
    }

    @Override
    public int getRemainingPersistentAngerTime() {
        return getPersistentAngerTime();
    }

    @Override
    public void setRemainingPersistentAngerTime(int ticks) {
        setPersistentAngerTime(ticks);
    }
}
