// Stand-in host (the game's client and server console): reads typed lines. A line starting with / runs as
// the player through the command dispatcher; any other line is one verb of the player's hands or the
// operator's eyes (see README). Game time moves only when "tick" asks for it.
package host;

import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boots the host once through Boot.start, then reads standard input line by line, skipping blank
 * lines and lines starting with #, and echoes each line before running it. run sends a line
 * starting with / to the server's Brigadier dispatcher, with a source for the current player at
 * owner permission level. A line starting with "suggest " prints the completions for a partial
 * command. Any other line is split on whitespace, and its first word picks a verb. A
 * RuntimeException thrown by any line is printed and the loop goes on. Each verb looks up
 * Boot.player() again, because a respawn or rejoin replaces the player entity.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Boot.start();
        System.out.println("[host] ready: type /commands or verbs (help lists them)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            run(line);
        }
    }

    /** Runs one typed line; every answer is printed. */
    public static void run(String line) {
        try {
            if (line.startsWith("/")) {
                command(line.substring(1).stripTrailing());
            } else if (line.startsWith("suggest ")) {
                suggest(line.substring("suggest ".length()));
            } else {
                verb(line.split("\\s+"));
            }
        } catch (RuntimeException e) {
            System.out.println("[host] error: " + e);
        }
    }

    private static void command(String text) {
        try {
            Boot.server().getCommands().getDispatcher().execute(text, source());
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            System.out.println("[command error] " + e.getMessage());
        }
    }

    /** What the chat's Tab offers at the end of a partial command line (typed with its "/", trailing space kept). */
    private static void suggest(String text) {
        CommandDispatcher<CommandSourceStack> dispatcher = Boot.server().getCommands().getDispatcher();
        String input = text.startsWith("/") ? text.substring(1) : text;
        System.out.println("[suggest] "
                + dispatcher.getCompletionSuggestions(dispatcher.parse(input, source())).join());
    }

    private static CommandSourceStack source() {
        return CommandSourceStack.forPlayer(player(), Commands.LEVEL_OWNERS);
    }

    private static ServerPlayer player() {
        return Boot.player();
    }

    private static ServerLevel level() {
        return (ServerLevel) player().level();
    }

    private static void verb(String[] a) {
        MinecraftServer server = Boot.server();
        ServerPlayer p = player();
        switch (a[0]) {
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (!p.getInventory().add(stack)) System.out.println("[host] inventory full");
                inventory();
            }
            case "slot" -> p.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "offhand" -> {
                ItemStack off = a[1].equals("swap") ? p.getMainHandItem() : a[1].equals("clear") ? ItemStack.EMPTY
                        : a[1].equals("slot") ? p.getInventory().removeItemNoUpdate(Integer.parseInt(a[2]))
                        : new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a[1].equals("swap")) p.setItemInHand(InteractionHand.MAIN_HAND, p.getOffhandItem());
                p.setItemInHand(InteractionHand.OFF_HAND, off);
            }
            case "drop" -> {
                int slot = a.length > 1 ? Integer.parseInt(a[1]) : p.getInventory().getSelectedSlot();
                ItemStack stack = p.getInventory().removeItemNoUpdate(slot);
                System.out.println("[host] dropped " + describe(p.drop(stack, false)));
            }
            case "sneak" -> p.setShiftKeyDown(a[1].equals("on"));
            case "tp" -> {
                ServerLevel to = a.length > 6 ? server.getLevel(dimension(a[6])) : level();
                float yaw = a.length > 4 ? Float.parseFloat(a[4]) : p.getYRot();
                float pitch = a.length > 5 ? Float.parseFloat(a[5]) : p.getXRot();
                p.teleportTo(to, d(a[1]), d(a[2]), d(a[3]), Set.<Relative>of(), yaw, pitch, true);
                System.out.println("[host] player at " + where(player()));
            }
            case "face" -> {
                face(p, new Vec3(d(a[1]), d(a[2]), d(a[3])));
                System.out.println("[host] facing yaw " + p.getYRot() + " pitch " + p.getXRot());
            }
            case "use" -> use(p, a.length < 2 ? -1 : a[1].equals("hold") ? 0 : Integer.parseInt(a[1]));
            case "useon" -> {
                BlockPos pos = pos(a, 1);
                Direction face = Direction.valueOf(a[4].toUpperCase(Locale.ROOT));
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos);
                BlockState state = level().getBlockState(pos);
                InteractionResult result = state.useWithoutItem(level(), p, hit);
                if (!result.consumesAction()) {
                    ItemStack held = p.getItemInHand(InteractionHand.MAIN_HAND);
                    result = held.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
                }
                System.out.println("[host] use on " + pos.toShortString() + ": " + result);
            }
            case "place" -> {
                BlockPos pos = pos(a, 1);
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(a[4]));
                level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                System.out.println("[host] " + pos.toShortString() + " = " + level().getBlockState(pos));
            }
            case "break" -> {
                BlockPos pos = pos(a, 1);
                int ticks = level().mineBlock(p, pos, a.length > 4 ? Integer.parseInt(a[4]) : 100000);
                System.out.println(ticks < 0 ? "[host] not broken" : "[host] broken in " + ticks + " ticks");
            }
            case "explode" -> {
                level().explode(null, d(a[1]), d(a[2]), d(a[3]), Float.parseFloat(a[4]), Level.ExplosionInteraction.TNT);
                System.out.println("[host] explosion at " + a[1] + " " + a[2] + " " + a[3] + " radius " + a[4]);
            }
            case "spawn", "natural" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
                Entity e = type.spawn(level(), pos(a, 2),
                        a[0].equals("natural") ? EntitySpawnReason.NATURAL : EntitySpawnReason.COMMAND);
                System.out.println(e == null ? "[host] no spawn" : "[host] spawned " + describe(e));
            }
            case "chunk" -> {
                BlockPos pos = pos(a, 1);
                level().setChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4, a[4].equals("on"));
                System.out.println("[host] chunk of " + pos.toShortString() + (level().isLoaded(pos) ? " loaded" : " unloaded"));
            }
            case "interact" -> {
                Entity target = entity(a[1]);
                InteractionResult result = target.interact(p, InteractionHand.MAIN_HAND, target.position());
                System.out.println("[host] interact: " + result + " " + describe(target));
            }
            case "move" -> {
                Entity target = entity(a[1]);
                target.move(MoverType.SELF, new Vec3(d(a[2]), d(a[3]), d(a[4])));
                System.out.println("[host] " + describe(target));
            }
            case "attack" -> {
                Entity target = level().getEntity(Integer.parseInt(a[1]));
                p.attack(target);
                System.out.println("[host] " + describe(target));
            }
            case "hurt" -> {
                p.hurtServer(level(), level().damageSources().generic(), Float.parseFloat(a[1]));
                System.out.println("[host] " + describe(player()));
            }
            case "kill" -> {
                Entity target = a.length > 1 ? entity(a[1]) : p;
                target.kill(level());
                System.out.println("[host] " + describe(a.length > 1 ? target : player()));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                // Game time moves only here and in the use loop. The running game's server ticks
                // by itself about twenty times a second, but nothing here advances time unless a
                // verb asks for it.
                for (int i = 0; i < n; i++) server.tickServer();
            }
            case "respawn" -> {
                if (!p.isDeadOrDying()) throw new IllegalStateException("the player is alive");
                server.getPlayerList().respawn(p, false);
                System.out.println("[host] respawned at " + where(player()));
            }
            case "block" -> {
                BlockPos pos = pos(a, 1);
                System.out.println("[host] " + pos.toShortString() + " = " + level().getBlockState(pos)
                        + (level().getBlockEntity(pos) != null ? " (block entity)" : "")
                        + " hardness " + level().getBlockState(pos).getDestroySpeed(level(), pos));
            }
            case "entities" -> {
                Vec3 at = a.length > 3 ? new Vec3(d(a[1]), d(a[2]), d(a[3])) : p.position();
                double r = a.length > 4 ? d(a[4]) : 32;
                for (Entity e : level().getEntities((Entity) null, new AABB(at, at).inflate(r), e -> true)) {
                    System.out.println("[entity] " + describe(e));
                }
            }
            case "inv" -> inventory();
            case "tooltip" -> {
                ItemStack stack = p.getInventory().getItem(Integer.parseInt(a[1]));
                for (Component c : stack.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL)) {
                    System.out.println("[tooltip] " + c.getString());
                }
            }
            case "book" -> {
                WrittenBookContent book = p.getInventory().getItem(Integer.parseInt(a[1]))
                        .get(DataComponents.WRITTEN_BOOK_CONTENT);
                if (book == null) {
                    System.out.println("[host] not a written book");
                    return;
                }
                System.out.println("[book] \"" + book.title().raw() + "\" by " + book.author() + ", "
                        + book.pages().size() + " pages");
                for (int i = 0; i < book.pages().size(); i++) {
                    String tag = "[page " + (i + 1) + "] ";
                    System.out.println(tag + book.pages().get(i).raw().getString().replace("\n", "\n" + tag));
                }
            }
            case "weather" -> weather(a);
            case "tab" -> {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(a[1]));
                for (ItemStack stack : tab.displayItems()) System.out.println("[tab] " + stack.getHoverName().getString());
            }
            case "clear" -> {
                p.getInventory().clearContent();
                System.out.println("[host] inventory cleared");
            }
            case "gamemode" -> {
                p.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                System.out.println("[host] game mode " + p.gameMode.getGameModeForPlayer());
            }
            case "xp" -> {
                if (a.length > 1) p.giveExperienceLevels(Integer.parseInt(a[1]) - p.experienceLevel);
                System.out.println("[host] xp level " + p.experienceLevel);
            }
            case "effect" -> {
                Entity target = a[1].equals("player") ? p : level().getEntity(Integer.parseInt(a[1]));
                if (a[2].equals("clear")) {
                    for (MobEffectInstance fx : List.copyOf(((LivingEntity) target).getActiveEffects())) {
                        ((LivingEntity) target).removeEffect(fx.getEffect());
                    }
                    System.out.println("[host] " + describe(target));
                    return;
                }
                Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                        BuiltInRegistries.MOB_EFFECT.getValue(Identifier.parse(a[2])));
                ((LivingEntity) target).addEffect(new MobEffectInstance(effect, Integer.parseInt(a[3]) * 20,
                        a.length > 4 ? Integer.parseInt(a[4]) : 0));
                System.out.println("[host] " + describe(target));
            }
            case "screen" -> {
                Screen screen = Minecraft.getInstance().screen;
                if (screen == null) {
                    System.out.println("[host] no screen open");
                    return;
                }
                GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                screen.extractRenderState(g, 0, 0, 0);
                String menu = screen instanceof AbstractContainerScreen<?> s
                        ? " menu #" + s.getMenu().containerId + " data " + s.getMenu().dataValues() : "";
                System.out.println("[screen] " + screen.getClass().getSimpleName() + " \""
                        + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height + menu);
                for (String drawn : g.lines()) System.out.println("[screen] " + drawn);
            }
            case "mouse" -> {
                Screen screen = Minecraft.getInstance().screen;
                boolean done = screen != null && screen.mouseClicked(
                        new MouseButtonEvent(d(a[1]), d(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0), false);
                System.out.println("[host] mouse click at " + a[1] + "," + a[2]
                        + (done ? ": taken" : ": nothing there"));
            }
            case "disconnect" -> {
                Boot.leave();
                System.out.println("[host] disconnected");
            }
            case "rejoin" -> {
                Boot.rejoin();
                System.out.println("[host] joined as " + describe(player()));
            }
            case "clientmarks" -> clientMarks(a);
            case "data" -> level().getDataStorage().saveAll().forEach((key, tag) -> {
                if (a.length < 2 || key.equals(a[1])) System.out.println("[data] " + key + " = " + tag);
            });
            case "gamerule" -> {
                if (!a[1].equals(GameRules.KEEP_INVENTORY.id())) throw new IllegalArgumentException("unknown rule " + a[1]);
                level().getGameRules().set(GameRules.KEEP_INVENTORY, Boolean.parseBoolean(a[2]), server);
                System.out.println("[host] " + a[1] + " = " + level().getGameRules().get(GameRules.KEEP_INVENTORY));
            }
            case "attribute" -> {
                LivingEntity target = (LivingEntity) (a[1].equals("player") ? p : entity(a[1]));
                Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(
                        BuiltInRegistries.ATTRIBUTE.getValue(Identifier.parse(a[2])));
                System.out.println("[host] #" + target.getId() + " " + a[2] + " base "
                        + target.getAttribute(attribute).getBaseValue() + " value " + target.getAttributeValue(attribute));
            }
            case "menu" -> menu(p.containerMenu);
            case "click" -> {
                boolean shift = a.length > 2 && a[2].equals("shift");
                Minecraft.getInstance().gameMode.handleInventoryMouseClick(p.containerMenu.containerId,
                        Integer.parseInt(a[1]), 0, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, p);
                menu(p.containerMenu);
            }
            case "button" -> {
                Minecraft.getInstance().gameMode.handleInventoryButtonClick(p.containerMenu.containerId, Integer.parseInt(a[1]));
                menu(p.containerMenu);
            }
            case "close" -> {
                p.closeContainer();
                System.out.println("[host] menu closed");
            }
            case "save" -> WorldSave.save(server);
            case "load" -> WorldSave.load(server);
            case "help" -> System.out.println("[host] verbs: give slot offhand sneak tp face use useon place break explode spawn"
                    + " natural chunk interact move attack hurt kill respawn tick block entities inv tooltip book drop weather"
                    + " tab clear suggest gamemode xp effect attribute gamerule data screen mouse disconnect rejoin clientmarks"
                    + " menu click button close save load");
            default -> System.out.println("[host] unknown verb: " + a[0]);
        }
    }

    /** Starts using the held item; holds it until the use finishes, or releases it after {@code ticks}; 0 keeps
     *  holding it while later ticks go by. */
    private static void use(ServerPlayer p, int ticks) {
        ItemStack held = p.getItemInHand(InteractionHand.MAIN_HAND);
        InteractionResult result = p.gameMode.useItem(p, level(), held, InteractionHand.MAIN_HAND);
        System.out.println("[host] use " + held.getHoverName().getString() + ": " + result);
        if (ticks == 0) return;
        int t = 0;
        while (p.isUsingItem() && (ticks < 0 || t < ticks)) {
            // Drives the server one tick per pass while the item is in use. This stands in for the
            // game's own clock, so a use that never finishes and has no tick limit keeps this loop
            // running.
            Boot.server().tickServer();
            t++;
        }
        if (p.isUsingItem()) {
            p.releaseUsingItem();
            System.out.println("[host] released after " + t + " ticks");
        } else if (t > 0) {
            System.out.println("[host] used for " + t + " ticks");
        }
    }

    /** What the mod's client-side MarkPresence holds (its public answers, found by name: the host is built first). */
    private static void clientMarks(String[] a) {
        try {
            Class<?> presence = Class.forName("com.soldelio.magic.mark.MarkPresence");
            StringBuilder s = new StringBuilder("[client] MarkPresence holds "
                    + presence.getMethod("clientMarkCount").invoke(null) + " mark(s)");
            if (a.length > 3) {
                Identifier dim = level().dimension().identifier();
                Object marked = presence.getMethod("isMarkedOnClient", Identifier.class, BlockPos.class)
                        .invoke(null, dim, pos(a, 1));
                s.append("; ").append(pos(a, 1).toShortString()).append(" in ").append(dim).append(": marked ")
                        .append(marked);
            }
            System.out.println(s);
        } catch (ReflectiveOperationException e) {
            System.out.println("[host] no MarkPresence: " + e);
        }
    }

    private static void weather(String[] a) {
        ServerLevel level = Boot.server().overworld();
        if (a.length > 1) {
            int ticks = a.length > 2 ? Integer.parseInt(a[2]) : 6000;
            switch (a[1]) {
                case "clear" -> level.setWeatherParameters(ticks, 0, false, false);
                case "rain" -> level.setWeatherParameters(0, ticks, true, false);
                case "thunder" -> level.setWeatherParameters(0, ticks, true, true);
                default -> throw new IllegalArgumentException("clear, rain or thunder");
            }
        }
        System.out.println("[weather] " + level.getWeatherData());
    }

    private static void menu(AbstractContainerMenu m) {
        if (m == null) {
            System.out.println("[host] no menu open");
            return;
        }
        System.out.println("[menu] " + BuiltInRegistries.MENU.getKey(m.getType()) + " #" + m.containerId + " data "
                + m.dataValues() + (m.getCarried().isEmpty() ? "" : " carried " + m.getCarried().getCount() + " "
                + m.getCarried().getHoverName().getString()));
        for (Slot slot : m.slots) {
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) System.out.println("[menu] " + slot.index + ": " + stack.getCount() + " "
                    + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
        }
    }

    private static void inventory() {
        Inventory inv = player().getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                System.out.println("[inv] " + i + ": " + stack.getCount() + " " + stack.getHoverName().getString()
                        + " " + stack.componentPatch());
            }
        }
    }

    static void face(Entity e, Vec3 target) {
        Vec3 d = target.subtract(e.getEyePosition());
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        e.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        e.setXRot((float) Math.toDegrees(-Math.atan2(d.y, flat)));
    }

    static String describe(Entity e) {
        if (e == null) return "nothing";
        StringBuilder s = new StringBuilder(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId()
                + " " + e.getUUID() + " at " + where(e));
        if (e instanceof LivingEntity living) {
            s.append(" health ").append(living.getHealth()).append('/').append(living.getMaxHealth());
            living.getActiveEffects().forEach(fx -> s.append(" effect ").append(fx));
            for (Holder<Attribute> at : Attributes.all()) {
                AttributeInstance instance = living.getAttribute(at);
                if (instance != null && instance.getValue() != instance.getBaseValue()) {
                    s.append(' ').append(BuiltInRegistries.ATTRIBUTE.getKey(at.value()).getPath())
                            .append(' ').append(instance.getValue());
                }
            }
        }
        if (e instanceof ItemEntity item) {
            s.append(" item ").append(item.getItem().getCount()).append(' ').append(item.getItem().getHoverName().getString());
        }
        if (e.isOnFire()) s.append(" burning ").append(e.getRemainingFireTicks());
        if (e instanceof Mob mob && mob.getTarget() != null) s.append(" target #").append(mob.getTarget().getId());
        if (e instanceof TamableAnimal pet && pet.isTame()) s.append(" tame, owner ").append(pet.getOwnerUUID());
        if (e.isRemoved()) s.append(" removed");
        if (!e.entityTags().isEmpty()) s.append(" tags ").append(e.entityTags());
        return s.toString();
    }

    static String where(Entity e) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f in %s", e.getX(), e.getY(), e.getZ(),
                e.level().dimension().identifier());
    }

    private static Entity entity(String id) {
        Entity e = level().getEntity(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity #" + id);
        return e;
    }

    private static Item item(String id) {
        Identifier key = Identifier.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalArgumentException("no such item " + id);
        return BuiltInRegistries.ITEM.getValue(key);
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(id));
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
