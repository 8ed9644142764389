/*
 * Runs a whole defence scenario in one process. It initialises DefensiveMod, builds a world with
 * one player, places a guard post, a shelter marker and an armory rack, and stocks the rack
 * through the player's item-use path. It then spawns seven villagers, a golem and a zombie, and
 * has the zombie hurt one farmer. The world is ticked until the first settlement's state machine
 * has left NORMAL and come back, or for 2,000 ticks, printing each state change with its reason
 * and what the villagers and the rack hold. It ends by running the ledger command as the player
 * and printing what the player was sent.
 */
package example;

import com.example.defmod.DefensiveMod;
import com.example.defmod.block.entity.ArmoryRackBlockEntity;
import com.example.defmod.registry.ModBlocks;
import com.example.defmod.server.DefenseSettlement;
import com.example.defmod.server.DefensiveWorldState;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1439;
import net.minecraft.class_1642;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** Starts the mod in the host stand-in, lets a zombie attack a small village and prints what happens. */
public final class VillageExample {
    public static void main(String[] args) {
        // Debug level lets the mod's slf4j logger print its debug lines to the console.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "debug");
        // A configDir given on the command line is kept; otherwise the mod's config directory
        // becomes target/example-config.
        System.setProperty("fabric.configDir", System.getProperty("fabric.configDir", "target/example-config"));
        // As the loader would: the main entrypoint named in fabric.mod.json.
        new DefensiveMod().onInitialize();
        MinecraftServer server = new MinecraftServer();
        class_3218 world = new class_3218(server, class_1937.field_25179);
        class_3222 player = new class_3222(server, world, "Alex");
        player.method_5814(2, 64, -2);
        server.method_3760().addPlayer(player);

        // Each placement goes through place(), which calls the block's placed hook, so
        // infrastructure blocks register their position before any fighting starts.
        place(world, new class_2338(6, 64, 0), ModBlocks.GUARD_POST);
        place(world, new class_2338(-8, 64, 0), ModBlocks.SHELTER_MARKER);
        class_2338 rackPos = new class_2338(0, 64, 3);
        place(world, rackPos, ModBlocks.ARMORY_RACK);
        // The player stocks the rack by using it with each item in hand.
        for (String id : new String[] {"iron_sword", "bow", "arrow", "shield", "bread"}) {
            // The item is looked up in the item registry by id; arrows come as a stack of 32,
            // bread as 4, the rest as single items.
            class_1799 stack = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:" + id)),
                    id.equals("arrow") ? 32 : id.equals("bread") ? 4 : 1);
            // The stack is equipped before the use call, and the rack's use handler moves a copy
            // of the whole held stack into its first empty slot; five stacks fit easily in nine
            // slots.
            player.method_5673(class_1304.field_6173, stack);
            player.field_13974.method_14262(player, world, stack, class_1268.field_5808, new class_3965(rackPos));
        }

        // Seven villagers at x = i*2-6, so x runs -6, -4 … 6 at z 1; index 5 (a farmer) becomes
        // the victim and index 6 (the other farmer) is made a child.
        String[] professions = {"armorer", "weaponsmith", "fletcher", "cleric", "toolsmith", "farmer", "farmer"};
        class_1646 victim = null;
        for (int i = 0; i < professions.length; i++) {
            class_1646 villager = new class_1646(class_1299.field_6077, world);
            villager.method_7195(villager.method_7231().method_16921(
                    class_7923.field_41195.method_63535(class_2960.method_60654("minecraft:" + professions[i]))));
            villager.method_7217(i == professions.length - 1);
            villager.method_5814(i * 2 - 6, 64, 1);
            world.method_8649(villager);
            if (i == 5) {
                victim = villager;
            }
        }
        class_1439 golem = new class_1439(class_1299.field_6147, world);
        golem.method_5814(0, 64, -4);
        world.method_8649(golem);
        class_1642 zombie = new class_1642(class_1299.field_6051, world);
        zombie.method_5814(10, 64, 6);
        world.method_8649(zombie);

        System.out.println("A zombie hurts the farmer.");
        // The damage source is built from the zombie, so the farmer is hurt by it for 2.0.
        victim.method_64397(world, world.method_48963().method_48812(zombie), 2.0F);
        // Takes the first settlement in the world state; if none exists at this point, next()
        // throws NoSuchElementException.
        DefenseSettlement settlement = DefensiveWorldState.get(world).settlements().iterator().next();
        String last = "";
        boolean fought = false;
        // Stops once a state other than NORMAL has been seen and the machine is back at NORMAL, or
        // after 2,000 ticks; last starts empty, so the first tick always prints, and a first state
        // of NORMAL leaves fought false.
        for (int tick = 0; tick < 2_000 && !(fought && last.equals("NORMAL")); tick++) {
            world.method_18765(() -> true);
            String state = settlement.stateMachine().state().name();
            if (!state.equals(last)) {
                System.out.printf("tick %d: %s (%s)%n", world.method_8510(), state,
                        settlement.stateMachine().transitionReason());
                holdings(world, rackPos);
                fought |= !state.equals("NORMAL");
                last = state;
            }
        }
        System.out.println("Zombie alive: " + zombie.method_5805() + ", golem health: " + golem.method_6032());

        // The command runs with the player's own command source, so the ledger summary is sent to
        // the player and collected in player.messages.
        server.method_3734().method_44252(player.method_5671(), "/defensivemod ledger");
        player.messages.forEach(message -> System.out.println("Alex sees: " + message.method_10851()));
    }

    /** Who holds what: each villager's hands, then the rack. */
    private static void holdings(class_3218 world, class_2338 rackPos) {
        // The search box around the rack at (0, 64, 3) is grown by 32 blocks each way, which
        // covers every villager placed at x -6 to 6.
        for (class_1646 villager : world.method_8390(class_1646.class, new class_238(rackPos).method_1014(32), e -> true)) {
            System.out.printf("  %s%s holds %s / %s%n", class_7923.field_41195.method_10221(villager.method_7231().method_16924()),
                    villager.method_6109() ? " (child)" : "", name(villager.method_6047()), name(villager.method_6079()));
        }
        // Only non-empty slots are printed, each with its count and item id.
        ArmoryRackBlockEntity rack = (ArmoryRackBlockEntity) world.method_8321(rackPos);
        for (int slot = 0; slot < rack.method_5439(); slot++) {
            if (!rack.method_5438(slot).method_7960()) {
                System.out.println("  rack: " + rack.method_5438(slot).method_7947() + " " + name(rack.method_5438(slot)));
            }
        }
    }

    /** Places a block as the host does: set the state, then tell the block it was placed. */
    private static void place(class_3218 world, class_2338 pos, class_2248 block) {
        // Sets the block's default state, then calls the placed hook with no placer and a one-item
        // stack of the block; without the hook the coordinator would never hear of the block.
        class_2680 state = block.method_9564();
        world.method_8652(pos, state, 3);
        block.method_9567(world, pos, state, null, new class_1799(block.method_8389()));
    }

    private static String name(class_1799 stack) {
        // An empty stack prints as nothing instead of the registry id of the empty item.
        return stack.method_7960() ? "nothing" : class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }
}
