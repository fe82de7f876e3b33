// Stand-in for Minecraft: a kind of damage (message id, hunger exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
