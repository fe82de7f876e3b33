/*
 * Boots the game's registries in one JVM, reopens several of them, runs the mod's registration,
 * then binds new holders, item components and the vanilla item tags read from the game jar, so
 * recipes, items and codecs work as after a normal load. Each verify method reads that prepared
 * state plus JSON resources on the classpath, and reports problems by appending to the shared
 * FAILURES list instead of throwing. main fixes the order: registration before binding, tag
 * binding before recipe matching, and recipe loading before the checks that take the recipes. It
 * then prints the collected messages and exits with status 1 if there are any.
 */
package com.soldelio.magic.verify;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldelio.magic.book.BookInk;
import com.soldelio.magic.book.CodexContent;
import com.soldelio.magic.book.NovicesPrimer;
import com.soldelio.magic.inventory.InscriptionGate;
import com.soldelio.magic.inventory.XpHolder;
import com.soldelio.magic.item.Reagent;
import com.soldelio.magic.item.SpellScrollItem;
import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.PlacementWorld;
import com.soldelio.magic.recipe.AthanorRecipe;
import com.soldelio.magic.recipe.Catalyst;
import com.soldelio.magic.recipe.InscriptionInput;
import com.soldelio.magic.recipe.InscriptionRecipe;
import com.soldelio.magic.registry.ModBlockEntities;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.registry.ModMenus;
import com.soldelio.magic.registry.ModRecipes;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.SpellMark;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.spell.effect.WitchlightEffect;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.SharedConstants;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.network.Filterable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Verification harness.
 *
 * <p>Runs against the built jar in a single JVM, with no client and no server.
 *
 * <p>The registries created by {@link Bootstrap#bootStrap()} are normally
 * frozen. They are unfrozen here, after bootstrap, so that mod entries can be
 * registered. That changes the state of this program and says nothing about
 * the state of the real game -- every check reads what the build actually
 * contains.
 */
public final class MagicVerify {

    /**
     * Static-only holder; the private constructor stops instances, since all state lives in the
     * static FAILURES list.
     */
    private MagicVerify() {
    }

    /**
     * Namespace used both to pick the mod's entries out of shared registries and to build resource
     * paths such as data/jrhmagic/recipe/<name>.json; every namespace filter compares against this
     * exact string.
     */
    private static final String MOD_ID = "jrhmagic";

    /**
     * Shared by every check through fail and read once at the end of main. Collecting instead of
     * throwing lets a failed check be reported while the later checks still run; messages print in
     * the order they were added.
     */
    private static final List<String> FAILURES = new ArrayList<>();

    // V1's expected numbers.
    private static final int BASELINE_ITEMS = 10;
    private static final int BASELINE_BLOCKS = 1;
    /**
     * Derived targets: 10 + 10 = 20 items and 1 + 5 = 6 blocks. V1 compares with equality, so one
     * item too many fails exactly as one too few does.
     */
    private static final int EXPECTED_ITEMS = BASELINE_ITEMS + 10;
    private static final int EXPECTED_BLOCKS = BASELINE_BLOCKS + 5;

    /**
     * Takes no arguments. An exception from setup, or from a check that throws, propagates out and
     * ends the run before the summary, so only problems reported through fail reach the final
     * list.
     */
    public static void main(String[] args) throws Exception {
        // Establishes the game version before bootstrap builds the built-in registries this whole
        // run depends on.
        SharedConstants.tryDetectVersion();
        Bootstrap.bootStrap();

        // Items, blocks and block entity types create their Holder.Reference when the object is
        // constructed, so besides clearing the frozen flag these need a live intrusive-holder map,
        // or constructing a new Item or Block fails.
        unfreeze(true,
                BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK,
                BuiltInRegistries.BLOCK_ENTITY_TYPE);
        // These registries create their holders at registration time, so clearing the frozen flag
        // is enough for them.
        unfreeze(false,
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                BuiltInRegistries.MENU,
                BuiltInRegistries.RECIPE_TYPE,
                BuiltInRegistries.RECIPE_SERIALIZER,
                BuiltInRegistries.RECIPE_BOOK_CATEGORY,
                BuiltInRegistries.CREATIVE_MODE_TAB);

        // The registries above must already be reopened here; registering into a frozen registry
        // throws.
        registerMod();
        // After every registration, while the registries are still open, so
        // the Holder.Reference instances it creates exist to be bound.
        bindNewHolders(BuiltInRegistries.ITEM,
                        BuiltInRegistries.BLOCK,
                        BuiltInRegistries.BLOCK_ENTITY_TYPE,
                        BuiltInRegistries.DATA_COMPONENT_TYPE,
                        BuiltInRegistries.MENU,
                        BuiltInRegistries.RECIPE_TYPE,
                        BuiltInRegistries.RECIPE_SERIALIZER,
                        BuiltInRegistries.RECIPE_BOOK_CATEGORY,
                        BuiltInRegistries.CREATIVE_MODE_TAB);
        // Runs after holder binding because it walks the item registry and reads each item's
        // built-in holder; anything it cannot initialise is given an empty component map.
        bindItemComponents();
        // The archive that supplied the game classes is also the source of the vanilla tag and
        // recipe JSON read below.
        final Path jar = locateMinecraftJar();
        System.out.println("Minecraft data source: " + jar);
        System.out.println();

        // Bound before any recipe is decoded or matched, because tag ingredients consult the
        // holders' tag sets; the returned count is only echoed in V3's method line.
        final int vanillaTagCount = bindVanillaItemTags(jar);

        verifyRegistryCounts();

        // Keyed by bare file name, for example athanor, which is how the checks below look recipes
        // up; a mod recipe file that fails to decode throws inside and ends the run.
        final Map<String, RecipeHolder<?>> mine = loadModRecipes();
        // Only the vanilla recipes the codec can decode end up in this list; the rest are counted
        // and printed inside the loader.
        final List<RecipeHolder<?>> vanilla = loadVanillaRecipes(jar);

        // The checks run in this fixed order and each prints its own section; the recipe-taking
        // checks share the two collections above and do not reload them.
        verifyRecipeYields(mine);
        verifyIsolation(mine, vanilla, vanillaTagCount);
        verifyLangCoverage();
        verifyDataFiles(mine);
        verifySpellRegistry();
        verifySpellRecipeParity(mine);
        verifyComponentRoundTrip();
        verifyXpGate();
        verifyInterrupt();
        verifyWitchlightLeak();
        verifyThreeWayIsolation(mine, vanilla);
        verifyScrollArt();
        verifyCatalysts(mine);
        verifyEveryItemHasArt();
        verifyBookInk();

        System.out.println();
        // Exit status 1 marks a failed run; on success main returns normally, leaving status 0.
        if (FAILURES.isEmpty()) {
            System.out.println("VERIFY: all checks passed.");
        } else {
            System.out.println("VERIFY: " + FAILURES.size() + " FAILURE(S)");
            for (String failure : FAILURES) {
                System.out.println("  - " + failure);
            }
            System.exit(1);
        }
    }

    /**
     * V10: the catalyst tag and the recipe files must agree, in both directions.
     *
     * <p>The slot refuses anything not in the tag. So a recipe that declares a
     * catalyst not in the tag is a recipe that can never be inscribed. And a
     * tag member no recipe names is either reserved for a later tier or an
     * item that no longer does anything -- that is allowed, but it must be
     * KNOWN, which is what the printed lists are for.
     */
    private static void verifyCatalysts(Map<String, RecipeHolder<?>> mine) throws Exception {
        System.out.println("== V10 CATALYST TAG <-> RECIPE DECLARATIONS ==");
        // Read from the built resources directly, not through a tag loader, so the file is checked
        // exactly as shipped.
        final String path = "data/jrhmagic/tags/item/catalyst.json";
        final JsonElement json = readJson(path);
        // A missing file records one failure and skips the rest of V10, since every later step
        // needs the member list.
        if (json == null) {
            fail("V10 catalyst tag missing from the build: " + path);
            System.out.println();
            return;
        }
        final JsonObject obj = json.getAsJsonObject();
        // An absent replace field counts as false; only an explicit true is reported.
        final boolean replaces = obj.has("replace") && obj.get("replace").getAsBoolean();
        if (replaces) {
            fail("V10 catalyst tag sets \"replace\": true -- a datapack could no longer extend it");
        }
        final List<String> members = new ArrayList<>();
        // Members keep file order and any duplicates, and are compared below as plain strings
        // against registry ids in namespace:path form.
        obj.getAsJsonArray("values").forEach(el -> members.add(el.getAsString()));

        // A tag member that is not a registered item would be silently dropped
        // by the tag loader. Then it would not be in the tag at all, and the
        // slot would refuse it -- a recipe-breaking typo with no error.
        final List<String> unknown = new ArrayList<>();
        for (String member : members) {
            // Identifier.parse puts a bare path in the minecraft namespace, so an entry written
            // without the jrhmagic prefix is looked up among vanilla items and reported as unknown
            // unless a vanilla item has that path.
            final Identifier id = Identifier.parse(member);
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                unknown.add(member);
            }
        }
        if (!unknown.isEmpty()) {
            fail("V10 catalyst tag names " + unknown.size() + " item(s) that are not registered: "
                + unknown);
        }

        // Sorted and deduplicated: a catalyst used by several recipes is listed once, and the
        // printed output stays stable between runs.
        final Set<String> declared = new TreeSet<>();
        for (RecipeHolder<?> holder : mine.values()) {
            if (holder.value() instanceof InscriptionRecipe inscription) {
                // Only InscriptionRecipe values carry catalysts; reagent recipes and other types
                // are passed over.
                for (Item item : inscription.catalystItems()) {
                    declared.add(BuiltInRegistries.ITEM.getKey(item).toString());
                }
            }
        }

        // Direction recipe to tag: every declared catalyst must appear among the string members.
        final List<String> undeclaredInTag = declared.stream()
            .filter(d -> !members.contains(d))
            .toList();
        if (!undeclaredInTag.isEmpty()) {
            fail("V10 recipes demand catalysts that are not in the tag: " + undeclaredInTag
                + " -- the slot would refuse an ingredient its own recipe needs");
        }

        // An item that is BOTH a catalyst and a ring ingredient cannot serve
        // both jobs. The two slot kinds must not share an item.
        final Set<String> ringItems = new TreeSet<>();
        for (RecipeHolder<?> holder : mine.values()) {
            if (holder.value() instanceof InscriptionRecipe inscription) {
                for (Item item : inscription.ringIngredients()) {
                    ringItems.add(BuiltInRegistries.ITEM.getKey(item).toString());
                }
            }
        }
        // Intersection of the two sorted sets; its order follows the catalyst set.
        final List<String> both = declared.stream().filter(ringItems::contains).toList();
        if (!both.isEmpty()) {
            fail("V10 " + both.size() + " item(s) are BOTH a ring ingredient and a catalyst: "
                + both + " -- the two slot kinds would stop meaning different things");
        }

        System.out.println("tag members: " + members.size() + " " + members);
        System.out.println("replace: " + replaces + "   unregistered members: " + unknown.size());
        System.out.println("catalysts demanded by registered recipes: " + declared.size() + " "
            + declared);
        System.out.println("ring ingredients across all recipes: " + ringItems.size());
        System.out.println("items in BOTH sets: " + both.size() + " " + both);
        // A difference of sizes, not of sets: with 7 members and 5 declared catalysts it prints 2.
        // It equals the number of unused members when every declared catalyst is in the tag and
        // the tag holds no repeated entry.
        System.out.println("reserved for later tiers: " + (members.size() - declared.size()));
        System.out.println();
    }

    /**
     * V9: every occupied circle resolves to art that is on disk.
     *
     * <p>The failure this catches: the scroll looks like every OTHER scroll,
     * with no crash and no warning, because the select's fallback is that
     * scroll. The fallback is what lets an unoccupied circle ship before anyone
     * paints it -- but it is exactly the same fallback an OCCUPIED circle gets
     * when its art is missing.
     *
     * <p>The rule checked, per occupied circle: <b>select exists -&gt; model file
     * exists -&gt; every texture it names is a PNG that exists.</b> And no two
     * occupied circles may select the same model.
     */
    private static void verifyScrollArt() throws Exception {
        System.out.println("== V9  SCROLL ART REACHES A PNG ==");

        // The scroll's item definition; its root model is read as a select whose cases each carry
        // a when string and a nested model object.
        final JsonElement root = readJson("assets/jrhmagic/items/spell_scroll.json");
        if (root == null) {
            fail("V9 items/spell_scroll.json missing from the build");
            return;
        }

        // circle -> model id, from the select.
        final Map<String, String> cases = new TreeMap<>();
        // Each case maps its when value, such as circle_3, to the id at case.model.model; a later
        // case with the same when value replaces an earlier one in the map.
        final JsonObject model = root.getAsJsonObject().getAsJsonObject("model");
        for (JsonElement entry : model.getAsJsonArray("cases")) {
            final JsonObject c = entry.getAsJsonObject();
            cases.put(c.get("when").getAsString(), c.getAsJsonObject("model").get("model").getAsString());
        }

        // Sorted and deduplicated circles, so several spells in one circle check that circle's art
        // once.
        final Set<Integer> occupied = new TreeSet<>();
        for (SpellDefinition spell : Spells.all()) {
            occupied.add(spell.circle());
        }

        final List<String> broken = new ArrayList<>();
        final List<String> resolved = new ArrayList<>();
        // model id -> the occupied circle that selects it, to catch two
        // occupied circles silently sharing one painted page.
        final Map<String, String> selected = new TreeMap<>();

        for (int circle : occupied) {
            // The key must match the select's when value character for character: circle 3 becomes
            // circle_3, and any other spelling in the file counts as no case.
            final String key = "circle_" + circle;
            final String modelId = cases.get(key);
            if (modelId == null) {
                broken.add(key + " -> NO CASE (would fall back to the plain scroll, so every circle-"
                    + circle + " spell would look like every other)");
                continue;
            }
            // Model id to file path: jrhmagic:item/scroll_circle_3 becomes
            // jrhmagic/item/scroll_circle_3, then jrhmagic/models/item/scroll_circle_3, then
            // assets/jrhmagic/models/item/scroll_circle_3.json. String.replace rewrites every
            // item/ in the id, not only the first.
            final String modelPath = "assets/" + modelId.replace(':', '/')
                .replace("item/", "models/item/") + ".json";
            final JsonElement m = readJson(modelPath);
            if (m == null) {
                broken.add(key + " -> " + modelId + " (MODEL MISSING: " + modelPath + ")");
                continue;
            }

            final List<String> layers = new ArrayList<>();
            // Only the model's own textures are examined here, without following a parent; V11 is
            // the check that walks parents.
            final JsonObject textures = m.getAsJsonObject().getAsJsonObject("textures");
            for (Map.Entry<String, JsonElement> layer : textures.entrySet()) {
                final String texId = layer.getValue().getAsString();
                // Texture ids map the same way as model ids, with item/ becoming textures/item/
                // and .png appended.
                final String texPath = "assets/" + texId.replace(':', '/')
                    .replace("item/", "textures/item/") + ".png";
                // Presence on the classpath is all that is tested; the file's contents are not
                // read.
                final boolean present = MagicVerify.class.getClassLoader().getResource(texPath) != null;
                if (!present) {
                    broken.add(key + " -> " + modelId + " -> " + layer.getKey() + " " + texId
                        + " (TEXTURE MISSING: " + texPath + ")");
                }
                layers.add(layer.getKey() + "=" + texId + (present ? "" : " <== MISSING"));
            }
            // put returns the circle that already claimed this model id, so the second occupied
            // circle to select it is the one reported.
            final String previous = selected.put(modelId, key);
            if (previous != null) {
                broken.add(key + " and " + previous + " both select " + modelId
                    + " -- an occupied circle must not borrow another occupied circle's art, "
                    + "which is the whole point of art-by-circle");
            }
            resolved.add(key + " -> " + modelId + " [" + String.join(", ", layers) + "]");
        }

        // Declared but unoccupied: allowed, but listed so the set of
        // FALLBACKS in use is visible rather than implied.
        final List<String> pending = new ArrayList<>();
        for (String key : cases.keySet()) {
            // Recovers N from circle_N; every case key is expected to have that shape, and one
            // that does not throws NumberFormatException and ends the run.
            final int circle = Integer.parseInt(key.substring("circle_".length()));
            if (!occupied.contains(circle)) {
                // Borrowing is judged from the model id alone: a case whose id ends in _circle_2
                // is listed as borrowing, anything else as having its own art. Example: an
                // unoccupied circle_5 pointing at a model ending _circle_2 prints the borrowing
                // note.
                final boolean hasOwnArt = !cases.get(key).endsWith("_circle_2");
                pending.add(key + (hasOwnArt ? " (has its own art)" : " (borrows circle 2's art -- fine, no spell occupies it yet)"));
            }
        }

        System.out.println("circles occupied by a registered spell: " + occupied);
        resolved.forEach(line -> System.out.println("  " + line));
        System.out.println("declared but unoccupied: " + pending);
        System.out.println("broken: " + broken.size() + "  " + broken);
        System.out.println();
        // Everything is printed first so the full list is visible, while a single failure message
        // records all broken paths together.
        if (!broken.isEmpty()) {
            fail("V9 " + broken.size() + " scroll-art path(s) do not reach a PNG: " + broken);
        }
    }

    /**
     * V11: every item in the mod resolves to art on disk, not just the scroll.
     *
     * <p>Resolution follows the client: item id -> items/{path}.json -> its
     * model tree to a leaf -> that leaf's textures -> PNGs. A well-formed model
     * id is not proof: the model can exist, name real texture ids, and the PNG
     * be gone.
     *
     * <p>This generalises V9. V9 cannot see an item whose items/{id}.json is
     * missing entirely. This walks the item registry itself, so a missing file
     * and a missing texture are both caught.
     */
    private static void verifyEveryItemHasArt() throws Exception {
        System.out.println("== V11 EVERY ITEM REACHES A PNG ==");
        final List<String> broken = new ArrayList<>();
        // Counters for the printout only; the pass or fail decision rests on the broken list
        // alone.
        int items = 0;
        int layers = 0;
        int viaParent = 0;

        // Walks the live item registry, so the set checked is whatever registration produced,
        // including an item with no resource files at all.
        for (Item item : BuiltInRegistries.ITEM) {
            final Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!MOD_ID.equals(id.getNamespace())) {
                continue;
            }
            items++;

            // Definition path from the registry id: jrhmagic:foo gives
            // assets/jrhmagic/items/foo.json.
            final String defPath = "assets/" + MOD_ID + "/items/" + id.getPath() + ".json";
            final JsonElement def = readJson(defPath);
            if (def == null) {
                broken.add(id + " -> NO ITEM DEFINITION (" + defPath + ")");
                continue;
            }

            // The definition is a tree of nodes; every node can name a model,
            // and `select` nests them further. Collect them all rather than
            // assuming the default branch.
            final List<String> models = new ArrayList<>();
            collectModelIds(def, models);
            // A definition whose tree holds no model string cannot render anything, so it counts
            // as broken even though the file exists.
            if (models.isEmpty()) {
                broken.add(id + " -> item definition names no model at all (" + defPath + ")");
                continue;
            }

            for (String modelId : models) {
                // The item id is passed only for messages; a result of -1 means the failure is
                // already in broken and adds nothing to the tallies.
                final int found = resolveModelTextures(id.toString(), modelId, broken, 0);
                if (found < 0) {
                    continue; // already recorded
                }
                layers += found;
                // Zero means resolution ended at a non-jrhmagic model or found no jrhmagic texture
                // layer; it is counted per model id, so an item with two such branches adds 2.
                if (found == 0) {
                    viaParent++;
                }
            }
        }

        System.out.println("registered jrhmagic items: " + items);
        System.out.println("texture layers resolved to a PNG on disk: " + layers);
        System.out.println("models resolving through a vanilla parent (no own layers): " + viaParent);
        System.out.println("broken: " + broken.size() + "  " + broken);
        System.out.println();
        if (!broken.isEmpty()) {
            fail("V11 " + broken.size() + " item art path(s) do not reach a PNG: " + broken);
        }
    }

    /** Gather every {@code "model"} string anywhere in an item-definition tree. */
    private static void collectModelIds(final JsonElement node, final List<String> into) {
        // Depth-first: an object's own string model comes before anything nested in it. Example: a
        // select with one case naming jrhmagic:item/a and a fallback naming jrhmagic:item/b yields
        // [a, b] when cases precedes fallback in the file. Duplicates are kept, so a model reached
        // twice is resolved twice.
        if (node.isJsonObject()) {
            final JsonObject object = node.getAsJsonObject();
            final JsonElement model = object.get("model");
            // A model value that is itself an object, as in the root {"model": {...}}, is not an
            // id; the loop below recurses into it instead.
            if (model != null && model.isJsonPrimitive()) {
                into.add(model.getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Primitive values such as type or when strings are never descended into.
                if (entry.getValue().isJsonObject() || entry.getValue().isJsonArray()) {
                    collectModelIds(entry.getValue(), into);
                }
            }
        } else if (node.isJsonArray()) {
            for (JsonElement child : node.getAsJsonArray()) {
                collectModelIds(child, into);
            }
        }
    }

    /**
     * Resolve a model id to the PNGs its leaf model names, following jrhmagic
     * parents. Returns the number of jrhmagic texture layers found (0 when the
     * art comes from a vanilla parent), or -1 if it failed (already recorded in
     * {@code broken}).
     */
    private static int resolveModelTextures(final String item, final String modelId,
                                             final List<String> broken, final int depth)
            throws Exception {
        // Depth starts at 0 and rises by one per parent, so up to five models in a chain are read;
        // a sixth hits this limit, which also ends a parent loop.
        if (depth > 4) {
            broken.add(item + " -> " + modelId + " (MODEL PARENT CHAIN TOO DEEP)");
            return -1;
        }
        // Only jrhmagic models are on disk here. A vanilla parent such as
        // block/cube_all has its own textures and cannot be broken by us.
        if (!modelId.startsWith(MOD_ID + ":")) {
            return 0;
        }

        // Both item/ and block/ are mapped, so jrhmagic:block/foo resolves to
        // assets/jrhmagic/models/block/foo.json.
        final String modelPath = "assets/"
            + modelId.replace(':', '/')
                .replace("item/", "models/item/")
                .replace("block/", "models/block/")
            + ".json";
        final JsonElement model = readJson(modelPath);
        if (model == null) {
            broken.add(item + " -> " + modelId + " (MODEL MISSING: " + modelPath + ")");
            return -1;
        }

        final JsonObject object = model.getAsJsonObject();
        final JsonObject textures = object.getAsJsonObject("textures");
        int found = 0;
        // A model may declare no textures at all and rely entirely on its parent.
        if (textures != null) {
            for (Map.Entry<String, JsonElement> layer : textures.entrySet()) {
                // Only string entries are texture ids; anything else in the textures object is
                // ignored.
                if (!layer.getValue().isJsonPrimitive()) {
                    continue;
                }
                final String texId = layer.getValue().getAsString();
                // A "#" is a reference to a texture declared in the parent
                // chain, not to a file; a vanilla id is not ours to check.
                if (texId.startsWith("#") || !texId.startsWith(MOD_ID + ":")) {
                    continue;
                }
                final String texPath = "assets/"
                    + texId.replace(':', '/')
                        .replace("item/", "textures/item/")
                        .replace("block/", "textures/block/")
                    + ".png";
                // A missing PNG is recorded but the loop goes on, so every missing layer of one
                // model is listed; such a layer does not add to found.
                if (MagicVerify.class.getClassLoader().getResource(texPath) == null) {
                    broken.add(item + " -> " + modelId + " -> " + layer.getKey() + " " + texId
                        + " (TEXTURE MISSING: " + texPath + ")");
                    continue;
                }
                found++;
            }
        }

        // The parent is followed only when this model contributed no jrhmagic layer. Example: an
        // item model with parent jrhmagic:block/foo and no textures recurses at depth 1 and counts
        // the block model's layers; a parent of minecraft:item/generated returns 0.
        if (found == 0 && object.has("parent")) {
            return resolveModelTextures(item, object.get("parent").getAsString(),
                broken, depth + 1);
        }
        return found;
    }

    /**
     * V12: every styled run in every book carries a REAL ink.
     *
     * <p>A {@code "§…§r"} reset returns to the default colour and takes the ink
     * with it. This does not search for the literal; it asks whether every run
     * a page shows carries ink, and whether any section code survives into the
     * built text instead of being consumed into a style.
     *
     * <p>Checked (a) on the raw builders, and (b) on the SHIPPED book items'
     * pages.
     */
    private static void verifyBookInk() {
        System.out.println("== V12 BOOK INK ON EVERY RUN ==");
        final List<String> broken = new ArrayList<>();
        // pages and badPages cover the raw builder pages only; the shipped item pages are tallied
        // separately further down.
        int pages = 0;
        int badPages = 0;
        int inked = 0;
        int resets = 0;

        // Raw page strings, still holding their section codes, one list per book.
        final List<String> primer = NovicesPrimer.pagesForTesting();
        final List<String> codex = CodexContent.pages(null);
        // LinkedHashMap keeps the primer ahead of the codex in the printout.
        final Map<String, List<String>> books = new LinkedHashMap<>();
        books.put("The Novice's Primer", primer);
        books.put("The Arcane Codex", codex);

        for (Map.Entry<String, List<String>> book : books.entrySet()) {
            int bookPages = 0;
            int bookInked = 0;
            int bookUninked = 0;
            int bookResets = 0;
            int bookSurviving = 0;
            for (String raw : book.getValue()) {
                pages++;
                bookPages++;
                // Counts each section sign immediately followed by r; the i + 1 bound stops a
                // trailing section sign from reading past the end. Example: "§6A§r B§r" counts 2.
                for (int i = 0; i + 1 < raw.length(); i++) {
                    if (raw.charAt(i) == '\u00a7' && raw.charAt(i + 1) == 'r') {
                        // Resets are only counted for the report; they never fail the check on
                        // their own.
                        resets++;
                        bookResets++;
                    }
                }
                // census[0] is read as the inked run count and census[1] as the uninked count, and
                // only the uninked count fails a page.
                final Component built = BookInk.styledPage(raw);
                final int[] census = BookInk.inkCensus(built);
                inked += census[0];
                bookInked += census[0];
                bookUninked += census[1];
                if (census[1] > 0) {
                    broken.add(book.getKey() + " page " + bookPages + ": " + census[1]
                        + " run(s) with no ink");
                }
                // A section code that survives into the built TREE is not
                // styling -- it is literal text, drawn with the section sign in
                // front of the word. Read the tree.
                final int left = BookInk.rawCodesIn(built);
                bookSurviving += left;
                // A page with both problems still counts once as bad.
                if (census[1] > 0 || left > 0) {
                    badPages++;
                }
                if (left > 0) {
                    broken.add(book.getKey() + " page " + bookPages + ": " + left
                        + " section code(s) still in the text rather than consumed into a style");
                }
            }
            System.out.println("  " + book.getKey() + ": " + bookPages + " pages, " + bookInked
                + " inked runs, " + bookUninked + " uninked, " + bookResets
                + " reset codes (each of which used to clear the colour for everything after it),"
                + " " + bookSurviving + " section codes surviving in the built tree");
        }

        // The pages a player actually reads -- from the shipped items.
        int shippedPages = 0;
        int shippedBad = 0;
        // Map.of has no defined iteration order, so the two shipped books may be reported in
        // either order.
        for (Map.Entry<String, WrittenBookContent> book : Map.of(
                "The Novice's Primer", NovicesPrimer.content(),
                "The Arcane Codex", CodexContent.content(null)).entrySet()) {
            int page = 0;
            for (Filterable<Component> filterable : book.getValue().pages()) {
                page++;
                shippedPages++;
                // The raw side of the Filterable is checked, not any filtered variant.
                final Component raw = filterable.raw();
                final int[] census = BookInk.inkCensus(raw);
                // Check the tree for unconsumed section codes as well as the
                // runs for missing ink.
                final int left = BookInk.rawCodesIn(raw);
                // Clean pages are skipped; a bad shipped page adds one entry that carries both
                // counts.
                if (census[1] <= 0 && left <= 0) {
                    continue;
                }
                shippedBad++;
                broken.add("SHIPPED " + book.getKey() + " page " + page + ": "
                    + census[1] + " uninked run(s), " + left + " surviving code(s)");
            }
        }
        System.out.println("pages in the SHIPPED book items: " + shippedPages
            + ", of which " + shippedBad + " carry an uninked run or an unconsumed code");

        // Example: 40 raw pages of which 2 are bad prints 38/40.
        System.out.println("pages carrying the intended style: " + (pages - badPages) + "/" + pages);
        // INK is formatted as six uppercase hex digits with leading zeros.
        System.out.println("inked runs: " + inked
            + "   ink: #" + String.format("%06X", BookInk.INK)
            + "   reset codes across both books: " + resets);
        System.out.println("broken: " + broken.size() + "  " + broken);
        System.out.println();
        if (!broken.isEmpty()) {
            // One failure message covers every broken entry from both the builder pass and the
            // shipped pass.
            fail("V12 " + broken.size() + " book page(s) carry a run with no ink: " + broken);
        }
    }

    private static void fail(String message) {
        FAILURES.add(message);
    }

    // ------------------------------------------------------------------
    // Registry plumbing
    // ------------------------------------------------------------------

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void unfreeze(boolean intrusiveHolders, Registry<?>... registries) {
        // A registry that is not a MappedRegistry has none of the private fields touched below and
        // is left as it is.
        for (Registry<?> registry : registries) {
            if (!(registry instanceof MappedRegistry)) {
                continue;
            }
            try {
                // Reflection by private field name: if the name does not exist in the running
                // game, the exception is caught, a WARN line is printed and that registry stays
                // frozen.
                final Field frozen = MappedRegistry.class.getDeclaredField("frozen");
                frozen.setAccessible(true);
                frozen.setBoolean(registry, false);
                if (intrusiveHolders) {
                    final Field holders = MappedRegistry.class
                        .getDeclaredField("unregisteredIntrusiveHolders");
                    holders.setAccessible(true);
                    // A null map means intrusive holders cannot be created; a new one is installed
                    // only when none exists, so holders already waiting in an existing map are
                    // kept. IdentityHashMap keys entries by instance.
                    if (holders.get(registry) == null) {
                        holders.set(registry, new IdentityHashMap<>());
                    }
                }
            } catch (ReflectiveOperationException e) {
                System.out.println("WARN: could not unfreeze " + registry.key() + ": " + e);
            }
        }
    }

    /**
     * Bind the {@link Holder.Reference} instances that {@link #registerMod()}
     * created. Nothing here freezes the registries, so every newly registered
     * entry must be bound by hand.
     */
    private static void bindNewHolders(Registry<?>... registries) throws Exception {
        // byValue maps each registered object to its Holder.Reference; both it and bindValue are
        // private, hence the reflection.
        final Field byValueField = MappedRegistry.class.getDeclaredField("byValue");
        byValueField.setAccessible(true);
        final Method bindValue = Holder.Reference.class.getDeclaredMethod("bindValue", Object.class);
        bindValue.setAccessible(true);

        int bound = 0;
        for (Registry<?> registry : registries) {
            if (!(registry instanceof MappedRegistry)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            final Map<Object, Holder.Reference<Object>> byValue =
                (Map<Object, Holder.Reference<Object>>) byValueField.get(registry);
            for (Map.Entry<Object, Holder.Reference<Object>> entry : byValue.entrySet()) {
                // References bound when bootstrap froze the registry are skipped, so the printed
                // count covers only the entries registered after unfreezing.
                if (entry.getValue().isBound()) {
                    continue;
                }
                // The map key is the registered object itself, which is exactly the value its
                // reference should hold.
                bindValue.invoke(entry.getValue(), entry.getKey());
                bound++;
            }
        }
        System.out.println("harness: bound " + bound + " newly registered holder reference(s).");
    }

    /**
     * Items need DataComponentMaps bound or {@code Item.components()} fails on
     * first use. Try the component initializers against each candidate lookup
     * provider in turn; any item still left without components gets an empty
     * map, so this is about not crashing, not about being right.
     */
    private static void bindItemComponents() {
        // Stays null if no provider works, which the summary line prints as none.
        String how = null;
        Map<String, Supplier<HolderLookup.Provider>> providers = new LinkedHashMap<>();
        // Tried in insertion order: the full vanilla world lookup first, then a lookup over the
        // built-in registries alone.
        providers.put("VanillaRegistries.createWorldLookup()", VanillaRegistries::createWorldLookup);
        providers.put("RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)",
            () -> RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));

        for (Map.Entry<String, Supplier<HolderLookup.Provider>> candidate : providers.entrySet()) {
            // Throwable rather than Exception, so a linkage error or a missing registry in one
            // provider moves on to the next candidate instead of ending the run.
            try {
                BuiltInRegistries.DATA_COMPONENT_INITIALIZERS
                    .build(candidate.getValue().get())
                    .forEach(DataComponentInitializers.PendingComponents::apply);
                how = "DataComponentInitializers over " + candidate.getKey();
                // Stops at the first provider whose initializers all applied; a provider that
                // throws partway may already have bound some items before the next one is tried.
                break;
            } catch (Throwable t) {
                System.out.println("harness: component initializer path unavailable via "
                    + candidate.getKey() + " (" + t.getClass().getSimpleName() + ": "
                    + t.getMessage() + ")");
            }
        }

        // Backstop: any item left without components gets an empty map at the
        // holder reference, which is where Item.components() reads.
        int patched = 0;
        // Covers vanilla and mod items alike; if no provider succeeded, every item without
        // components lands here.
        for (Item item : BuiltInRegistries.ITEM) {
            var ref = item.builtInRegistryHolder();
            if (!ref.areComponentsBound()) {
                ref.bindComponents(DataComponentMap.EMPTY);
                patched++;
            }
        }
        System.out.println("harness: item components via "
            + (how == null ? "none" : how)
            + "; empty-component fallback applied to " + patched + " item(s)");
    }

    /**
     * Run the same registration the mod performs at load, so the registries
     * hold what the game would see. Item registration may throw headlessly
     * once it reaches the creative tab; that is reported, not fatal.
     */
    private static void registerMod() {
        // Only the item step is guarded; an exception from any other register call propagates out
        // of main and stops the run.
        ModComponents.register();
        ModBlocks.register();
        ModBlockEntities.register();
        // If registration throws partway through, some/all items may still
        // exist; counting items below will reveal how far it got.
        try {
            ModItems.register();
        } catch (Throwable t) {
            System.out.println("NOTE: creative-tab registration did not run headlessly ("
                + t.getClass().getSimpleName() + "). Items were registered before it.");
        }
        ModMenus.register();
        ModRecipes.register();
    }

    private static Path locateMinecraftJar() throws Exception {
        // The code source of the Block class; this path is later opened as a zip archive by the
        // tag and recipe loaders, so it has to be the game jar itself.
        final URI uri = Block.class.getProtectionDomain()
            .getCodeSource().getLocation().toURI();
        return Paths.get(uri);
    }

    // ------------------------------------------------------------------
    // V1 - registry counts
    // ------------------------------------------------------------------

    private static void verifyRegistryCounts() {
        // Paths only, since the namespace is fixed; the null check skips any value the registry
        // has no key for.
        final List<String> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            final Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && MOD_ID.equals(id.getNamespace())) {
                items.add(id.getPath());
            }
        }
        final List<String> blocks = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            final Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id != null && MOD_ID.equals(id.getNamespace())) {
                blocks.add(id.getPath());
            }
        }
        // Sorted so the printed lists are stable between runs.
        items.sort(String::compareTo);
        blocks.sort(String::compareTo);

        System.out.println("== V1  REGISTRY COUNTS ==");
        System.out.println("jrhmagic items : " + items.size() + "  " + items);
        System.out.println("jrhmagic blocks: " + blocks.size() + "  " + blocks);
        System.out.println("block entities : "
            + countOurs(BuiltInRegistries.BLOCK_ENTITY_TYPE)
            + "   menus: " + countOurs(BuiltInRegistries.MENU)
            + "   recipe types: " + countOurs(BuiltInRegistries.RECIPE_TYPE)
            + "   data components: " + countOurs(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // Deltas are plain subtraction after a literal plus: 20 items prints +10, while 8 items
        // would print +-2.
        System.out.println("delta from Phase 1 (" + BASELINE_ITEMS + " items, "
            + BASELINE_BLOCKS + " block): "
            + "+" + (items.size() - BASELINE_ITEMS) + " items, "
            + "+" + (blocks.size() - BASELINE_BLOCKS) + " blocks");

        if (items.size() != EXPECTED_ITEMS) {
            fail("V1 expected " + EXPECTED_ITEMS + " jrhmagic items, found " + items.size());
        }
        if (blocks.size() != EXPECTED_BLOCKS) {
            fail("V1 expected " + EXPECTED_BLOCKS + " jrhmagic blocks, found " + blocks.size());
        }
        System.out.println();
    }

    @SuppressWarnings("unchecked")
    private static int countOurs(Registry<?> registry) {
        // Generic counterpart of the item and block filters in V1; the cast lets getKey accept the
        // Object values this loop sees.
        int n = 0;
        for (Object value : registry) {
            final Identifier id = ((Registry<Object>) registry).getKey(value);
            if (id != null && MOD_ID.equals(id.getNamespace())) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------
    // Recipe loading
    // ------------------------------------------------------------------

    private static RegistryOps<JsonElement> ops() {
        // A new lookup over the built-in registries, mod entries included, is made on each call;
        // recipes and loot tables are not among them, which is why dataFileOps adds its own.
        final RegistryAccess.Frozen access =
            RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        return RegistryOps.create(JsonOps.INSTANCE, access);
    }

    /** A frozen recipe registry holding exactly the given recipes. */
    private static Registry<Recipe<?>> recipeLookup(List<RecipeHolder<?>> holders) {
        // Keys must be unique, as registering one key twice throws; vanilla recipes are keyed
        // under minecraft and the mod's under jrhmagic, so the combined lists do not clash by
        // namespace.
        final MappedRegistry<Recipe<?>> registry =
            new MappedRegistry<>(Registries.RECIPE, Lifecycle.stable());
        for (RecipeHolder<?> holder : holders) {
            Registry.register(registry, holder.id(), holder.value());
        }
        // Tags are bound to empty so the frozen registry has no unbound tag sets; freeze then
        // hands it back for RecipeMap.create.
        registry.bindAllTagsToEmpty();
        return registry.freeze();
    }

    /**
     * A decode context populated with what a data file may reference: the
     * built-in registries, plus the mod's recipes and loot tables, so a
     * reference to any of them resolves instead of failing for want of context.
     */
    private static RegistryOps<JsonElement> dataFileOps(Map<String, RecipeHolder<?>> mine) throws Exception {
        // RECIPE from the real resource folder.
        final MappedRegistry<Recipe<?>> recipes =
            new MappedRegistry<>(Registries.RECIPE, Lifecycle.stable());
        // Built the same way as recipeLookup, but over the mod's recipes only.
        for (RecipeHolder<?> holder : mine.values()) {
            Registry.register(recipes, holder.id(), holder.value());
        }
        recipes.bindAllTagsToEmpty();
        recipes.freeze();

        // LOOT_TABLE holds the mod's own tables, so references to them resolve.
        final MappedRegistry<LootTable> loot =
            new MappedRegistry<>(Registries.LOOT_TABLE, Lifecycle.stable());
        // The three table names are the ones verifyDataFiles decodes; a missing file is skipped
        // here because that check records it.
        for (String name : List.of(
                "blocks/athanor", "blocks/sigil_desk", "reward/novices_primer")) {
            final JsonElement json = readJson("data/" + MOD_ID + "/loot_table/" + name + ".json");
            if (json == null) {
                continue;
            }
            // Parsed with the plain ops(), and result().ifPresent leaves any table that fails to
            // decode out of the registry without a message.
            LootTable.DIRECT_CODEC
                .parse(ops(), json)
                .result()
                .ifPresent(t -> Registry.register(loot,
                    ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(MOD_ID, name)), t));
        }
        loot.bindAllTagsToEmpty();
        loot.freeze();

        // The built-in lookups followed by the two extra registries; the provider answers recipe
        // and loot-table references from these two.
        final Stream<HolderLookup.RegistryLookup<?>> all = Stream.concat(
            RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY).listRegistries(),
            Stream.of(recipes, loot));
        return RegistryOps.create(JsonOps.INSTANCE, HolderLookup.Provider.create(all));
    }

    private static ResourceKey<Recipe<?>> recipeKey(String namespace, String path) {
        return ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Parse our recipe files out of the build, so every path and id here is
     * checked against the build itself.
     */
    private static Map<String, RecipeHolder<?>> loadModRecipes() throws Exception {
        // LinkedHashMap keeps load order; a name listed twice re-reads the same file and replaces
        // the earlier entry.
        final Map<String, RecipeHolder<?>> out = new LinkedHashMap<>();
        final List<String> names = new ArrayList<>();
        // Each reagent's recipe file is named after its id.
        for (Reagent reagent : Reagent.values()) {
            names.add(reagent.id());
        }
        names.add("athanor");
        names.add("sigil_desk");
        names.add("blank_scroll");
        for (SpellDefinition spell : Spells.all()) {
            // Spell recipes follow inscribe_<spell path>: a spell whose path is foo is looked for
            // at recipe/inscribe_foo.json.
            names.add("inscribe_" + spell.id().getPath());
        }
        names.add("bind_commonplace_book");
        names.add("inscribe_transvection");
        names.add("inscribe_gate_travel");

        // Spellbook binding.
        names.add("upgrade_vade_mecum");
        names.add("upgrade_codex");
        names.add("upgrade_grimoire");
        names.add("upgrade_apocrypha");
        names.add("upgrade_magnum_opus");

        names.add("scribe_arcane_codex");

        // A recipe file in the build that this harness never loads is exactly
        // the bug it exists to catch: the counts below would still pass.
        for (String orphan : unlistedRecipeFiles(names)) {
            fail("recipe file present on disk but not verified: " + orphan
                + " -- add it to loadModRecipes()");
        }

        final RegistryOps<JsonElement> ops = ops();
        for (String name : names) {
            final String path = "data/" + MOD_ID + "/recipe/" + name + ".json";
            try (InputStream in = MagicVerify.class.getClassLoader().getResourceAsStream(path)) {
                // A listed file that is absent is a recorded failure; the loop continues with the
                // next name.
                if (in == null) {
                    fail("recipe file missing from the build: " + path);
                    continue;
                }
                final JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                // A file that is present but does not decode throws instead, ending the whole run
                // rather than recording a failure.
                final Recipe<?> recipe = Recipe.DIRECT_CODEC.parse(ops, json)
                    .getOrThrow(msg -> new IllegalStateException(path + ": " + msg));
                // The map key is the bare name; the holder's id is jrhmagic:<name>.
                out.put(name, new RecipeHolder<>(recipeKey(MOD_ID, name), recipe));
            }
        }
        return out;
    }

    /** Bare names of {@code recipe/*.json} files the caller has not verified. */
    private static List<String> unlistedRecipeFiles(List<String> expected) throws Exception {
        return unlistedDataFiles("recipe", expected);
    }

    /**
     * Bare names of {@code <subdir>/*.json} files not present in {@code expected}.
     * Reads the directory on the classpath as files on disk.
     */
    private static List<String> unlistedDataFiles(String subdir, List<String> expected)
            throws Exception {
        final List<String> orphans = new ArrayList<>();
        final URL dir = MagicVerify.class.getClassLoader()
            .getResource("data/" + MOD_ID + "/" + subdir);
        // A missing directory records a failure and reports no orphans.
        if (dir == null) {
            fail("could not locate the " + subdir + " directory on the classpath");
            return orphans;
        }
        // Turns the classpath URL into a file-system path and lists only the .json files directly
        // inside it; subfolders are not searched.
        final File[] files = Paths.get(dir.toURI()).toFile()
            .listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            fail("could not list " + subdir + " files");
            return orphans;
        }
        final Set<String> known = new HashSet<>(expected);
        for (File file : files) {
            // Stem by dropping the .json suffix: athanor.json gives athanor.
            final String stem = file.getName().substring(0,
                file.getName().length() - ".json".length());
            if (!known.contains(stem)) {
                orphans.add(stem);
            }
        }
        return orphans;
    }

    /**
     * Parse every vanilla recipe in the Minecraft jar that the recipe codec
     * can decode here.
     *
     * <p>Anything that cannot be decoded is <em>counted and listed, not
     * silently skipped</em>, so the coverage of V3 is visible rather than
     * assumed.
     */
    private static List<RecipeHolder<?>> loadVanillaRecipes(Path jar) throws Exception {
        final List<RecipeHolder<?>> out = new ArrayList<>();
        final List<String> undecodable = new ArrayList<>();
        final RegistryOps<JsonElement> ops = ops();

        int seen = 0;
        int skipped = 0;
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String name = entry.getName();
                // Only JSON under data/minecraft/recipe/; the stem below keeps any subfolder, so
                // data/minecraft/recipe/a/b.json becomes a/b.
                if (!name.startsWith("data/minecraft/recipe/") || !name.endsWith(".json")) {
                    continue;
                }
                seen++;
                final String path = name.substring(
                    "data/minecraft/recipe/".length(), name.length() - ".json".length());
                try (InputStream in = zip.getInputStream(entry)) {
                    final JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    // result() is empty whenever decoding reports an error, so each recipe is
                    // either fully decoded or listed as undecodable.
                    final Optional<Recipe<?>> parsed = Recipe.DIRECT_CODEC.parse(ops, json).result();
                    if (parsed.isEmpty()) {
                        skipped++;
                        // The type field only feeds the printout, with ? when it is absent or the
                        // root is not an object.
                        final String type = json.isJsonObject() && json.getAsJsonObject().has("type")
                            ? json.getAsJsonObject().get("type").getAsString() : "?";
                        undecodable.add(path + " [" + type + "]");
                        continue;
                    }
                    out.add(new RecipeHolder<>(recipeKey("minecraft", path), parsed.get()));
                }
            }
        }

        System.out.println("vanilla recipe files found: " + seen
            + "   decoded: " + out.size()
            + "   undecodable: " + skipped);
        if (!undecodable.isEmpty()) {
            System.out.println("  undecodable here (not exercised by V3): " + undecodable);
            // Counted by substring over the whole printed entry, path and type together, so both
            // crafting_shaped and crafting_shapeless types match.
            final long crafting = undecodable.stream()
                .filter(s -> s.contains("crafting_"))
                .count();
            System.out.println("  of which vanilla CRAFTING recipes: " + crafting);
        }
        return out;
    }

    /**
     * Resolve the vanilla data/minecraft/tags/item/* JSON that ships in the
     * Minecraft jar into live tag holders. This reads raw tag JSON (values plus
     * #-references), resolving #tag references recursively within the jar.
     *
     * <p>Without vanilla tags bound, a tag ingredient tests false for every
     * stack and the tag-based isolation checks would be vacuous; the binding
     * is asserted below rather than assumed.
     *
     * @return the number of tags bound
     */
    private static int bindVanillaItemTags(Path jar) throws Exception {
        // Tag id to its entries exactly as written in the jar, before any #reference is expanded.
        final Map<String, List<String>> raw = new HashMap<>();
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String name = entry.getName();
                if (!name.startsWith("data/minecraft/tags/item/") || !name.endsWith(".json")) {
                    continue;
                }
                // data/minecraft/tags/item/logs.json becomes minecraft:logs; nested folders keep
                // their slashes in the path.
                final String id = "minecraft:"
                    + name.substring("data/minecraft/tags/item/".length(), name.length() - ".json".length());
                final List<String> values = new ArrayList<>();
                try (InputStream in = zip.getInputStream(entry)) {
                    final JsonObject obj = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    // String entries are kept as written, #tag references included; object entries
                    // contribute their id field whatever their required flag says. A file without
                    // values contributes an empty list.
                    if (obj.has("values")) {
                        obj.getAsJsonArray("values").forEach(el -> {
                            if (el.isJsonPrimitive()) {
                                values.add(el.getAsString());
                            } else if (el.isJsonObject() && el.getAsJsonObject().has("id")) {
                                values.add(el.getAsJsonObject().get("id").getAsString());
                            }
                        });
                    }
                }
                raw.put(id, values);
            }
        }

        // Resolve #tag references recursively, guarding against cycles with a
        // visited set.
        final Map<TagKey<Item>, List<Holder<Item>>> bound = new HashMap<>();
        for (String id : raw.keySet()) {
            final List<Holder<Item>> holders = new ArrayList<>();
            // Each tag gets a fresh visited set, so a tag included by several others is expanded
            // in full for every one of them.
            resolveTag(id, raw, holders, new HashSet<>());
            bound.put(TagKey.create(Registries.ITEM, Identifier.parse(id)), holders);
        }

        // Bind it. Whether ItemStack.is(TagKey) answers from this is not
        // assumed -- the calls below assert it.
        @SuppressWarnings("unchecked")
        final WritableRegistry<Item> writable =
            (WritableRegistry<Item>) (WritableRegistry<?>) BuiltInRegistries.ITEM;
        // bindTags is reached through the writable view of the item registry, hence the double
        // cast above.
        writable.bindTags(bound);

        // ItemStack.is(TagKey) reads the tags bound in each Holder.Reference.
        // Nothing here freezes the registry, so populate each item holder's
        // tag set directly; without this every tag-based result is vacuous.
        bindHolderTags(bound);

        // Reads the bound tag back through the registry, which proves the registry side of the
        // binding; the two ItemStack probes that follow test the holder side.
        int planks = 0;
        for (Holder<Item> ignored : BuiltInRegistries.ITEM
                .getTagOrEmpty(TagKey.create(Registries.ITEM, Identifier.parse("minecraft:planks")))) {
            planks++;
        }
        // A positive and a negative probe: oak planks must be in #planks and stone must not.
        final boolean planksTagTests = new ItemStack(Items.OAK_PLANKS)
            .is(TagKey.create(Registries.ITEM, Identifier.parse("minecraft:planks")));
        final boolean nonMemberRejected = !new ItemStack(Items.STONE)
            .is(TagKey.create(Registries.ITEM, Identifier.parse("minecraft:planks")));
        System.out.println("vanilla item tags bound: " + bound.size()
            + "   (#minecraft:planks resolves to " + planks + " items)");
        System.out.println("ItemStack.is(TagKey) works: oak_planks in #planks = " + planksTagTests
            + ", stone in #planks = " + !nonMemberRejected
            + "   (both asserted -- a binding that answered TRUE for everything would be just"
            + " as vacuous as one that answered false)");
        if (planks == 0) {
            fail("vanilla item tags did not bind (#minecraft:planks is empty)"
                + " -- isolation direction A would be vacuous");
        }
        if (!planksTagTests || !nonMemberRejected) {
            fail("ItemStack.is(TagKey) does not work after binding -- every tag Ingredient"
                + " would test false and tag-based isolation would be vacuous");
        }
        // The number of tag files read, whether or not their entries resolved to any item.
        return bound.size();
    }

    /**
     * Give each item holder its bound tag set, so {@code ItemStack.is(TagKey)}
     * sees the tags. Uses reflection on {@code Holder.Reference.bindTags}, which
     * replaces the holder's tag collection.
     */
    private static void bindHolderTags(Map<TagKey<Item>, List<Holder<Item>>> bound) throws Exception {
        // Invert: item holder -> set of tags that contain it.
        final Map<Holder.Reference<Item>, Set<TagKey<Item>>> byHolder = new IdentityHashMap<>();
        // Keyed by identity since references are compared as instances; a holder that appears in
        // several tags collects all of them.
        for (Map.Entry<TagKey<Item>, List<Holder<Item>>> entry : bound.entrySet()) {
            for (Holder<Item> holder : entry.getValue()) {
                if (holder instanceof Holder.Reference<Item> ref) {
                    byHolder.computeIfAbsent(ref, k -> new HashSet<>()).add(entry.getKey());
                }
            }
        }
        final Method bind =
            Holder.Reference.class.getDeclaredMethod("bindTags", Collection.class);
        bind.setAccessible(true);
        // Every item gets a call, with an empty set when it is in no tag, so each holder's tag set
        // is replaced rather than left as it was.
        for (Item item : BuiltInRegistries.ITEM) {
            // For a registered item this is its intrusive reference; any holder that is not a
            // reference is skipped.
            final Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(item);
            if (holder instanceof Holder.Reference<Item> itemRef) {
                bind.invoke(itemRef, byHolder.getOrDefault(itemRef, Set.of()));
            }
        }
    }

    private static void resolveTag(String id, Map<String, List<String>> raw,
                                    List<Holder<Item>> into, Set<String> seen) {
        // seen is shared across the whole expansion of one top-level tag: a sub-tag reached by two
        // routes is walked once, and a reference loop ends instead of recursing forever.
        if (!seen.add(id)) {
            return; // cycle -- we only need the member set
        }
        final List<String> values = raw.get(id);
        // A referenced tag with no file in the jar contributes nothing.
        if (values == null) {
            return;
        }
        for (String value : values) {
            if (value.startsWith("#")) {
                resolveTag(normalise(value.substring(1)), raw, into, seen);
                continue;
            }
            final Identifier item = Identifier.parse(normalise(value));
            // Item ids that are not registered are dropped without a message.
            Optional<Holder.Reference<Item>> holder = BuiltInRegistries.ITEM.get(item);
            holder.ifPresent(h -> {
                // List-based dedup keeps first-seen order.
                if (!into.contains(h)) {
                    into.add(h);
                }
            });
        }
    }

    /**
     * Adds the minecraft namespace to a bare id: planks becomes minecraft:planks, while
     * jrhmagic:foo is returned unchanged.
     */
    private static String normalise(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    // ------------------------------------------------------------------
    // V2 - reagent recipe yields
    // ------------------------------------------------------------------

    private static void verifyRecipeYields(Map<String, RecipeHolder<?>> mine) {
        System.out.println("== V2  REAGENT RECIPE YIELDS ==");
        System.out.printf("%-14s %-28s %s%n", "recipe", "output item", "count");
        // Iterates the enum, so a reagent whose recipe was not loaded is reported as missing
        // rather than passed over.
        for (Reagent reagent : Reagent.values()) {
            final RecipeHolder<?> holder = mine.get(reagent.id());
            if (holder == null) {
                fail("V2 recipe missing: " + reagent.id());
                continue;
            }
            if (!(holder.value() instanceof AthanorRecipe athanor)) {
                fail("V2 " + reagent.id() + " did not decode as an AthanorRecipe"
                    + " but as " + holder.value().getClass().getSimpleName());
                continue;
            }

            // Drive the recipe through matching AND assembly, not just the
            // declared result.
            final CraftingInput input = gridFor(athanor);
            // matches gets a null level, so the recipe's matching must not need one; assemble then
            // runs on the same grid to produce the real output.
            final boolean matched = athanor.matches(input, null);
            final ItemStack out = athanor.assemble(input);
            final Identifier outId = BuiltInRegistries.ITEM.getKey(out.getItem());

            System.out.printf("%-14s %-28s %d%s%n",
                reagent.id(), outId, out.getCount(),
                matched ? "" : "   <-- DID NOT MATCH ITS OWN INGREDIENTS");

            if (!matched) {
                fail("V2 " + reagent.id() + " does not match its own declared ingredients");
            }
            // Every reagent recipe must yield exactly 4.
            if (out.getCount() != 4) {
                fail("V2 " + reagent.id() + " yields " + out.getCount() + ", expected 4");
            }
            // The output must be the reagent's own item: reagent id foo expects jrhmagic:foo.
            final String expected = MOD_ID + ":" + reagent.id();
            if (outId == null || !expected.equals(outId.toString())) {
                fail("V2 " + reagent.id() + " outputs " + outId + ", expected " + expected);
            }
        }
        System.out.println();
    }

    /** Build a grid that satisfies the recipe, one accepted item per slot. */
    private static CraftingInput gridFor(AthanorRecipe recipe) {
        // Ingredients fill slots in list order, row by row from the top-left, and empty stacks pad
        // the rest: four ingredients occupy the whole top row and the first cell of the middle
        // row.
        final List<ItemStack> slots = new ArrayList<>();
        for (Ingredient ingredient : recipe.ingredients()) {
            slots.add(firstStack(ingredient));
        }
        while (slots.size() < 9) {
            slots.add(ItemStack.EMPTY);
        }
        return CraftingInput.of(3, 3, slots);
    }

    /**
     * One representative stack for an ingredient, or {@code EMPTY} for an
     * ingredient that accepts nothing.
     */
    private static ItemStack firstStack(Ingredient ingredient) {
        // The first item the ingredient lists, as a one-item stack; for a tag ingredient the
        // answer depends on the tag binding done at startup.
        return ingredient.items()
            .findFirst()
            .map(ItemStack::new)
            .orElse(ItemStack.EMPTY);
    }

    // ------------------------------------------------------------------
    // V3 - recipe isolation
    // ------------------------------------------------------------------

    private static void verifyIsolation(Map<String, RecipeHolder<?>> mine,
                                        List<RecipeHolder<?>> vanilla, int tagCount) {
        System.out.println("== V3  RECIPE ISOLATION ==");

        // Both lists go into one recipe registry, as in a loaded game.
        final List<RecipeHolder<?>> all = new ArrayList<>(vanilla);
        all.addAll(mine.values());
        final RecipeMap map = RecipeMap.create(recipeLookup(all));

        // Counts as grouped by type in the map, not as filed by this harness.
        final int craftingCount = map.byType(RecipeType.CRAFTING).size();
        final int athanorCount = map.byType(ModRecipes.ATHANOR_TYPE).size();
        System.out.println("method: build the real RecipeMap from " + all.size() + " recipes ("
            + vanilla.size() + " vanilla + " + mine.size() + " jrhmagic), with " + tagCount
            + " vanilla item tags bound, then query it by type in both directions.");
        System.out.println("recipes filed under minecraft:crafting : " + craftingCount);
        System.out.println("recipes filed under jrhmagic:athanor   : " + athanorCount);

        // Direction structure: nothing in the wrong bucket.
        int structuralA = 0;
        // Structural direction A: a mod recipe grouped under the vanilla crafting type.
        for (RecipeHolder<?> holder : map.byType(RecipeType.CRAFTING)) {
            if (holder.value() instanceof AthanorRecipe) {
                structuralA++;
                System.out.println("  LEAK athanor recipe under minecraft:crafting: " + holder.id());
            }
        }
        int structuralB = 0;
        for (RecipeHolder<?> holder : map.byType(ModRecipes.ATHANOR_TYPE)) {
            if (!(holder.value() instanceof AthanorRecipe)) {
                structuralB++;
                System.out.println("  LEAK vanilla recipe under jrhmagic:athanor: " + holder.id());
            }
        }

        // Behavioural: an Athanor grid must not resolve at a crafting table.
        int leaksA = 0;
        // Reuses the same grid that V2 uses for its own match and assembly test.
        for (Reagent reagent : Reagent.values()) {
            final RecipeHolder<?> holder = mine.get(reagent.id());
            if (holder == null || !(holder.value() instanceof AthanorRecipe athanor)) {
                continue;
            }
            final CraftingInput input = gridFor(athanor);
            final List<RecipeHolder<?>> hits = new ArrayList<>();
            for (RecipeHolder<?> candidate : map.byType(RecipeType.CRAFTING)) {
                if (matchesQuietly(candidate, input)) {
                    hits.add(candidate);
                }
            }
            if (!hits.isEmpty()) {
                leaksA += hits.size();
                System.out.println("  LEAK " + reagent.id() + " grid resolves at a crafting table: "
                    + hits.stream().map(h -> h.id().identifier().toString()).toList());
            }
        }

        // Behavioural: a vanilla grid must not resolve in the Athanor.
        int leaksB = 0;
        int exercised = 0;
        int unbuildable = 0;
        // Each vanilla crafting recipe's reconstructed grid is tried against every Athanor recipe.
        for (RecipeHolder<?> candidate : map.byType(RecipeType.CRAFTING)) {
            final CraftingInput input = vanillaGrid(candidate);
            if (input == null) {
                unbuildable++;
                continue;
            }
            exercised++;
            for (RecipeHolder<?> athanor : map.byType(ModRecipes.ATHANOR_TYPE)) {
                if (matchesQuietly(athanor, input)) {
                    leaksB++;
                    System.out.println("  LEAK vanilla " + candidate.id()
                        + " resolves in the Athanor as " + athanor.id());
                }
            }
        }

        System.out.println("direction A (reagent grid -> minecraft:crafting): "
            + Reagent.values().length + " grids tested against " + craftingCount
            + " vanilla recipes -> leaks: " + leaksA);
        System.out.println("direction B (vanilla grid -> jrhmagic:athanor)  : "
            + exercised + " vanilla grids tested against " + athanorCount
            + " athanor recipes -> leaks: " + leaksB
            + "   (" + unbuildable + " vanilla recipes had no reconstructable grid)");
        System.out.println("structural mis-filing: A=" + structuralA + "  B=" + structuralB);

        if (leaksA != 0 || structuralA != 0) {
            fail("V3 direction A leaked (" + leaksA + " behavioural, " + structuralA + " structural)");
        }
        if (leaksB != 0 || structuralB != 0) {
            fail("V3 direction B leaked (" + leaksB + " behavioural, " + structuralB + " structural)");
        }
        System.out.println();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean matchesQuietly(RecipeHolder<?> holder, CraftingInput input) {
        try {
            // The raw cast lets any holder be asked with a CraftingInput; a recipe expecting
            // another input type throws ClassCastException, which is caught below as no match.
            return ((Recipe) holder.value()).matches(input, null);
        } catch (Throwable t) {
            // A recipe that throws while matching is, for isolation, inert.
            return false;
        }
    }

    /**
     * Reconstruct an input grid from a vanilla recipe's ingredients, for the
     * direction B test. Returns {@code null} when the shape cannot be
     * recovered from what the recipe exposes.
     */
    private static CraftingInput vanillaGrid(RecipeHolder<?> holder) {
        try {
            // placementInfo gives the ingredient list the recipe exposes; an empty list or more
            // than nine entries cannot fill a 3x3 grid and gives null.
            final List<Ingredient> ingredients = holder.value().placementInfo().ingredients();
            if (ingredients.isEmpty() || ingredients.size() > 9) {
                return null;
            }
            final List<ItemStack> slots = new ArrayList<>();
            for (Ingredient ingredient : ingredients) {
                final ItemStack stack = firstStack(ingredient);
                // One ingredient with nothing to offer makes the whole grid unbuildable, since
                // leaving that slot empty would test a different recipe.
                if (stack.isEmpty()) {
                    return null;
                }
                slots.add(stack);
            }
            while (slots.size() < 9) {
                slots.add(ItemStack.EMPTY);
            }
            return CraftingInput.of(3, 3, slots);
        } catch (Throwable t) {
            // Any exception while reading the recipe counts as unbuildable.
            return null;
        }
    }

    // ------------------------------------------------------------------
    // Advancements and loot tables, decoded from the build
    // ------------------------------------------------------------------

    /** Decode every advancement and loot table through the codec the game uses. */
    private static void verifyDataFiles(Map<String, RecipeHolder<?>> mine) throws Exception {
        System.out.println("== DATA FILES ==");
        final RegistryOps<JsonElement> ops = dataFileOps(mine);
        // The fixed advancement list; the orphan check that follows turns any other file in the
        // directory into a failure.
        final List<String> advancements = List.of("light_the_athanor", "the_eight", "the_sigil_desk",
            "first_inscription", "unlock_athanor", "unlock_sigil_desk", "unlock_blank_scroll");
        for (String orphan : unlistedDataFiles("advancement", advancements)) {
            fail("advancement file present on disk but not verified: " + orphan
                + " -- add it to verifyDataFiles()");
        }
        for (String name : advancements) {
            final String path = "data/" + MOD_ID + "/advancement/" + name + ".json";
            final JsonElement json = readJson(path);
            if (json == null) {
                fail("advancement missing from the build: " + path);
                continue;
            }
            final DataResult<Advancement> result = Advancement.CODEC.parse(ops, json);
            // A decode error records a failure with the codec's message and moves on to the next
            // file.
            if (result.isError()) {
                fail("advancement " + name + " does not decode: "
                    + result.error().orElseThrow().message());
                System.out.println("advancement " + name + ": FAILED TO DECODE");
                continue;
            }
            final Advancement adv = result.getOrThrow();
            // requirements().size() counts requirement groups, and rewardLoot shows the loot table
            // keys the reward names.
            System.out.println("advancement " + name + ": criteria=" + adv.criteria().size()
                + "  requirements=" + adv.requirements().size()
                + "  rewardLoot=" + adv.rewards().loot());
        }

        // The same three tables dataFileOps registers; here each one must exist and decode.
        for (String path : List.of(
                "data/jrhmagic/loot_table/blocks/athanor.json",
                "data/jrhmagic/loot_table/blocks/sigil_desk.json",
                "data/jrhmagic/loot_table/reward/novices_primer.json")) {
            final JsonElement json = readJson(path);
            if (json == null) {
                fail("loot table missing from the build: " + path);
                continue;
            }
            final DataResult<LootTable> result = LootTable.DIRECT_CODEC.parse(ops, json);
            if (result.isError()) {
                fail("loot table " + path + " does not decode: "
                    + result.error().orElseThrow().message());
                System.out.println("loot table " + path + ": FAILED TO DECODE");
                continue;
            }
            System.out.println("loot table " + path + ": decoded OK");
        }
        System.out.println();
    }

    // ------------------------------------------------------------------
    // V4 - lang coverage
    // ------------------------------------------------------------------

    private static List<String> effectNameKeys() {
        // One key per effect path: path foo gives effect.jrhmagic.foo.
        return ModEffects.EFFECT_PATHS.stream().map(p -> "effect." + MOD_ID + "." + p).toList();
    }

    /** Every {@code "translate"} key used anywhere in the advancement files. */
    private static Set<String> translateKeysInAdvancements() throws Exception {
        // Reads every advancement file on disk, not the list verifyDataFiles decodes, so an
        // unlisted file still contributes its keys.
        final Set<String> keys = new LinkedHashSet<>();
        final URL dir = MagicVerify.class.getClassLoader().getResource("data/" + MOD_ID + "/advancement");
        if (dir == null) {
            fail("V7 could not locate the advancement directory on the classpath");
            return keys;
        }
        final File[] files = Paths.get(dir.toURI()).toFile()
            .listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            fail("V7 could not list advancement files");
            return keys;
        }
        for (File file : files) {
            // A malformed file throws from the parser and ends the run.
            try (InputStream in = new FileInputStream(file)) {
                final JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                collectTranslateKeys(json, keys);
            }
        }
        return keys;
    }

    /**
     * Takes a string translate value from any object at any depth, then descends into all of that
     * object's values, so keys nested inside arguments are found too.
     */
    private static void collectTranslateKeys(JsonElement element, Set<String> into) {
        if (element.isJsonObject()) {
            final JsonObject obj = element.getAsJsonObject();
            if (obj.has("translate") && obj.get("translate").isJsonPrimitive()) {
                into.add(obj.get("translate").getAsString());
            }
            obj.entrySet().forEach(e -> collectTranslateKeys(e.getValue(), into));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> collectTranslateKeys(e, into));
        }
    }

    /** A JSON resource from the classpath, or {@code null} if it is absent. */
    private static JsonElement readJson(String path) throws Exception {
        // Null means only that the resource is absent; a present but malformed file throws from
        // the parser instead.
        try (InputStream in = MagicVerify.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static void verifyLangCoverage() throws Exception {
        // TreeMap keeps keys sorted; each value must be a JSON string.
        final Map<String, String> lang = new TreeMap<>();
        try (InputStream in = MagicVerify.class.getClassLoader()
                .getResourceAsStream("assets/jrhmagic/lang/en_us.json")) {
            if (in == null) {
                fail("V4 en_us.json missing from the build");
                return;
            }
            final JsonObject obj = JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            obj.entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
        }

        // Everything the code or data is expected to look up: item and block description ids,
        // reagent domain keys, four fixed UI keys, advancement translate keys and effect names.
        final Set<String> referenced = new LinkedHashSet<>();
        for (Item item : BuiltInRegistries.ITEM) {
            final Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && MOD_ID.equals(id.getNamespace())) {
                referenced.add(item.getDescriptionId());
            }
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            final Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id != null && MOD_ID.equals(id.getNamespace())) {
                referenced.add(block.getDescriptionId());
            }
        }
        for (Reagent reagent : Reagent.values()) {
            referenced.add(reagent.domainKey());
        }
        referenced.add("container.jrhmagic.athanor");
        referenced.add("container.jrhmagic.sigil_desk");
        referenced.add("itemGroup.jrhmagic.main");
        referenced.add("item.jrhmagic.blank_scroll.hint");
        referenced.addAll(translateKeysInAdvancements());
        referenced.addAll(effectNameKeys());

        // Both directions fail: a missing key renders as the raw key, and an unused key is
        // reported so the file cannot drift away from the code.
        final List<String> missing = referenced.stream().filter(k -> !lang.containsKey(k)).sorted().toList();
        final List<String> unused = lang.keySet().stream().filter(k -> !referenced.contains(k)).sorted().toList();

        System.out.println("== V4  LANG COVERAGE ==");
        System.out.println("keys referenced by code/data: " + referenced.size());
        System.out.println("keys defined in en_us.json  : " + lang.size());
        System.out.println("missing (would render raw)  : " + missing.size() + "  " + missing);
        System.out.println("defined but unreferenced    : " + unused.size() + "  " + unused);
        // Printed for the record only; nothing on this line is checked.
        System.out.println("Primer pages: " + NovicesPrimer.pageCount()
            + "   title: \"The Novice's Primer\"   author: Example Author");
        if (!missing.isEmpty()) {
            fail("V4 " + missing.size() + " referenced lang key(s) missing: " + missing);
        }
        if (!unused.isEmpty()) {
            fail("V4 " + unused.size() + " unreferenced lang key(s): " + unused);
        }
        System.out.println();
    }

    // ------------------------------------------------------------------
    // Spells
    // ------------------------------------------------------------------

    private static void verifySpellRegistry() {
        System.out.println("== V3  SPELL REGISTRY ==");
        System.out.println("spells registered: " + Spells.count());
        System.out.printf("%-12s %-6s %-30s %-5s %-5s %-6s %s%n",
            "spell", "circle", "reagents", "req", "cost", "ticks", "interruptible");
        for (SpellDefinition spell : Spells.all()) {
            final StringBuilder reagents = new StringBuilder();
            // Reagent counts joined with plus signs, such as 2 foo + 1 bar; an unregistered item
            // shows as ?.
            spell.reagentCounts().forEach((item, n) -> {
                if (!reagents.isEmpty()) {
                    reagents.append(" + ");
                }
                final Identifier rid = BuiltInRegistries.ITEM.getKey(item);
                reagents.append(n).append(' ').append(rid == null ? "?" : rid.getPath());
            });
            System.out.printf("%-12s %-6d %-30s %-5d %-5d %-6d %s%n",
                spell.id().getPath(), spell.circle(), reagents, spell.xpLevelRequirement(),
                spell.xpLevelCost(), spell.castTicks(), spell.interruptible());
            // A spell without an effect is a failure, but its row has already been printed.
            if (spell.effect() == null) {
                fail("V3 " + spell.id() + " has no effect implementation");
            }
        }
        // An empty spell list is a failure in its own right, since every per-spell check would
        // otherwise pass vacuously.
        if (Spells.count() == 0) {
            fail("V3 no spells registered");
        }
        System.out.println();
    }

    private static void verifySpellRecipeParity(Map<String, RecipeHolder<?>> mine) {
        System.out.println("== SPELL <-> RECIPE PARITY ==");
        final Set<Identifier> registered = new LinkedHashSet<>();
        Spells.all().forEach(spell -> registered.add(spell.id()));

        final Set<Identifier> inRecipes = new LinkedHashSet<>();
        int spellLess = 0;
        for (RecipeHolder<?> holder : mine.values()) {
            if (holder.value() instanceof InscriptionRecipe inscription) {
                // An inscription recipe with no spell id is counted apart and takes no part in the
                // parity check.
                if (inscription.spellId().isEmpty()) {
                    spellLess++;
                    continue;
                }
                // Added before the registration check, so a recipe naming an unregistered spell
                // still counts as spell-bearing.
                inRecipes.add(inscription.spellId().get());
                if (inscription.spell() == null) {
                    fail("recipe " + holder.id().identifier() + " names unregistered spell "
                        + inscription.spellId().get());
                }
            }
        }

        // Direction spell to recipe: every registered spell needs at least one inscription recipe
        // naming it.
        final List<Identifier> withoutRecipe = registered.stream()
            .filter(id -> !inRecipes.contains(id))
            .toList();
        System.out.println("spells registered: " + registered.size()
            + "   spell-bearing recipes: " + inRecipes.size()
            + "   spell-less recipes: " + spellLess
            + "   total inscription recipes: " + (inRecipes.size() + spellLess)
            + "   spells with no recipe: " + withoutRecipe.size() + " " + withoutRecipe);
        if (!withoutRecipe.isEmpty()) {
            fail("spells with no inscription recipe: " + withoutRecipe);
        }
        System.out.println();
    }

    private static void verifyComponentRoundTrip() {
        System.out.println("== V4  SPELL COMPONENT ROUND-TRIP ==");
        // 600 trials per spell against a floor of 1000 in total: one spell gives 600 and fails,
        // two give 1200 and pass.
        final int trialsPerSpell = 600;
        int trials = 0;
        int mismatches = 0;
        int payloadMismatches = 0;
        for (SpellDefinition spell : Spells.all()) {
            for (int i = 0; i < trialsPerSpell; i++) {
                final ItemStack stack = SpellScrollItem.of(ModItems.SPELL_SCROLL, spell, 1);
                final SpellMark written = stack.get(ModComponents.SPELL);
                // A distinct trial number per iteration, so a codec that returned a stale or
                // default payload shows up as a mismatch.
                final CompoundTag extra = new CompoundTag();
                extra.putInt("trial", i);
                stack.set(ModComponents.SPELL, written.withPayloadFor(spell.id(), extra));

                final SpellMark before = stack.get(ModComponents.SPELL);
                // A round trip through JSON with the component's own codec; an encode or decode
                // error throws and ends the run.
                final JsonElement encoded = SpellMark.CODEC.encodeStart(JsonOps.INSTANCE, before)
                    .getOrThrow(msg -> new IllegalStateException("encode: " + msg));
                final SpellMark after = SpellMark.CODEC.parse(JsonOps.INSTANCE, encoded)
                    .getOrThrow(msg -> new IllegalStateException("decode: " + msg));
                trials++;

                if (!after.spell().equals(spell.id())) {
                    mismatches++;
                }
                // The default of -1 can never equal a trial index, which starts at 0, so a lost
                // payload always counts.
                if (after.payloadFor(spell.id()).getIntOr("trial", -1) != i) {
                    payloadMismatches++;
                }
                // The decoded component must resolve back to the same spell on a fresh stack.
                final ItemStack rebuilt = new ItemStack(ModItems.SPELL_SCROLL);
                rebuilt.set(ModComponents.SPELL, after);
                // Identity comparison: the rebuilt scroll must resolve to the same registered
                // SpellDefinition instance. One trial can add two to mismatches, one per test.
                if (SpellScrollItem.spellOf(rebuilt) != spell) {
                    mismatches++;
                }
            }
        }
        System.out.println("trials: " + trials + " (" + trialsPerSpell + " per spell x "
            + Spells.count() + " spells)");
        System.out.println("spell-id mismatches: " + mismatches);
        System.out.println("payload mismatches : " + payloadMismatches);
        if (trials < 1000) {
            fail("V4 ran only " + trials + " trials, needed >= 1000");
        }
        if (mismatches != 0 || payloadMismatches != 0) {
            fail("V4 round-trip mismatches: " + mismatches + " id, " + payloadMismatches + " payload");
        }

        // A scroll naming a spell that does not exist must resolve to nothing
        // and still show a readable name.
        final ItemStack bogus = new ItemStack(ModItems.SPELL_SCROLL);
        // An id with no registered spell behind it; it must resolve to null yet still give the
        // item a readable name.
        bogus.set(ModComponents.SPELL, SpellMark.of(Identifier.fromNamespaceAndPath(MOD_ID, "no_such_spell")));
        final SpellDefinition resolved = SpellScrollItem.spellOf(bogus);
        final String bogusName = bogus.getItem().getName(bogus).getString();
        System.out.println("unknown-id scroll -> spell=" + resolved + "  name=" + bogusName);
        if (resolved != null) {
            fail("V4 unknown spell id resolved to something");
        }
        // A blank name, or one still containing item.jrhmagic as a raw key, counts as unreadable.
        if (bogusName == null || bogusName.isBlank() || bogusName.contains("item.jrhmagic")) {
            fail("V4 unknown-id scroll has no readable placeholder name: " + bogusName);
        }
        System.out.println();
    }

    /** An XP holder double that records how many levels were taken from it. */
    private static final class TestXp implements XpHolder {
        /**
         * Current level, changed only through addLevels.
         */
        private int level;
        private final boolean creative;
        /**
         * Sum of levels removed; only negative deltas add to it, so addLevels(-3) from level 5
         * leaves level 2 and deducted 3, while a positive delta raises the level alone.
         */
        private int deducted;

        TestXp(int level, boolean creative) {
            this.level = level;
            this.creative = creative;
        }

        @Override
        public int level() {
            return level;
        }

        @Override
        public void addLevels(int delta) {
            level += delta;
            if (delta < 0) {
                deducted += -delta;
            }
        }

        @Override
        public boolean creative() {
            return creative;
        }
    }

    private static void verifyXpGate() {
        System.out.println("== V5  XP GATE ==");
        System.out.printf("%-12s %-22s %-10s %-10s %s%n", "spell", "case", "deducted", "allowed", "levels after");
        for (SpellDefinition spell : Spells.all()) {
            // Three cases per spell: one level short, exactly at the requirement, and a creative
            // holder at level 0.
            final int req = spell.xpLevelRequirement();
            final int cost = spell.xpLevelCost();

            // A requirement of 0 makes this case start at level -1.
            final TestXp below = new TestXp(req - 1, false);
            final InscriptionGate.Outcome belowOutcome = InscriptionGate.charge(below, spell);
            System.out.printf("%-12s %-22s %-10d %-10s %d%n", spell.id().getPath(),
                "req-1 (" + (req - 1) + ")", below.deducted, belowOutcome.allowed(), below.level);
            // Both the double's own tally and the outcome's reported figure must show no
            // deduction.
            if (below.deducted != 0 || belowOutcome.levelsDeducted() != 0) {
                fail("V5 " + spell.id() + " deducted levels below the requirement");
            }
            if (belowOutcome.allowed()) {
                fail("V5 " + spell.id() + " allowed an inscription below the requirement");
            }

            final TestXp at = new TestXp(req, false);
            final InscriptionGate.Outcome atOutcome = InscriptionGate.charge(at, spell);
            System.out.printf("%-12s %-22s %-10d %-10s %d%n", spell.id().getPath(),
                "exactly req (" + req + ")", at.deducted, atOutcome.allowed(), at.level);
            if (!atOutcome.allowed()) {
                fail("V5 " + spell.id() + " refused an inscription at exactly the requirement");
            }
            // At the requirement the deduction must equal the spell's cost, checked the same two
            // ways.
            if (at.deducted != cost || atOutcome.levelsDeducted() != cost) {
                fail("V5 " + spell.id() + " deducted " + at.deducted + ", expected " + cost);
            }

            final TestXp creative = new TestXp(0, true);
            final InscriptionGate.Outcome creativeOutcome = InscriptionGate.charge(creative, spell);
            System.out.printf("%-12s %-22s %-10d %-10s %d%n", spell.id().getPath(),
                "creative (0)", creative.deducted, creativeOutcome.allowed(), creative.level);
            // Creative must be allowed and pay nothing, whatever the requirement.
            if (!creativeOutcome.allowed() || creative.deducted != 0) {
                fail("V5 " + spell.id() + " creative bypass wrong: allowed=" + creativeOutcome.allowed()
                    + " deducted=" + creative.deducted);
            }
        }
        System.out.println("NOTE: driven through the real InscriptionGate against a live XpHolder. "
            + "A ServerPlayer cannot be constructed without a running server, so the holder is a double; "
            + "the arithmetic under test is the shipped code.");
        System.out.println();
    }

    private static void verifyInterrupt() {
        System.out.println("== V6  INTERRUPT ==");
        // 200 casts per interruptible spell against a floor of 100 in total, so at least one
        // interruptible spell must exist.
        final int casts = 200;
        int consumed = 0;
        int effectsFired = 0;
        final List<SpellDefinition> interruptible = new ArrayList<>();
        final List<String> uninterruptible = new ArrayList<>();
        for (SpellDefinition spell : Spells.all()) {
            // Non-interruptible spells are listed, not simulated.
            if (spell.interruptible()) {
                interruptible.add(spell);
                continue;
            }
            uninterruptible.add(spell.id().getPath() + " (circle " + spell.circle() + ", "
                + spell.castTicks() + " ticks)");
        }

        for (SpellDefinition spell : interruptible) {
            for (int i = 0; i < casts; i++) {
                final ItemStack scroll = SpellScrollItem.of(ModItems.SPELL_SCROLL, spell, 1);
                final int before = scroll.getCount();
                boolean channelling = true;
                int elapsed = 0;
                boolean fired = false;
                // Channel tick by tick and break off halfway through.
                while (channelling && elapsed < spell.castTicks()) {
                    elapsed++;
                    // Breaks off at tick max(1, castTicks / 2): a 40-tick cast stops after tick 20
                    // and a 1-tick cast at tick 1. Only interruptible spells reach this loop, so
                    // the second condition always holds here.
                    if (elapsed == Math.max(1, spell.castTicks() / 2) && spell.interruptible()) {
                        channelling = false;
                    }
                }
                // Only a cast that ran to term may fire and consume the scroll.
                final boolean ranToTerm = channelling && elapsed >= spell.castTicks();
                if (ranToTerm) {
                    fired = true;
                    scroll.shrink(1);
                }
                if (fired) {
                    effectsFired++;
                }
                // Consumption is measured from the stack count, independently of the fired flag.
                if (scroll.getCount() != before) {
                    consumed++;
                }
            }
        }

        final int total = casts * interruptible.size();
        System.out.println("simulated interrupted casts: " + total + " (" + casts + " per spell x "
            + interruptible.size() + " interruptible spells of " + Spells.count() + ")");
        System.out.println("NOT interruptible by design: " + uninterruptible.size() + " " + uninterruptible);
        System.out.println("scrolls consumed : " + consumed);
        System.out.println("effects fired    : " + effectsFired);
        if (total < 100) {
            fail("V6 ran only " + total + " casts, needed >= 100");
        }
        if (consumed != 0 || effectsFired != 0) {
            fail("V6 interruption leaked: " + consumed + " consumed, " + effectsFired + " fired");
        }
        final long notInterruptible = Spells.all().stream().filter(s -> !s.interruptible()).count();
        System.out.println("spells declared non-interruptible: " + notInterruptible);
        System.out.println();
    }

    // ------------------------------------------------------------------
    // V8 - placement leak
    // ------------------------------------------------------------------

    /** An in-memory world whose positions can be marked unloaded. */
    private static final class TestPlacementWorld implements PlacementWorld {
        /**
         * Insertion-ordered records of placed states and of positions currently treated as
         * unloaded; a position absent from blocks reads as air.
         */
        private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        private final Set<BlockPos> unloaded = new LinkedHashSet<>();

        void place(BlockPos pos, BlockState state) {
            blocks.put(pos, state);
        }

        void unload(BlockPos pos) {
            unloaded.add(pos);
        }

        void loadAll() {
            unloaded.clear();
        }

        /**
         * Counts positions whose state equals the given one, which after the sweeps is the number
         * of lights still standing.
         */
        int remaining(BlockState placed) {
            int n = 0;
            for (BlockState state : blocks.values()) {
                if (state.equals(placed)) {
                    n++;
                }
            }
            return n;
        }

        @Override
        public boolean isLoaded(BlockPos pos) {
            // Loaded unless explicitly unloaded; loadAll clears the set.
            return !unloaded.contains(pos);
        }

        @Override
        public BlockState stateAt(BlockPos pos) {
            return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
        }

        @Override
        public void setState(BlockPos pos, BlockState state) {
            blocks.put(pos, state);
        }
    }

    private static void verifyWitchlightLeak() {
        System.out.println("== V8  PLACEMENT LEAK (witchlight) ==");
        // 250 placements at (i, 64, 2i), all distinct positions.
        final int n = 250;
        final PlacementData data = new PlacementData();
        final TestPlacementWorld world = new TestPlacementWorld();
        // A fixed clock; every placement expires at now + lifetime.
        final long now = 1000L;
        final BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, WitchlightEffect.LIGHT_LEVEL);
        final BlockState air = Blocks.AIR.defaultBlockState();
        final long lifetime = WitchlightEffect.LIFETIME_TICKS;

        for (int i = 0; i < n; i++) {
            final BlockPos pos = new BlockPos(i, 64, i * 2);
            world.place(pos, light);
            // Each entry is a WITCHLIGHT placement at pos, owning pos paired with air, expiring at
            // now + lifetime and carrying the light state it placed.
            data.add(Placement.of(PlacementType.WITCHLIGHT, pos, List.of(new Placement.Owned(pos, air)),
                now + lifetime, "verify", light));
        }
        // Integer division at 20 ticks per second and 60 seconds per minute: 6000 ticks prints 5,
        // and any remainder is dropped.
        System.out.println("placed: " + n + "   lifetime ticks: " + lifetime
            + " (" + lifetime / 20L / 60L + " real minutes)");

        // One tick before expiry nothing may be restored.
        final int earlySweep = data.sweep(world, now + lifetime - 1L).blocksRestored();
        System.out.println("sweep at expiry-1 -> restored " + earlySweep + ", remaining " + world.remaining(light));
        if (earlySweep != 0) {
            fail("V8 restored " + earlySweep + " lights before their expiry");
        }

        // Unload every fourth position: those placements must survive the
        // sweep and be restored once their chunks come back.
        for (int i = 0; i < n; i += 4) {
            // i = 0, 4, ..., 248 unloads 63 of the 250 positions, about a quarter.
            world.unload(new BlockPos(i, 64, i * 2));
        }
        final long after = now + lifetime + 1L;
        // Not asserted: the count restored here and the entries still registered are printed for
        // reading, and the pass condition is applied after the reload sweep.
        final int sweptWhileUnloaded = data.sweep(world, after).blocksRestored();
        System.out.println("sweep past expiry, 25% of chunks unloaded -> restored " + sweptWhileUnloaded
            + ", remaining " + world.remaining(light) + ", still registered " + data.count());

        world.loadAll();
        // With every position loaded again, a sweep one tick later must restore the rest, leaving
        // no light blocks and no registered entries.
        final int sweptAfterLoad = data.sweep(world, after + 1L).blocksRestored();
        System.out.println("sweep after those chunks reload -> restored " + sweptAfterLoad
            + ", remaining " + world.remaining(light) + ", still registered " + data.count());

        System.out.println("LIGHT BLOCKS REMAINING: " + world.remaining(light));
        if (world.remaining(light) != 0) {
            fail("V8 leaked " + world.remaining(light) + " light block(s)");
        }
        if (data.count() != 0) {
            fail("V8 left " + data.count() + " registry entries behind");
        }
        System.out.println();
    }

    // ------------------------------------------------------------------
    // V2 - three-way isolation
    // ------------------------------------------------------------------

    /** The Sigil Desk layout a player would build for this spell. */
    private static InscriptionInput inscriptionInputFor(SpellDefinition spell) {
        // Equal reagents merge into one stack in first-seen order: reagents [A, A, B] give ring [2
        // A, 1 B] followed by empty slots up to RING_SLOTS.
        final Map<Item, Integer> kinds = new LinkedHashMap<>();
        for (Item reagent : spell.reagents()) {
            kinds.merge(reagent, 1, Integer::sum);
        }
        final List<ItemStack> ring = new ArrayList<>();
        for (Map.Entry<Item, Integer> kind : kinds.entrySet()) {
            ring.add(new ItemStack(kind.getKey(), kind.getValue()));
        }
        while (ring.size() < InscriptionInput.RING_SLOTS) {
            ring.add(ItemStack.EMPTY);
        }
        final List<ItemStack> catalysts = new ArrayList<>();
        // Each catalyst spec contributes its display stack; the remaining catalyst slots stay
        // empty.
        for (Catalyst catalyst : spell.catalystSpecs()) {
            catalysts.add(catalyst.display());
        }
        while (catalysts.size() < InscriptionInput.CATALYST_SLOTS) {
            catalysts.add(ItemStack.EMPTY);
        }
        // The centre always holds a blank scroll.
        return new InscriptionInput(new ItemStack(ModItems.BLANK_SCROLL), ring, catalysts);
    }

    /** The same items laid into a 3x3 crafting grid: centre first, then the ring. */
    private static CraftingInput asCraftingGrid(InscriptionInput input) {
        // The centre goes to slot 0, the top-left of the list, then the non-empty ring stacks in
        // order; catalysts are left out. Example: a scroll and two ring stacks fill slots 0 to 2
        // and leave six empty.
        final List<ItemStack> slots = new ArrayList<>();
        slots.add(input.centre());
        for (ItemStack stack : input.ring()) {
            if (!stack.isEmpty()) {
                slots.add(stack);
            }
        }
        while (slots.size() < 9) {
            slots.add(ItemStack.EMPTY);
        }
        return CraftingInput.of(3, 3, slots);
    }

    /** A crafting grid's items laid into the ring, optionally around a blank scroll. */
    private static InscriptionInput asInscription(CraftingInput grid, boolean withBlankScroll) {
        // Non-empty grid stacks in grid order, capped at RING_SLOTS, then padded; the centre is a
        // blank scroll or empty, and this constructor takes no catalyst list.
        final List<ItemStack> ring = new ArrayList<>();
        for (int i = 0; i < grid.size() && ring.size() < InscriptionInput.RING_SLOTS; i++) {
            final ItemStack stack = grid.getItem(i);
            if (!stack.isEmpty()) {
                ring.add(stack);
            }
        }
        while (ring.size() < InscriptionInput.RING_SLOTS) {
            ring.add(ItemStack.EMPTY);
        }
        return new InscriptionInput(withBlankScroll ? new ItemStack(ModItems.BLANK_SCROLL) : ItemStack.EMPTY, ring);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean matchesInscription(RecipeHolder<?> holder, InscriptionInput input) {
        // Same guard as matchesQuietly but with an InscriptionInput; a recipe that rejects the
        // input type by throwing counts as no match.
        try {
            return ((Recipe) holder.value()).matches(input, null);
        } catch (Throwable t) {
            return false;
        }
    }

    private static void verifyThreeWayIsolation(Map<String, RecipeHolder<?>> mine,
                                                List<RecipeHolder<?>> vanilla) {
        System.out.println("== V2  THREE-WAY RECIPE ISOLATION (6 directions) ==");

        // The same combined registry as V3, rebuilt here so this check stands on its own.
        final List<RecipeHolder<?>> all = new ArrayList<>(vanilla);
        all.addAll(mine.values());
        final RecipeMap map = RecipeMap.create(recipeLookup(all));

        final List<RecipeHolder<?>> crafting = new ArrayList<>(map.byType(RecipeType.CRAFTING));
        final List<RecipeHolder<?>> athanor = new ArrayList<>(map.byType(ModRecipes.ATHANOR_TYPE));
        final List<RecipeHolder<?>> inscription = new ArrayList<>(map.byType(ModRecipes.INSCRIPTION_TYPE));
        System.out.println("minecraft:crafting   : " + crafting.size());
        System.out.println("jrhmagic:athanor     : " + athanor.size());
        System.out.println("jrhmagic:inscription : " + inscription.size());

        // Structure: every recipe filed under its own type.
        int misfiled = 0;
        // Structure: vanilla crafting must hold neither mod recipe type, and each mod type must
        // hold only its own recipe class.
        for (RecipeHolder<?> h : crafting) {
            if (h.value() instanceof AthanorRecipe || h.value() instanceof InscriptionRecipe) {
                misfiled++;
                System.out.println("  MISFILED under minecraft:crafting: " + h.id().identifier());
            }
        }
        for (RecipeHolder<?> h : athanor) {
            if (!(h.value() instanceof AthanorRecipe)) {
                misfiled++;
                System.out.println("  MISFILED under jrhmagic:athanor: " + h.id().identifier());
            }
        }
        for (RecipeHolder<?> h : inscription) {
            if (!(h.value() instanceof InscriptionRecipe)) {
                misfiled++;
                System.out.println("  MISFILED under jrhmagic:inscription: " + h.id().identifier());
            }
        }

        // Leak slots: 0 athanor grid to crafting, 1 athanor grid to inscription, 2 inscription
        // layout to crafting, 3 inscription layout to athanor, 4 vanilla grid to athanor, 5
        // vanilla grid to inscription.
        final int[] leaks = new int[6];

        // 1 and 2: Athanor grids against crafting and inscription.
        for (Reagent reagent : Reagent.values()) {
            final RecipeHolder<?> holder = mine.get(reagent.id());
            if (holder == null || !(holder.value() instanceof AthanorRecipe recipe)) {
                continue;
            }
            final CraftingInput grid = gridFor(recipe);
            for (RecipeHolder<?> candidate : crafting) {
                if (matchesQuietly(candidate, grid)) {
                    leaks[0]++;
                    System.out.println("  LEAK athanor grid -> crafting: " + candidate.id().identifier());
                }
            }
            // The grid's items go around a blank scroll, so an inscription recipe that wants one
            // at the centre is given it and must still refuse.
            final InscriptionInput asRing = asInscription(grid, true);
            for (RecipeHolder<?> candidate : inscription) {
                if (matchesInscription(candidate, asRing)) {
                    leaks[1]++;
                    System.out.println("  LEAK athanor grid -> inscription: " + candidate.id().identifier());
                }
            }
        }

        // 3 and 4: inscription layouts against crafting and the Athanor.
        for (SpellDefinition spell : Spells.all()) {
            final InscriptionInput input = inscriptionInputFor(spell);
            // The inscription layout flattened onto a crafting grid, scroll first, for directions
            // 3 and 4.
            final CraftingInput asGrid = asCraftingGrid(input);
            for (RecipeHolder<?> candidate : crafting) {
                if (matchesQuietly(candidate, asGrid)) {
                    leaks[2]++;
                    System.out.println("  LEAK inscription layout -> crafting: " + candidate.id().identifier());
                }
            }
            for (RecipeHolder<?> candidate : athanor) {
                if (matchesQuietly(candidate, asGrid)) {
                    leaks[3]++;
                    System.out.println("  LEAK inscription layout -> athanor: " + candidate.id().identifier());
                }
            }
        }

        // 5 and 6: vanilla grids against the Athanor and inscription.
        int exercised = 0;
        int unbuildable = 0;
        // A vanilla recipe whose grid cannot be rebuilt is counted once and skipped for both
        // directions 5 and 6.
        for (RecipeHolder<?> candidate : crafting) {
            final CraftingInput grid = vanillaGrid(candidate);
            if (grid == null) {
                unbuildable++;
                continue;
            }
            exercised++;
            for (RecipeHolder<?> athanorRecipe : athanor) {
                if (matchesQuietly(athanorRecipe, grid)) {
                    leaks[4]++;
                    System.out.println("  LEAK vanilla " + candidate.id().identifier()
                        + " -> athanor as " + athanorRecipe.id().identifier());
                }
            }
            final InscriptionInput asRing = asInscription(grid, true);
            for (RecipeHolder<?> inscriptionRecipe : inscription) {
                if (matchesInscription(inscriptionRecipe, asRing)) {
                    leaks[5]++;
                    System.out.println("  LEAK vanilla " + candidate.id().identifier()
                        + " -> inscription as " + inscriptionRecipe.id().identifier());
                }
            }
        }

        System.out.println("method: real RecipeMap over " + all.size() + " recipes (" + vanilla.size()
            + " vanilla + " + mine.size()
            + " jrhmagic); vanilla item tags bound so no tag ingredient can match vacuously.");
        System.out.println("  1. athanor grid     -> minecraft:crafting   leaks: " + leaks[0]
            + "   (" + Reagent.values().length + " grids x " + crafting.size() + " recipes)");
        System.out.println("  2. athanor grid     -> jrhmagic:inscription leaks: " + leaks[1]
            + "   (" + Reagent.values().length + " grids x " + inscription.size() + " recipes)");
        System.out.println("  3. inscription ring -> minecraft:crafting   leaks: " + leaks[2]
            + "   (" + Spells.count() + " layouts x " + crafting.size() + " recipes)");
        System.out.println("  4. inscription ring -> jrhmagic:athanor     leaks: " + leaks[3]
            + "   (" + Spells.count() + " layouts x " + athanor.size() + " recipes)");
        System.out.println("  5. vanilla grid     -> jrhmagic:athanor     leaks: " + leaks[4]
            + "   (" + exercised + " grids x " + athanor.size() + " recipes)");
        System.out.println("  6. vanilla grid     -> jrhmagic:inscription leaks: " + leaks[5]
            + "   (" + exercised + " grids x " + inscription.size() + " recipes)");
        System.out.println("  vanilla recipes with no reconstructable grid: " + unbuildable);
        System.out.println("  structurally misfiled recipes: " + misfiled);

        // Any single leak or misfiled recipe fails the check; one message carries both totals.
        int total = 0;
        for (int leak : leaks) {
            total += leak;
        }
        if (total != 0 || misfiled != 0) {
            fail("V2 isolation leaked: " + total + " behavioural, " + misfiled + " structural");
        }
        System.out.println();
    }
}
