/*
 * Fabric mod entry point: onInitialize runs once at load and calls each registration hook in a
 * fixed sequence, starting with the content registries (components, blocks, block entities,
 * effects, items, menus and recipes) and then the spell, sweep, death, sync, book and probe hooks.
 * Command registration is attached to Fabric's callback rather than run directly. A final log line
 * reports the reagent and spell counts read after every registration call has run.
 */
package com.soldelio.magic;

import com.soldelio.magic.command.DamageProbe;
import com.soldelio.magic.command.JrhMagicCommand;
import com.soldelio.magic.death.KeptOnDeath;
import com.soldelio.magic.item.BookCasting;
import com.soldelio.magic.item.BookPassives;
import com.soldelio.magic.item.NeverDespawns;
import com.soldelio.magic.mark.MarkSweep;
import com.soldelio.magic.net.MarkSync;
import com.soldelio.magic.registry.ModBlockEntities;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.registry.ModMenus;
import com.soldelio.magic.registry.ModRecipes;
import com.soldelio.magic.spell.SpellCasting;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.spell.effect.GateTransit;
import com.soldelio.magic.spell.effect.MirrorImageZone;
import com.soldelio.magic.spell.effect.WitchlightEffect;
import com.soldelio.magic.summon.SummonDeath;
import com.soldelio.magic.summon.SummonSweep;
import com.soldelio.magic.tether.SoulTether;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JrhMagic implements ModInitializer {
    public static final String MOD_ID = "jrhmagic";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModComponents.register();
        ModBlocks.register();
        ModBlockEntities.register();
        ModEffects.register();
        ModItems.register();
        ModMenus.register();
        ModRecipes.register();
        SpellCasting.register();
        WitchlightEffect.registerSweep();
        MarkSweep.register();
        SummonSweep.register();
        SummonDeath.register();
        GateTransit.register();
        MarkSync.register();
        MirrorImageZone.register();
        KeptOnDeath.register();
        SoulTether.register();
        NeverDespawns.register();
        BookCasting.register();
        BookPassives.register();
        DamageProbe.register();
        // The lambda does not run here; Fabric invokes it each time a command dispatcher is built,
        // so the mod's commands are added whenever commands are registered, not during
        // initialisation.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> JrhMagicCommand.register(dispatcher));

        // Both counts are read only after every register call above has returned.
        LOGGER.info("JRH Magic: reagent tier ({} reagents) + inscription tier ({} spells) online.",
                ModItems.REAGENTS.size(), Spells.count());
    }
}
