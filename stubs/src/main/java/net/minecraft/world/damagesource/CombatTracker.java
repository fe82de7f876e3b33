// Stand-in for Minecraft: remembers recent damage to an entity; combat ends after 100 quiet ticks or when it is not alive.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    public record Entry(DamageSource source, float damage, int tick) {
    }

    private final LivingEntity mob;
    private final List<Entry> entries = new ArrayList<>();

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source, float damage) {
        recheckStatus();
        entries.add(new Entry(source, damage, mob.tickCount));
    }

    public void recheckStatus() {
        if (entries.isEmpty()) {
            return;
        }
        Entry last = entries.get(entries.size() - 1);
        if (!mob.isAlive() || mob.tickCount - last.tick() > 100) {
            entries.clear();
        }
    }
}
