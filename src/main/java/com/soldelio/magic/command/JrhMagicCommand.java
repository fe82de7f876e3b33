package com.soldelio.magic.command;

import com.soldelio.magic.item.SpellScrollItem;
import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.ServerPlacementWorld;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.Spells;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Debug and admin tooling, operator-gated. Used to verify the mod's state by hand
 * in-game. Also: {@code /jrhmagic give <spell> [count]} for quickly getting scrolls
 * to test with.
 */
public final class JrhMagicCommand {
	private JrhMagicCommand() {}

	/** Spell-id argument: live suggestions from the registry, no hardcoded names. */
	private static final SuggestionProvider<CommandSourceStack> SPELL_IDS = (context, builder) ->
		SharedSuggestionProvider.suggest(
			Spells.all().stream().map(s -> s.id().getPath()).toList(), builder);

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The permission check sits on the root, so every subcommand below inherits it.
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("jrhmagic")
			.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

		root.then(Commands.literal("expire").executes(JrhMagicCommand::expire));
		root.then(Commands.literal("ledger").executes(JrhMagicCommand::ledger));
		root.then(Commands.literal("marks").executes(c -> marks(c.getSource())));
		root.then(Commands.literal("placements").executes(c -> placements(c.getSource())));
		root.then(Commands.literal("spells").executes(JrhMagicCommand::spells));
		root.then(Commands.literal("damage")
			.then(Commands.literal("on").executes(c -> damage(c.getSource(), true)))
			.then(Commands.literal("off").executes(c -> damage(c.getSource(), false))));
		// Brigadier's string() stops an unquoted word at ':', so a namespaced id must be quoted. A
		// count is limited to 1..64; without one, a single scroll is given.
		root.then(Commands.literal("give")
			.then(Commands.argument("spell", StringArgumentType.string())
				.suggests(SPELL_IDS)
				.executes(c -> give(c.getSource(), StringArgumentType.getString(c, "spell"), 1))
				.then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
					.executes(c -> give(c.getSource(),
						StringArgumentType.getString(c, "spell"),
						IntegerArgumentType.getInteger(c, "count"))))));

		dispatcher.register(root);
	}

	/**
	 * Force-expire every placement of THIS dimension immediately, as if its time had come:
	 * runs the sweep with a game time past every expiry, then republishes the totals.
	 * Placements with positions in unloaded chunks are left for when those chunks load.
	 */
	public static int expire(CommandContext<CommandSourceStack> ctx) {
		return expire(ctx.getSource());
	}

	public static int expire(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		PlacementData data = PlacementData.of(level);
		// The before and after counts only feed the report; after stays above 0 when positions sit
		// in unloaded chunks.
		int before = data.count();

		// Long.MAX_VALUE - 1 lies past every finite expiry, yet stays one below Long.MAX_VALUE,
		// which placements() prints as a permanent "never".
		PlacementData.SweepResult result = data.sweep(
			new ServerPlacementWorld(level), Long.MAX_VALUE - 1);

		int after = data.count();
		// Totals are republished after the sweep, so they reflect what it removed.
		PlacementSweep.republishTotals(level);

		int removed = result.blocksRestored();
		String text = "[jrhmagic] expire: restored "
			+ removed + " block(s) across " + result.placementsRetired() + " placement(s); "
			+ "registry entries " + before + " -> " + after
			+ " (positionsDropped=" + result.positionsDropped()
			+ " skippedUnloaded=" + result.skippedUnloaded() + ")"
			+ (result.skippedUnloaded() > 0 ? " (" + after + " left, at least one position in an unloaded chunk"
				+ " -- they clear when those chunks load, exactly as in normal play)" : "");
		Component message = Component.literal(text);
		source.sendSuccess(() -> message, false);
		// The command result is the number of blocks restored, not placements, so it is 0 when
		// nothing was restored.
		return removed;
	}

	/**
	 * Print the placement ledger for this dimension to chat: each witchlight with where it
	 * is, when it expires, and how long until then.
	 */
	public static int ledger(CommandContext<CommandSourceStack> ctx) {
		return ledger(ctx.getSource());
	}

	public static int ledger(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		PlacementData data = PlacementData.of(level);
		// Game time in ticks; at 20 ticks a second, 1200 remaining prints as 60.0s.
		long now = level.getGameTime();

		List<Placement> entries = data.ofType(PlacementType.WITCHLIGHT);
		List<String> out = new ArrayList<>();
		out.add("[jrhmagic] ledger: " + entries.size() + " witchlight(s) in "
			+ level.dimension().identifier() + ", gameTime=" + now);

		for (Placement entry : entries) {
			// Zero or less means the placement is due but the sweep has not reached it yet.
			long remaining = entry.remaining(now);
			out.add("  " + entry.origin().toShortString()
				+ " expiresAt=" + entry.expiresAtGameTime()
				+ " remaining=" + remaining + " ticks"
				+ (remaining <= 0
					? " (DUE -- awaiting a loaded chunk)"
					: " (" + String.format(Locale.ROOT, "%.1f", remaining / 20.0) + "s)"));
		}
		for (String line : out) {
			Component message = Component.literal(line);
			source.sendSuccess(() -> message, false);
		}
		return entries.size();
	}

	/**
	 * List every marked block in this dimension, with the total across all dimensions.
	 * Read-only — it only reports what the ledger holds and each mark's age; it never
	 * touches the world.
	 */
	public static int marks(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		// computeIfAbsent gives an empty ledger for a dimension without one, so an unmarked
		// dimension counts 0.
		MarkData data = level.getDataStorage().computeIfAbsent(MarkData.TYPE);
		long now = level.getGameTime();

		List<MarkData.Entry> entries = data.entriesView();
		int allLevels = 0;
		// The total sums every dimension's ledger, while the listed entries come from this
		// dimension only.
		for (ServerLevel each : level.getServer().getAllLevels()) {
			allLevels += each.getDataStorage().computeIfAbsent(MarkData.TYPE).count();
		}

		List<String> out = new ArrayList<>();
		out.add("[jrhmagic] marks: " + entries.size() + " in "
			+ level.dimension().identifier() + " (" + allLevels + " across all dimensions), gameTime=" + now);

		for (MarkData.Entry entry : entries) {
			long age = entry.ageTicks(now);
			// Each line prints the entry's own dimension rather than the level it was read from.
			out.add("  " + entry.dimension().identifier() + " " + entry.pos().toShortString()
				+ " marker=" + entry.marker() + " block=" + entry.block()
				+ " markedAt=" + entry.markedAtGameTime()
				+ " age=" + age + " ticks"
				+ " (" + String.format(Locale.ROOT, "%.1f", age / 20.0) + "s)");
		}
		for (String line : out) {
			Component message = Component.literal(line);
			source.sendSuccess(() -> message, false);
		}
		return entries.size();
	}

	/**
	 * List every durable placement in this dimension: type, origin, block count, who cast
	 * it, whether and when it times out. Read-only.
	 */
	public static int placements(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		PlacementData data = PlacementData.of(level);
		long now = level.getGameTime();

		List<Placement> all = data.view();
		StringBuilder byType = new StringBuilder();
		for (PlacementType t : PlacementType.values()) {
			if (byType.length() > 0) byType.append(", ");
			byType.append(t.id()).append("=").append(data.countOfType(t));
		}

		List<String> out = new ArrayList<>();
		out.add("[jrhmagic] placements: " + all.size() + " in "
			+ level.dimension().identifier() + " (" + byType + "), gameTime=" + now);

		for (Placement p : all) {
			long remaining = p.remaining(now);
			out.add("  " + p.type().id() + " origin=" + p.origin().toShortString()
				+ " blocks=" + p.owned().size()
				+ " caster=" + p.caster()
				+ " dispellable=" + p.dispellable()
				+ " expiresAt=" + (p.expiresAtGameTime() == Long.MAX_VALUE
					? "never" : String.valueOf(p.expiresAtGameTime()))
				+ " remaining=" + (p.expiresAtGameTime() == Long.MAX_VALUE
					? "permanent"
					: remaining + " ticks (" + String.format(Locale.ROOT, "%.1f", remaining / 20.0) + "s)"));
		}
		for (String line : out) {
			Component message = Component.literal(line);
			source.sendSuccess(() -> message, false);
		}
		return all.size();
	}

	/**
	 * Toggle the damage probe. On clears the buffer so a session starts empty; see
	 * {@link DamageProbe} for what it reports and where it goes.
	 */
	public static int damage(CommandSourceStack source, boolean on) {
		DamageProbe.setEnabled(on);
		// The buffer is cleared only when turning on; turning off keeps the last session readable
		// through lines().
		if (on) DamageProbe.clear();
		String text = "[jrhmagic] damage probe " + (on ? "ON" : "OFF")
			+ (on ? " -- every damage event is printed here and appended to "
				+ DamageProbe.logPath()
				+ ". Watch rawDamage vs damageTaken: the difference IS the absorption." : ".");
		Component message = Component.literal(text);
		source.sendSuccess(() -> message, false);
		return on ? 1 : 0;
	}

	public static int give(CommandSourceStack source, String spellId, int count) {
		// tryParse: a name that is no identifier (say "Firebolt") is an unknown spell, not an error.
		Identifier id = Identifier.tryParse(spellId.contains(":") ? spellId : "jrhmagic:" + spellId);
		SpellDefinition spell = Spells.get(id);
		if (spell == null) {
			String known = String.join(", ",
				Spells.all().stream().map(s -> s.id().getPath()).toList());
			// When the text did not parse as an identifier, the raw input is echoed back.
			Component message = Component.literal("[jrhmagic] no such spell: " + (id == null ? spellId : id) + ". Known: " + known);
			source.sendSuccess(() -> message, false);
			return 0;
		}

		// The spell is looked up before the player check, so an unknown name is reported even from
		// a console or command-block source, which has no player.
		ServerPlayer player = source.getPlayer();
		if (player == null) {
			Component message = Component.literal("[jrhmagic] give needs a player source.");
			source.sendSuccess(() -> message, false);
			return 0;
		}

		ItemStack stack = SpellScrollItem.of(ModItems.SPELL_SCROLL, spell, count);
		// add() takes what fits into the inventory; drop whatever is left as an item entity.
		// stack.isEmpty() guards the zero-remainder case.
		if (!player.getInventory().add(stack) && !stack.isEmpty()) {
			ItemEntity dropped = player.createItemStackToDrop(stack, false, false);
			if (dropped != null) player.level().addFreshEntity(dropped);
		}
		String text = "[jrhmagic] gave " + count + "x " + spell.displayName() + " scroll (circle " + spell.circle() + ")";
		Component message = Component.literal(text);
		source.sendSuccess(() -> message, false);
		// Returns the requested count, including any part dropped on the ground.
		return count;
	}

	/**
	 * Print the full spell registry to chat: every spell's id, circle, cast requirements,
	 * and reagents.
	 */
	public static int spells(CommandContext<CommandSourceStack> ctx) {
		return spells(ctx.getSource());
	}

	public static int spells(CommandSourceStack source) {
		List<String> out = new ArrayList<>();
		out.add("[jrhmagic] " + Spells.count() + " spell(s) registered:");
		for (SpellDefinition spell : Spells.all()) {
			StringBuilder reagents = new StringBuilder();
			// Reagents print as count, "x", item path, e.g. "2xredstone", joined by commas.
			spell.reagentCounts().forEach((item, count) -> {
				if (reagents.length() > 0) reagents.append(", ");
				reagents.append(count).append("x").append(BuiltInRegistries.ITEM.getKey(item).getPath());
			});
			out.add("  " + spell.id().getPath() + " \"" + spell.displayName() + "\""
				+ " circle=" + spell.circle()
				+ " xpReq=" + spell.xpLevelRequirement()
				+ " xpCost=" + spell.xpLevelCost()
				+ " castTicks=" + spell.castTicks()
				+ " interruptible=" + spell.interruptible()
				+ " reagents=[" + reagents + "]");
			out.add("      " + spell.description());
		}
		for (String line : out) {
			Component message = Component.literal(line);
			source.sendSuccess(() -> message, false);
		}
		return Spells.count();
	}
}
