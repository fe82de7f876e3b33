/*
 * Builds and holds the mod's table of spell definitions, keyed by an Identifier in the jrhmagic
 * namespace and kept in registration order. bootstrap() fills it once, after the reagent items
 * exist. Each spell goes through one of the define overloads. Those overloads supply or convert
 * the catalysts and then call defineWithSpecs, which builds the SpellDefinition, stores it and
 * rejects a duplicate id. The public static fields are assigned from those same calls, so they
 * stay null until bootstrap() has run. Lookups go through get, all and count, test code can add
 * and remove entries directly, and bindsToMarks picks out four spells by id.
 */
package com.soldelio.magic.spell;

import com.soldelio.magic.item.Reagent;
import com.soldelio.magic.recipe.Catalyst;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.spell.effect.AegisEffect;
import com.soldelio.magic.spell.effect.BeckonEffect;
import com.soldelio.magic.spell.effect.BlightEffect;
import com.soldelio.magic.spell.effect.CataclysmEffect;
import com.soldelio.magic.spell.effect.ClearingEffect;
import com.soldelio.magic.spell.effect.ConsecratedGroundEffect;
import com.soldelio.magic.spell.effect.ConsecrationEffect;
import com.soldelio.magic.spell.effect.DelveEffect;
import com.soldelio.magic.spell.effect.DispelEffect;
import com.soldelio.magic.spell.effect.DouseEffect;
import com.soldelio.magic.spell.effect.EmpyreanFallEffect;
import com.soldelio.magic.spell.effect.FarsightEffect;
import com.soldelio.magic.spell.effect.FireboltEffect;
import com.soldelio.magic.spell.effect.FirestormEffect;
import com.soldelio.magic.spell.effect.GateEffect;
import com.soldelio.magic.spell.effect.IronSentinelEffect;
import com.soldelio.magic.spell.effect.MarkEffect;
import com.soldelio.magic.spell.effect.MendFleshEffect;
import com.soldelio.magic.spell.effect.MirrorImageEffect;
import com.soldelio.magic.spell.effect.PacifyEffect;
import com.soldelio.magic.spell.effect.RainfallEffect;
import com.soldelio.magic.spell.effect.RecallEffect;
import com.soldelio.magic.spell.effect.RimeEffect;
import com.soldelio.magic.spell.effect.SanctuaryEffect;
import com.soldelio.magic.spell.effect.SnareEffect;
import com.soldelio.magic.spell.effect.SnowSentinelEffect;
import com.soldelio.magic.spell.effect.SoulTetherEffect;
import com.soldelio.magic.spell.effect.SpanEffect;
import com.soldelio.magic.spell.effect.StasisEffect;
import com.soldelio.magic.spell.effect.SummonFamiliarEffect;
import com.soldelio.magic.spell.effect.TempestEffect;
import com.soldelio.magic.spell.effect.TinderEffect;
import com.soldelio.magic.spell.effect.TransvectionEffect;
import com.soldelio.magic.spell.effect.TremorEffect;
import com.soldelio.magic.spell.effect.UndyingEffect;
import com.soldelio.magic.spell.effect.UpdraftEffect;
import com.soldelio.magic.spell.effect.VerdureEffect;
import com.soldelio.magic.spell.effect.WardSigilEffect;
import com.soldelio.magic.spell.effect.WaygateEffect;
import com.soldelio.magic.spell.effect.WitchlightEffect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Static registry of every spell the mod defines, resolvable by {@link Identifier}.
 *
 * <p>Adding a spell is a single call to {@link #define} in {@link #bootstrap()} (or {@link
 * #registerForTesting} for a spell that does not ship with the mod).
 */
public final class Spells {

    /**
     * The single shared store behind every lookup. LinkedHashMap keeps insertion order, so all()
     * yields spells in the order bootstrap() calls define (Witchlight, Tinder, Douse, ...), not in
     * the order the fields below are declared. Test registrations land after the built-in entries.
     * The map stays mutable for the whole run: registerForTesting and unregisterForTesting change
     * it after bootstrap().
     */
    private static final Map<Identifier, SpellDefinition> BY_ID = new LinkedHashMap<>();

    /* Populated in bootstrap() once ModItems has registered the reagents. */
    public static SpellDefinition WITCHLIGHT;
    /**
     * Each field is assigned the same instance that defineWithSpecs stores in BY_ID under its id.
     * Reading one before bootstrap() gives null. Unregistering an id does not clear the matching
     * field.
     */
    public static SpellDefinition FIREBOLT;
    public static SpellDefinition TINDER;
    public static SpellDefinition DOUSE;
    public static SpellDefinition VERDURE;
    public static SpellDefinition BECKON;
    public static SpellDefinition MEND_FLESH;
    public static SpellDefinition RIME;
    public static SpellDefinition SNARE;
    public static SpellDefinition UPDRAFT;
    public static SpellDefinition FARSIGHT;
    public static SpellDefinition MARK;
    public static SpellDefinition SNOW_SENTINEL;
    public static SpellDefinition SUMMON_FAMILIAR;
    public static SpellDefinition BLIGHT;
    public static SpellDefinition PACIFY;
    public static SpellDefinition DELVE;
    public static SpellDefinition FIRESTORM;
    public static SpellDefinition CLEARING;
    public static SpellDefinition RAINFALL;
    public static SpellDefinition TEMPEST;
    public static SpellDefinition MIRROR_IMAGE;
    public static SpellDefinition RECALL;
    public static SpellDefinition TRANSVECTION;
    public static SpellDefinition GATE_TRAVEL;
    public static SpellDefinition SANCTUARY;
    public static SpellDefinition IRON_SENTINEL;
    public static SpellDefinition TREMOR;
    public static SpellDefinition CATACLYSM;
    public static SpellDefinition SOUL_TETHER;
    public static SpellDefinition AEGIS;
    public static SpellDefinition EMPYREAN_FALL;
    public static SpellDefinition UNDYING;
    public static SpellDefinition STASIS;
    public static SpellDefinition CONSECRATED_GROUND;
    public static SpellDefinition WAYGATE;
    public static SpellDefinition WARD_SIGIL;
    public static SpellDefinition SPAN;
    public static SpellDefinition DISPEL;
    public static SpellDefinition CONSECRATION;

    public static final int INSTANT = 1;

    // --- Ids of the spells whose scrolls bind to a marked block. ---

    public static Identifier recallId() {
        // Each of these four helpers builds a fresh Identifier on every call, from a literal that
        // must equal the path passed to define in bootstrap(). For example, "recall" here matches
        // the RECALL definition. bindsToMarks relies on that match. If a path in bootstrap() is
        // renamed without changing its helper, bindsToMarks quietly returns false for that spell,
        // with no error.
        return Identifier.fromNamespaceAndPath("jrhmagic", "recall");
    }

    public static Identifier transvectionId() {
        return Identifier.fromNamespaceAndPath("jrhmagic", "transvection");
    }

    /**
     * The literal "gate_travel" is also written out a second time, in Waygate's scroll catalyst
     * inside bootstrap(). This helper, that catalyst and the Gate Travel path all have to change
     * together.
     */
    public static Identifier gateId() {
        return Identifier.fromNamespaceAndPath("jrhmagic", "gate_travel");
    }

    public static Identifier waygateId() {
        return Identifier.fromNamespaceAndPath("jrhmagic", "waygate");
    }

    /**
     * The private constructor means the class is never instantiated; it only holds static state.
     */
    private Spells() {
    }

    /** Defines the built-in spells. Call once, after ModItems.register(): every reagent list below runs
     *  through {@link #reagent}, which needs the reagent items to exist. */
    public static void bootstrap() {
        // Arguments run: path, display name, circle, reagents, optional catalysts, xp requirement,
        // xp cost, cast ticks, interruptible, description, tint, effect. Each call evaluates its
        // reagent list before anything is stored. Because reagent() throws when ModItems has not
        // filled REAGENTS, a bootstrap() that runs too early fails on this first spell with BY_ID
        // still empty. A second bootstrap() also fails here, because defineWithSpecs throws on the
        // witchlight id that is already present.
        WITCHLIGHT = define("witchlight", "Witchlight", 1,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.QUICKSILVER)),
                3, 1, CastTime.CIRCLE_1, true,
                "Sets a cold light on the block you face. Fades after five minutes.",
                0xFFFFE9A8, new WitchlightEffect());
        // Repeated reagents are kept as separate entries. Tinder's list is two items, and both are
        // the BRIMSTONE reagent item.
        TINDER = define("tinder", "Tinder", 1,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE)),
                3, 1, CastTime.CIRCLE_1, true,
                "Sets alight the block face you look upon, up to sixteen paces off.",
                0xFFFF8A3D, new TinderEffect());
        DOUSE = define("douse", "Douse", 1,
                List.of(reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.NATRON)),
                3, 1, CastTime.CIRCLE_1, true,
                "Snuffs the flames on you and about you, three paces round.",
                0xFF7FC8E8, new DouseEffect());
        VERDURE = define("verdure", "Verdure", 1,
                List.of(reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.THERIAC)),
                3, 1, CastTime.CIRCLE_1, true,
                "Quickens what already grows about you, five paces round.",
                0xFF8FD46A, new VerdureEffect());
        // The xp pair follows the circle in every call: the cost equals the circle, and the
        // requirement runs 1→3, 2→5, 3→8, 4→12, 5→16, 6→20, 7→30, 8→40. Beckon, at circle 2,
        // therefore passes 5 and 2, together with CastTime.CIRCLE_2.
        BECKON = define("beckon", "Beckon", 2,
                List.of(reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER),
                        reagent(Reagent.GALLOWSROOT)),
                5, 2, CastTime.CIRCLE_2, true,
                "Calls loose things to your feet, twelve paces round.",
                0xFFB9A7E0, new BeckonEffect());
        // Mend Flesh, Rime, Snare and Firebolt reuse Beckon's circle-2 values (5, 2,
        // CastTime.CIRCLE_2, interruptible). They differ only in reagents, text, tint and effect.
        MEND_FLESH = define("mend_flesh", "Mend Flesh", 2,
                List.of(reagent(Reagent.THERIAC), reagent(Reagent.THERIAC), reagent(Reagent.NATRON)),
                5, 2, CastTime.CIRCLE_2, true,
                "Knits the wounds of another. The restless dead it unmakes instead.",
                0xFFE8748C, new MendFleshEffect());
        RIME = define("rime", "Rime", 2,
                List.of(reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.QUICKSILVER)),
                5, 2, CastTime.CIRCLE_2, true,
                "Wraps a creature in killing cold. It slows any creature; against those who wield weapons it slows their blows besides.",
                0xFF9FD8F0, new RimeEffect());
        SNARE = define("snare", "Snare", 2,
                List.of(reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.HENBANE)),
                5, 2, CastTime.CIRCLE_2, true,
                "Roots a creature for 4 seconds. It cannot move under its own power, but can still be knocked back, pushed, and will fall normally -- and remains rooted wherever it lands.",
                0xFF6B8E3A, new SnareEffect());
        // FIREBOLT is declared second among the fields but registered here, after Snare. Its place
        // in all() follows this call, not the field list.
        FIREBOLT = define("firebolt", "Firebolt", 2,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.QUICKSILVER)),
                5, 2, CastTime.CIRCLE_2, true,
                "Looses a bolt of fire that burns the first thing it strikes.",
                0xFFFF7A3C, new FireboltEffect());
        // Three entries of one reagent kind: the list holds the QUICKSILVER item three times.
        UPDRAFT = define("updraft", "Updraft", 3,
                List.of(reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER)),
                8, 3, CastTime.CIRCLE_3, true,
                "Throws you four blocks into the air and lets you down gently. Needs no aim and cannot miss. Casting again while still aloft renews the descent rather than doubling it.",
                0xFFBFE3F2, new UpdraftEffect());
        // Long descriptions are joined with + across source lines. Since every part is a string
        // literal, Java folds them into one constant string at compile time.
        FARSIGHT = define("farsight", "Farsight", 3,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.NATRON), reagent(Reagent.THERIAC)),
                8, 3, CastTime.CIRCLE_3, true,
                "Outlines every living thing within thirty-two blocks, through stone and through the dark. " +
                        "It does them no harm and does not anger them -- they will never know they were seen.",
                0xFFE8E0B8, new FarsightEffect());
        // This is the first spell with catalysts. It uses the plain-item define overload, which
        // passes List.of(Items.OBSIDIAN) through Catalyst.allOf. The values 16 and 5 are the
        // circle-5 pair.
        MARK = define("mark", "Mark", 5,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.NATRON)),
                List.of(Items.OBSIDIAN), 16, 5, CastTime.CIRCLE_5, true,
                "Sets a sigil into a block, which hardens it against pick and blast alike and leaves it " +
                        "faintly lit. A Recall Scroll touched to a marked block binds itself there. " +
                        "Breaking the block unmakes the sigil.",
                0xFFB39DDB, new MarkEffect());
        SNOW_SENTINEL = define("snow_sentinel", "Snow Sentinel", 3,
                List.of(reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.GALLOWSROOT)),
                8, 3, CastTime.CIRCLE_3, true,
                "Calls two snow sentinels to stand beside you for two minutes, then let them go. They "
                        + "pelt what is hostile and leave nothing behind -- no snow underfoot, and nothing "
                        + "to gather when they depart or when they fall.",
                0xFFE4F1F8, new SnowSentinelEffect());
        // The path "recall" is what recallId() rebuilds. That equality is the only thing that
        // makes bindsToMarks true for this definition.
        RECALL = define("recall", "Recall", 6,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER), reagent(Reagent.THERIAC)),
                List.of(Items.ENDER_EYE), 20, 6, CastTime.CIRCLE_6, true,
                "Carries you to the place this scroll is bound to, so long as it lies in the world you "
                        + "now stand in. A new scroll is unbound: touch it to a marked block to fix it there. "
                        + "Once bound it will carry you even if the mark is long gone. For a place in another "
                        + "world you need Transvection.",
                0xFF7E57C2, new RecallEffect());
        // The path "transvection" must equal the literal in transvectionId(). Like Recall, its
        // single ENDER_EYE catalyst goes through Catalyst.allOf.
        TRANSVECTION = define("transvection", "Transvection", 7,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER),
                        reagent(Reagent.HENBANE)),
                List.of(Items.ENDER_EYE), 30, 7, CastTime.CIRCLE_7, true,
                "Carries you to the place this scroll is bound to, across worlds if need be. It binds to "
                        + "a marked block exactly as a Recall Scroll does, and it will carry you even if the "
                        + "mark is long gone.",
                0xFF5E35B1, new TransvectionEffect());
        // The field name GATE_TRAVEL, the path "gate_travel" and the effect class GateEffect do
        // not share one name. The path is what gateId() and Waygate's scroll catalyst must match.
        GATE_TRAVEL = define("gate_travel", "Gate Travel", 8,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER),
                        reagent(Reagent.GALLOWSROOT), reagent(Reagent.NATRON)),
                List.of(Items.ENDER_EYE), 40, 8, CastTime.CIRCLE_8, true,
                "Opens a standing gate where you are, onto the place this scroll is bound to, across "
                        + "worlds if need be. It stands for a minute and carries whatever walks into it -- "
                        + "you, your beasts, and whatever is chasing you. It binds to a marked block as the "
                        + "other travel scrolls do.",
                0xFF4527A0, new GateEffect());
        // Sanctuary passes the same tint literal as Recall, and Soul Tether below uses it too.
        // Only ids are checked for uniqueness, not tints or display names.
        SANCTUARY = define("sanctuary", "Sanctuary", 6,
                List.of(reagent(Reagent.NATRON), reagent(Reagent.NATRON), reagent(Reagent.NATRON),
                        reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.QUINTESSENCE)),
                List.of(Items.WITHER_SKELETON_SKULL), 20, 6, CastTime.CIRCLE_6, true,
                "Raises a warding stone. For a quarter of an hour nothing hostile will spawn within "
                        + "twenty-four paces of it, nor set foot across that line from outside, nor shoot "
                        + "across it. What was already within is left where it stands -- so raise it on "
                        + "ground you have cleared.",
                0xFF7E57C2, new SanctuaryEffect());
        // Iron Sentinel and Tremor share Sanctuary's circle-6 values: 20, 6 and CastTime.CIRCLE_6.
        IRON_SENTINEL = define("iron_sentinel", "Iron Sentinel", 6,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.GALLOWSROOT),
                        reagent(Reagent.GALLOWSROOT), reagent(Reagent.QUICKSILVER), reagent(Reagent.THERIAC)),
                List.of(Items.IRON_BLOCK), 20, 6, CastTime.CIRCLE_6, true,
                "Calls an iron sentinel to stand with you for five minutes. It sets upon what is hostile "
                        + "and never upon you or anything of yours. It cannot be mended, kept or coaxed away, "
                        + "and it leaves no iron behind it -- neither when it goes nor when it falls.",
                0xFFB0BEC5, new IronSentinelEffect());
        TREMOR = define("tremor", "Tremor", 6,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.QUICKSILVER)),
                List.of(Items.OBSIDIAN), 20, 6, CastTime.CIRCLE_6, true,
                "Strikes the ground and sends it out from you, twelve paces every way. What stands on it "
                        + "is thrown up and back, hurt, and left reeling for three seconds. It passes under "
                        + "anything in the air or in the water, and it never touches you or anything of "
                        + "yours. It breaks no ground.",
                0xFF8D6E63, new TremorEffect());
        // Cataclysm uses the circle-7 pair 30 and 7. Its single BLAZE_ROD catalyst is converted
        // through Catalyst.allOf.
        CATACLYSM = define("cataclysm", "Cataclysm", 7,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.BRIMSTONE), reagent(Reagent.NITRE), reagent(Reagent.NITRE),
                        reagent(Reagent.QUINTESSENCE)),
                List.of(Items.BLAZE_ROD), 30, 7, CastTime.CIRCLE_7, true,
                "Tremor's elder. Sixteen paces of ground heave at once: what stands on them is thrown, "
                        + "badly hurt, and left reeling for five seconds. It passes under anything in the "
                        + "air, it never touches you or anything of yours, and for all its noise it breaks "
                        + "not one block.",
                0xFF6D4C41, new CataclysmEffect());
        // This call switches to defineWithSpecs because its catalyst is a Catalyst built by
        // Catalyst.potionOfHealingII() rather than a plain Item, which the plain-item overloads
        // cannot express. Aegis, Undying and Waygate are the only other spells here that call
        // defineWithSpecs directly.
        SOUL_TETHER = defineWithSpecs("soul_tether", "Soul Tether", 7,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.THERIAC), reagent(Reagent.THERIAC), reagent(Reagent.HENBANE),
                        reagent(Reagent.GALLOWSROOT)),
                List.of(Catalyst.potionOfHealingII()), 30, 7, CastTime.CIRCLE_7, true,
                "Binds your soul to this place for half an hour. Should you die inside that window you "
                        + "will rise here instead, half-whole and carrying everything you had -- and the "
                        + "tether is spent. Cast it again and the older tether lets go.",
                0xFF7E57C2, new SoulTetherEffect());
        // The catalyst is a Catalyst.unenchanted spec wrapping the diamond chestplate item. What
        // that spec accepts is decided in Catalyst, not in this registry.
        AEGIS = defineWithSpecs("aegis", "Aegis", 7,
                List.of(reagent(Reagent.NATRON), reagent(Reagent.NATRON), reagent(Reagent.NATRON),
                        reagent(Reagent.THERIAC), reagent(Reagent.THERIAC), reagent(Reagent.QUICKSILVER),
                        reagent(Reagent.QUINTESSENCE)),
                List.of(Catalyst.unenchanted(Items.DIAMOND_CHESTPLATE)), 30, 7, CastTime.CIRCLE_7, true,
                "For half a minute you and everyone standing with you take two blows in every five less. "
                        + "It settles on whoever is within sixteen paces when you cast it and goes with them "
                        + "wherever they run.",
                0xFF90CAF9, new AegisEffect());
        // Empyrean Fall uses the circle-8 values 40, 8 and CastTime.CIRCLE_8, as do Stasis,
        // Waygate, Gate Travel and Consecrated Ground.
        EMPYREAN_FALL = define("empyrean_fall", "Empyrean Fall", 8,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.BRIMSTONE), reagent(Reagent.NITRE), reagent(Reagent.NITRE),
                        reagent(Reagent.QUICKSILVER), reagent(Reagent.QUINTESSENCE)),
                List.of(Items.NETHER_STAR), 40, 8, CastTime.CIRCLE_8, true,
                "Calls five falling stars down onto a place up to forty-eight paces off. They strike one "
                        + "a second for five seconds, each searing eight paces about it and setting alight "
                        + "what it catches. It breaks no ground and leaves no fire behind, and it never "
                        + "touches you or anything of yours.",
                0xFFFFC107, new EmpyreanFallEffect());
        // This is the only spell here that passes a bare number (10) for cast ticks instead of a
        // CastTime constant. It is also the only one that passes false for interruptible. At the
        // game's 20 ticks per second, 10 ticks is the half second the description states. Its
        // mixed list of four Catalyst specs is why it calls defineWithSpecs.
        UNDYING = defineWithSpecs("undying", "Undying", 8,
                List.of(reagent(Reagent.THERIAC), reagent(Reagent.THERIAC), reagent(Reagent.THERIAC),
                        reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.NATRON), reagent(Reagent.HENBANE)),
                List.of(Catalyst.potionOfHealingII(), Catalyst.of(Items.MILK_BUCKET), Catalyst.of(Items.GHAST_TEAR),
                        Catalyst.of(Items.NETHER_STAR)),
                40, 8, 10, false,
                "Whole again in an instant: every hurt closed, every affliction lifted, and five seconds "
                        + "in which nothing can touch you. It is cast in half a second and cannot be shaken "
                        + "loose, because it is for the moment you are already being struck. It works on you "
                        + "and on nobody else.",
                0xFFFFF59D, new UndyingEffect());
        // This call passes two plain catalyst items, and define hands both of them, in this order,
        // to Catalyst.allOf.
        STASIS = define("stasis", "Stasis", 8,
                List.of(reagent(Reagent.HENBANE), reagent(Reagent.HENBANE), reagent(Reagent.HENBANE),
                        reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER), reagent(Reagent.NATRON),
                        reagent(Reagent.NATRON), reagent(Reagent.QUINTESSENCE)),
                List.of(Items.GHAST_TEAR, Items.POISONOUS_POTATO), 40, 8, CastTime.CIRCLE_8, true,
                "Every hostile thing within sixteen paces is held fast for ten seconds. It cannot come at "
                        + "you and it cannot fix on you -- though it can still watch you go. It has no hold at "
                        + "all on the greatest creatures, and none on anything of yours.",
                0xFFB3E5FC, new StasisEffect());
        // The Gate Travel scroll catalyst is built from a literal id that must stay equal to
        // gateId() and to the path registered above. The spell's own path "waygate" equals
        // waygateId(), so bindsToMarks also covers Waygate.
        WAYGATE = defineWithSpecs("waygate", "Waygate", 8,
                List.of(reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.QUINTESSENCE), reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER),
                        reagent(Reagent.NATRON), reagent(Reagent.NATRON)),
                List.of(Catalyst.of(Items.NETHER_STAR),
                        Catalyst.scrollOf(Identifier.fromNamespaceAndPath("jrhmagic", "gate_travel"), "Gate Travel"),
                        Catalyst.of(Items.ENDER_EYE), Catalyst.of(Items.PHANTOM_MEMBRANE)),
                40, 8, CastTime.CIRCLE_8, true,
                "Opens a pair of doorways for half an hour -- one where you stand, one at the place this "
                        + "scroll is bound to, across worlds if need be. Each carries whatever walks into it "
                        + "to the other. Break a frame and that end closes early; otherwise both fade "
                        + "together. Dispel will not touch them.",
                0xFF7FE3FF, new WaygateEffect());
        // ring(10, ...) returns forty reagent entries, in this order: ten NATRON, then ten
        // QUINTESSENCE, ten QUICKSILVER and ten THERIAC.
        CONSECRATED_GROUND = define("consecrated_ground", "Consecrated Ground", 8,
                ring(10, Reagent.NATRON, Reagent.QUINTESSENCE, Reagent.QUICKSILVER, Reagent.THERIAC),
                List.of(Items.NETHER_STAR, Items.OBSIDIAN), 40, 8, CastTime.CIRCLE_8, true,
                "Raises a ward-stone that does not fade. Nothing hostile will ever spawn within "
                        + "thirty-two paces of it, nor cross that line from outside, nor shoot across it. "
                        + "No dispelling touches it. It stands until someone breaks the stone, and the "
                        + "ground gives back whatever it stood on.",
                0xFFFFF9C4, new ConsecratedGroundEffect());
        // Ward Sigil, Span, Dispel and Consecration form the circle-4 group, with 12, 4 and
        // CastTime.CIRCLE_4.
        WARD_SIGIL = define("ward_sigil", "Ward Sigil", 4,
                List.of(reagent(Reagent.NATRON), reagent(Reagent.NATRON), reagent(Reagent.NATRON),
                        reagent(Reagent.GALLOWSROOT)),
                12, 4, CastTime.CIRCLE_4, true,
                "Burns a warding glyph into the air against a surface. For five minutes nothing hostile "
                        + "will spawn within eight blocks of it, and anything hostile that wanders in is "
                        + "shoved back out unharmed.",
                0xFF9C6ADC, new WardSigilEffect());
        SPAN = define("span", "Span", 4,
                List.of(reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.NATRON), reagent(Reagent.NATRON)),
                12, 4, CastTime.CIRCLE_4, true,
                "Lays a walkway of conjured planks ahead of you, up to thirty-two long, over air or "
                        + "water alike. It steps over whatever is already there rather than stopping at it, "
                        + "and breaks nothing to make room. Fades after ninety seconds.",
                0xFF7EB0CE, new SpanEffect());
        DISPEL = define("dispel", "Dispel", 4,
                List.of(reagent(Reagent.NATRON), reagent(Reagent.NATRON), reagent(Reagent.QUINTESSENCE)),
                12, 4, CastTime.CIRCLE_4, true,
                "Unmakes every conjured working within twelve blocks -- wards, spans, witchlights -- "
                        + "whoever laid them. What they displaced is put back. Sigils set into stone are "
                        + "untouched; they are not conjured, and this does not reach them.",
                0xFFC0C8D8, new DispelEffect());
        CONSECRATION = define("consecration", "Consecration", 4,
                List.of(reagent(Reagent.NATRON), reagent(Reagent.NATRON), reagent(Reagent.THERIAC), reagent(Reagent.THERIAC)),
                12, 4, CastTime.CIRCLE_4, true,
                "A burst of clean light for eight blocks about you. It sears the undead and passes "
                        + "through everything else without touching it -- and it never touches you.",
                0xFFFFF3C4, new ConsecrationEffect());
        // Summon Familiar is registered after the circle-4 group, although its field sits earlier.
        // Registration order decides where it lands in all(), not field order or circle.
        SUMMON_FAMILIAR = define("summon_familiar", "Summon Familiar", 5,
                List.of(reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.THERIAC),
                        reagent(Reagent.QUINTESSENCE)),
                List.of(Items.RABBIT_FOOT), 16, 5, CastTime.CIRCLE_5, true,
                "Calls a spectral wolf to your side for three minutes. It follows you, sets upon what "
                        + "sets upon you, and cannot be hurt by your own hand. It cannot be fed, tamed or "
                        + "kept, and it leaves nothing behind.",
                0xFFB8C6D8, new SummonFamiliarEffect());
        // Blight has a single plain catalyst item, so it goes through the plain-item define
        // overload.
        BLIGHT = define("blight", "Blight", 5,
                List.of(reagent(Reagent.HENBANE), reagent(Reagent.HENBANE), reagent(Reagent.HENBANE)),
                List.of(Items.WITHER_ROSE), 16, 5, CastTime.CIRCLE_5, true,
                "Withers one living creature you can see, rotting it from within for eight seconds. " +
                        "It has no power at all over the undead -- they are already what it would make of them.",
                0xFF4A3B2A, new BlightEffect());
        // Pacify has no catalyst argument, so the short define overload gives it an empty catalyst
        // list.
        PACIFY = define("pacify", "Pacify", 5,
                List.of(reagent(Reagent.THERIAC), reagent(Reagent.THERIAC), reagent(Reagent.NATRON), reagent(Reagent.NATRON)),
                16, 5, CastTime.CIRCLE_5, true,
                "Every hostile creature within ten blocks forgets its quarrel with you for twenty " +
                        "seconds. Strike one and that one remembers at once. A way out, not a way to win.",
                0xFFC8B8E8, new PacifyEffect());
        // Delve is circle 1 but takes five reagents, so the reagent count is not tied to the
        // circle. Only the xp pair (3, 1) and CastTime.CIRCLE_1 follow the circle.
        DELVE = define("delve", "Delve", 1,
                List.of(reagent(Reagent.GALLOWSROOT), reagent(Reagent.GALLOWSROOT), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.BRIMSTONE), reagent(Reagent.QUICKSILVER)),
                3, 1, CastTime.CIRCLE_1, true,
                "Opens a passage three wide and three tall, twelve paces into the earth ahead of you. It "
                        + "parts ordinary stone and soil and nothing else -- it will not touch ore, and it "
                        + "leaves you not so much as a pebble to carry. Anything standing in its path is "
                        + "shoved aside, save the great powers.",
                0xFF8C7A5E, new DelveEffect());
        FIRESTORM = define("firestorm", "Firestorm", 5,
                List.of(reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.BRIMSTONE), reagent(Reagent.QUICKSILVER)),
                16, 5, CastTime.CIRCLE_5, true,
                "Sets eight paces of ground roaring for six seconds, up to twenty-four paces off. It "
                        + "burns everything caught inside but never you -- and it leaves not a single flame "
                        + "behind it.",
                0xFFFF6A2A, new FirestormEffect());
        // Clearing, Rainfall and Tempest are three separate entries; nothing in this registry
        // links them to each other.
        CLEARING = define("clearing", "Clearing", 3,
                List.of(reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER), reagent(Reagent.NATRON)),
                8, 3, CastTime.CIRCLE_3, true,
                "Stills the rain and the thunder overhead, and holds the sky open for five minutes. "
                        + "The whole world shares one sky, so the calm is everyone's -- and you may not "
                        + "call on it again until as long again has passed.",
                0xFFBFE3F5, new ClearingEffect());
        RAINFALL = define("rainfall", "Rainfall", 3,
                List.of(reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.THERIAC)),
                8, 3, CastTime.CIRCLE_3, true,
                "Draws rain across the sky for five minutes, and no thunder with it. Cast into a tempest "
                        + "it settles the storm into ordinary rain.",
                0xFF6E97C4, new RainfallEffect());
        TEMPEST = define("tempest", "Tempest", 5,
                List.of(reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.NITRE), reagent(Reagent.BRIMSTONE),
                        reagent(Reagent.QUICKSILVER)),
                16, 5, CastTime.CIRCLE_5, true,
                "Calls a thunderstorm for three minutes -- shorter than the lesser weather spells, "
                        + "because a storm is the heaviest thing you can put on everyone else's sky. "
                        + "The lightning is the sky's own; this spell aims none of it.",
                0xFF4A5570, new TempestEffect());
        // This is the last call, so Mirror Image is the last built-in entry in all(). After it,
        // count() is 40, before any test registration.
        MIRROR_IMAGE = define("mirror_image", "Mirror Image", 6,
                List.of(reagent(Reagent.QUICKSILVER), reagent(Reagent.QUICKSILVER), reagent(Reagent.QUINTESSENCE),
                        reagent(Reagent.HENBANE)),
                20, 6, CastTime.CIRCLE_6, true,
                "Sets a double of yourself in your place for fifteen seconds. Everything hostile within "
                        + "sixteen paces turns on it instead of you -- but never your own creatures. It "
                        + "cannot be hurt, it strikes nothing, and it leaves nothing behind.",
                0xFFB6A8D8, new MirrorImageEffect());
    }

    /** Each reagent kind repeated {@code each} times, kinds in the given order. */
    private static List<Item> ring(int each, Reagent... kinds) {
        // The list is pre-sized to its final length, for example 10 × 4 = 40 for Consecrated
        // Ground. An each of zero, or no kinds, gives an empty list. A negative each with at least
        // one kind makes the ArrayList constructor throw IllegalArgumentException.
        List<Item> out = new ArrayList<>(each * kinds.length);
        for (Reagent kind : kinds) {
            for (int i = 0; i < each; i++) {
                // Every entry is looked up through reagent(), once per copy. A reagent item
                // missing from ModItems therefore throws here just as it does in the hand-written
                // lists.
                out.add(reagent(kind));
            }
        }
        // List.copyOf returns an unmodifiable list, matching the List.of lists written out in
        // bootstrap().
        return List.copyOf(out);
    }

    /**
     * This overload is for spells without catalysts. It supplies an empty List.of() and passes
     * every other argument through unchanged.
     */
    private static SpellDefinition define(
            String path,
            String displayName,
            int circle,
            List<Item> reagents,
            int xpRequirement,
            int xpCost,
            int castTicks,
            boolean interruptible,
            String description,
            int tint,
            SpellEffect effect
    ) {
        return define(path, displayName, circle, reagents, List.of(), xpRequirement, xpCost, castTicks,
                interruptible, description, tint, effect);
    }

    /**
     * This overload is for catalysts given as plain items. Catalyst.allOf turns the item list into
     * the List<Catalyst> that defineWithSpecs takes, and every other argument is kept as given.
     */
    private static SpellDefinition define(
            String path,
            String displayName,
            int circle,
            List<Item> reagents,
            List<Item> catalysts,
            int xpRequirement,
            int xpCost,
            int castTicks,
            boolean interruptible,
            String description,
            int tint,
            SpellEffect effect
    ) {
        return defineWithSpecs(path, displayName, circle, reagents, Catalyst.allOf(catalysts),
                xpRequirement, xpCost, castTicks, interruptible, description, tint, effect);
    }

    /**
     * Registers a spell whose catalysts are given as full {@link Catalyst} specs rather than plain items.
     * Throws if a spell with the same id is already registered.
     */
    private static SpellDefinition defineWithSpecs(
            String path,
            String displayName,
            int circle,
            List<Item> reagents,
            List<Catalyst> catalysts,
            int xpRequirement,
            int xpCost,
            int castTicks,
            boolean interruptible,
            String description,
            int tint,
            SpellEffect effect
    ) {
        // Every spell id is built in the jrhmagic namespace, and only the path varies. Two spells
        // with the same path therefore collide in BY_ID.
        Identifier id = Identifier.fromNamespaceAndPath("jrhmagic", path);
        // The definition is built before the duplicate check, so a rejected duplicate still
        // constructs a SpellDefinition but never stores it.
        SpellDefinition spell = new SpellDefinition(id, displayName, circle, reagents, catalysts,
                xpRequirement, xpCost, castTicks, interruptible, description, tint, effect);
        // For a taken id, putIfAbsent returns the existing entry and leaves it in place, so the
        // first definition wins and this call throws instead of overwriting. When the throw comes
        // from inside bootstrap(), the caller's field assignment never runs.
        if (BY_ID.putIfAbsent(id, spell) != null) {
            throw new IllegalStateException("duplicate spell id " + id);
        }
        return spell;
    }

    /** Whether scrolls of this spell bind to a marked block: Recall, Transvection, Gate Travel and Waygate. */
    public static boolean bindsToMarks(SpellDefinition spell) {
        // A null spell yields false instead of a NullPointerException. Matching uses id equality,
        // not object identity. So a test definition registered under one of these four ids, after
        // the built-in entry has been unregistered, is also treated as binding.
        return spell != null && (
                spell.id().equals(recallId()) || spell.id().equals(transvectionId())
                        || spell.id().equals(gateId()) || spell.id().equals(waygateId()));
    }

    private static Item reagent(Reagent reagent) {
        // REAGENTS is filled by ModItems.register(). A null here comes either from that call not
        // having run or from a reagent it did not add, and both cases are reported with the same
        // ordering message.
        Item item = ModItems.REAGENTS.get(reagent);
        if (item == null) {
            throw new IllegalStateException("Spells.bootstrap() ran before ModItems.register(): " + reagent);
        }
        return item;
    }

    /** Returns the spell for {@code id}, or {@code null} if no such spell is registered. */
    public static SpellDefinition get(Identifier id) {
        // The explicit null guard lets callers pass an absent id straight through without touching
        // the map. An unknown id also returns null, so callers must check the result.
        return id == null ? null : BY_ID.get(id);
    }

    /** Unmodifiable view of every registered spell, in registration order. */
    public static Collection<SpellDefinition> all() {
        // The wrapper blocks changes through the returned collection, but it is a live view.
        // Spells added or removed later, including through the test hooks, appear in it. Changing
        // the registry while iterating can make the map's fail-fast iterator throw
        // ConcurrentModificationException.
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    /// TEST HOOK. Registers {@code spell} into the live registry. Returns {@code false} (and registers
    /// nothing) if a spell with the same id already exists. Pair with
    /// {@link #unregisterForTesting(Identifier)} on the same id.
    public static boolean registerForTesting(SpellDefinition spell) {
        // The check runs first, so an existing entry, whether built-in or an earlier test spell,
        // is never replaced. Unlike defineWithSpecs, a clash is reported as false rather than
        // thrown. A null spell throws NullPointerException at spell.id().
        if (BY_ID.containsKey(spell.id())) {
            return false;
        }
        // The new spell goes to the end of the registration order, after every entry already
        // present, and shows up there in all().
        BY_ID.put(spell.id(), spell);
        return true;
    }

    /** Undoes {@link #registerForTesting(SpellDefinition)}. Returns {@code true} if it was present. */
    public static boolean unregisterForTesting(Identifier id) {
        // Any id can be removed, not only test ones. Unregistering a built-in id leaves its public
        // field still holding the definition, while get and all no longer return it. A null id
        // finds nothing and returns false.
        return BY_ID.remove(id) != null;
    }

    /** Number of registered spells. */
    public static int count() {
        // Built-in and test entries are counted alike. The result is 0 before bootstrap() and 40
        // right after it.
        return BY_ID.size();
    }
}
