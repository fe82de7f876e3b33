package com.soldelio.magic.command;

import com.soldelio.magic.JrhMagic;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Instrumentation for {@code /jrhmagic damage}: reports every damage event with the
 * before/after health, so you can see how much of a hit is absorbed by the victim's
 * armour and other reductions (raw base damage minus the damage actually taken).
 *
 * <p>Default OFF; {@code /jrhmagic damage on|off} toggles it.
 *
 * <p>While on, each event goes to every player in the target's level as a system
 * message and is appended to {@code jrhmagic-damage.log} in the working directory.
 * Events also collect in memory (see {@link #lines()}).
 */
public final class DamageProbe {
	private DamageProbe() {}

	/**
	 * Volatile so that a toggle from the command is seen by whichever thread fires the damage
	 * event, without locking.
	 */
	private static volatile boolean enabled = false;

	/**
	 * Iterating a synchronized list needs its monitor held by hand, which is why lines() and
	 * clear() lock on LINES.
	 */
	private static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

	public static void register() {
		// The listener is registered once and stays for good; the enabled flag gates the work, so
		// toggling needs no re-registration.
		ServerLivingEntityEvents.AFTER_DAMAGE.register(DamageProbe::onDamage);
	}

	public static boolean enabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static List<String> lines() {
		synchronized (LINES) {
			return new ArrayList<>(LINES);
		}
	}

	public static void clear() {
		synchronized (LINES) {
			LINES.clear();
		}
	}

	private static void onDamage(LivingEntity entity, DamageSource source, float baseDamage,
			float damageTaken, boolean blocked) {
		if (!enabled) return;

		float healthAfter = entity.getHealth();               // AFTER_DAMAGE fires post-apply
		// Health before is rebuilt by adding the taken damage back: 14.00 after a 6.00 hit gives
		// 20.00 before.
		float healthBefore = healthAfter + damageTaken;
		double armour = entity.getAttributeValue(Attributes.ARMOR);
		double toughness = entity.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
		// This covers every reduction, not only armour: 10.00 raw and 6.50 taken log 3.50
		// absorbed.
		float absorbed = baseDamage - damageTaken;

		String line = "[jrhmagic damage] target=" + entity.getType().builtInRegistryHolder().key().identifier()
				+ " source=" + source.typeHolder().unwrapKey()
					.map(k -> k.identifier().toString()).orElse("<unkeyed>")
				+ " causedBy=" + (source.getEntity() == null
					? "<none>" : source.getEntity().getName().getString())
				+ " rawDamage=" + fmt(baseDamage)
				+ " damageTaken=" + fmt(damageTaken)
				+ " absorbedByArmourEtc=" + fmt(absorbed)
				+ " armour=" + fmt((float) armour)
				+ " armourToughness=" + fmt((float) toughness)
				+ " blocked=" + blocked
				+ " health " + fmt(healthBefore) + " -> " + fmt(healthAfter)
				+ " (" + fmt(damageTaken / 2f) + " hearts)";

		LINES.add(line);

		Component message = Component.literal(line);
		// Players in a non-server level get no chat line, but the event is still buffered and
		// written to the file.
		if (entity.level() instanceof ServerLevel level) {
			for (Player p : level.players()) {
				p.sendSystemMessage(message);
			}
		}

		// The file is opened and appended on every event. A write failure is only logged, so the
		// damage event still completes.
		appendToFile(entity.level() instanceof ServerLevel l ? l : null, line);
	}

	private static String fmt(float value) {
		// Locale.ROOT keeps the decimal separator a dot under any default JVM locale.
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static void appendToFile(ServerLevel ignored, String line) {
		try {
			// Relative path, resolved against the working directory; logPath() resolves the same
			// name.
			Path path = Path.of("jrhmagic-damage.log");
			Files.writeString(path, line + System.lineSeparator(),
				StandardCharsets.UTF_8,
				StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
		} catch (IOException e) {
			JrhMagic.LOGGER.warn("damage probe could not write jrhmagic-damage.log: {}", e.toString());
		}
	}

	public static String logPath() {
		return Path.of("jrhmagic-damage.log").toAbsolutePath().toString();
	}
}
