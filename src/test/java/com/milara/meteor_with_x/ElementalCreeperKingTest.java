/*
 * Tests that lightning turns a space creeper into the Elemental Creeper King, and that the king
 * fights, lifts and throws items, dies and survives a save and reload. One Host is booted in a
 * temporary directory for the whole class, and every test shares its level and its single player.
 * Before each test, every entity except the player is discarded and the player's health, fire,
 * invulnerability, inventory, position and motion are reset. The spawn helpers all place entities
 * at y 64 and z 0.5, so tests differ only in x distances. Tests drive the game by ticking the host
 * and attacking through it, then check entity state, chat lines, blocks and advancements.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.*;

import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import standin.Host;

/** Lightning evolves a space creeper into the Elemental Creeper King; its fights, telekinesis, death and saves. */
class ElementalCreeperKingTest {
    static Host host;
    static ServerPlayer p;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(Files.createTempDirectory("king"));
        p = host.player;
        // Maximum health of 1000 keeps the player alive through long fights, and the exact-health
        // checks below count down from it, for example 1000 - 12 = 988.
        p.setAttributeBaseValue(Attributes.MAX_HEALTH, 1000);
    }

    @BeforeEach
    void reset() {
        // Only the shared player survives this sweep, and one tick runs after the discards before
        // the player is reset.
        host.level.getAllEntities().forEach(e -> { if (e != p) e.discard(); });
        host.tick();
        p.setHealth(1000);
        p.setRemainingFireTicks(0);
        // Clearing invulnerability lets the first hit in each test land at once.
        p.invulnerableTime = 0;
        p.getInventory().clearContent();
        stand(0.5);
    }

    static void stand(double x) {
        p.setPos(x, 64, 0.5);
        // Motion is zeroed so the check for upward speed above 1 only sees motion given during the
        // current test.
        p.setDeltaMovement(Vec3.ZERO);
    }

    static <T extends Entity> T spawn(T e, double x) {
        e.setPos(x, 64, 0.5);
        host.level.addFreshEntity(e);
        return e;
    }

    static ElementalCreeperKingEntity king(double x) { return spawn(ModEntities.ELEMENTAL_CREEPER_KING.get().create(host.level), x); }

    static ItemEntity drop(ItemStack s, double x) { return spawn(new ItemEntity(host.level, x, 64, 0.5, s), x); }

    /**
     * The list comes straight from the king's telekinesis item handler, so its size and order are
     * what the handler holds at that moment.
     */
    static List<TelekinesisItemEntity> lifted(ElementalCreeperKingEntity k) { return k.getTelekinesisManager().getItemHandler().getManagedItems(); }

    /**
     * Matching uses isInstance, so subclasses of the requested class are counted as well.
     */
    static <T extends Entity> List<T> all(Class<T> c) { return host.level.getAllEntities().stream().filter(c::isInstance).map(c::cast).toList(); }

    static boolean earned(String id) { return p.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath(MeteorMod.MODID, id)); }

    /**
     * Counts dirt in a box 5 wide on x and z and 3 high from y 64, centred on x and z 0, which is
     * 75 cells; the cage check expects exactly 3 of them.
     */
    static int dirtAround(int x) {
        int n = 0;
        for (int dx = -2; dx <= 2; dx++) for (int y = 64; y < 67; y++) for (int z = -2; z <= 2; z++) if (host.level.getBlockState(new BlockPos(x + dx, y, z)).is(Blocks.DIRT)) n++;
        return n;
    }

    static void strike(double x) { spawn(EntityType.LIGHTNING_BOLT.create(host.level), x); }

    /**
     * The Looting level 1 enchantment is resolved as a registry holder from the level; tests use
     * it both to keep an item on the ground and to steal on hit.
     */
    static ItemStack looting(Item item) {
        ItemStack s = new ItemStack(item);
        s.enchant(host.level.registryAccess().holderOrThrow(Enchantments.LOOTING), 1);
        return s;
    }

    /**
     * Two bolts strike the owned creeper named Bob at x 3, and one strikes the creeper marked as
     * evolving at x 20. After two ticks exactly one king must exist, standing where Bob stood,
     * friendly and owned by the player. The chat line must keep Bob's name, and evolve_king must
     * be granted.
     */
    @Test
    void lightningEvolvesAnOwnedSpaceCreeperOnce() {
        SpaceCreeperEntity creeper = spawn(ModEntities.SPACE_CREEPER.get().create(host.level), 3);
        creeper.setOwnerUUID(p.getUUID());
        creeper.setCustomName(Component.literal("Bob"));
        SpaceCreeperEntity evolving = spawn(ModEntities.SPACE_CREEPER.get().create(host.level), 20);
        evolving.markEvolving();
        strike(3);
        strike(3);
        strike(20);
        host.tick(2);
        List<ElementalCreeperKingEntity> kings = all(ElementalCreeperKingEntity.class);
        assertEquals(1, kings.size(), "two bolts on one creeper, and none on the evolving one, make one king");
        ElementalCreeperKingEntity k = kings.get(0);
        assertTrue(creeper.isRemoved());
        assertEquals(creeper.position(), k.position());
        assertFalse(k.isHostile());
        assertEquals(p.getUUID(), k.getOwnerUUID());
        assertTrue(host.chat().contains("⚡ §6[Bob] §e" + k.getCurrentElement().getIcon() + " 嘶嘶... 闪电的力量让我进化了！"), "the name is kept");
        assertTrue(earned("evolve_king"));
        assertTrue(evolving.isAlive() && evolving.isPowered(), "the evolving creeper only gets the vanilla strike");
    }

    /**
     * After one player hit the king turns hostile, renamed and targeting the player, starts on
     * THUNDER and has already damaged the player. The loop then records every element in order of
     * first use.
     */
    @Test
    void aHitMakesTheKingHostileAndItCyclesTheFourElements() {
        ElementalCreeperKingEntity k = king(2.5);
        host.attack(k);
        assertTrue(k.isHostile());
        assertEquals("§c⚔ 元素魔王", k.getName().getString());
        assertSame(p, k.getTarget());
        assertEquals(ElementalCreeperKingEntity.ElementSkill.THUNDER, k.getCurrentElement());
        assertTrue(p.getHealth() < 1000, "the thunder skill struck at once");
        Set<String> used = new LinkedHashSet<>();
        boolean burnt = false, lifted = false;
        // 241 ticks are enough for the king to use all four elements in turn, while the loop
        // watches for burning, a lift above 1 and slowness.
        for (int i = 0; i < 241; i++) {
            host.tick();
            used.add(k.getCurrentElement().getName());
            burnt |= p.isOnFire();
            lifted |= p.getDeltaMovement().y > 1;
            // The player is put back 1.5 blocks from the king on x every tick so each skill stays
            // within reach.
            p.setPos(k.getX() + 1.5, 64, k.getZ());
        }
        assertEquals(List.of("thunder", "fire", "wind", "water"), List.copyOf(used));
        assertTrue(burnt && lifted && p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(earned("all_elements"));
        // Rain and thunder are switched on first, with a duration of 6000, so the clearing after
        // the player's death can be seen.
        host.level.setWeatherParameters(0, 6000, true, true);
        // At 1 health the player dies from the next skill within the 80 ticks that follow.
        p.setHealth(1);
        host.tick(80);
        assertFalse(p.isAlive());
        assertFalse(host.level.isRaining() || host.level.isThundering(), "the weather clears when its player target dies");
        assertTrue(host.chat().contains("§b[元素魔王] 嘶嘶... 挑战者倒下了！"));
    }

    @Test
    void theKingLiftsNearbyItemsAndFightsWithThem() {
        // A hollow stone ring seven blocks high, from x 1 to 5 and z -2 to 2, surrounds the king
        // at x 3, while the player stands outside it at x 12.
        for (int y = 64; y < 71; y++) for (int a = 0; a < 5; a++) for (BlockPos b : List.of(new BlockPos(1 + a, y, -2), new BlockPos(1 + a, y, 2), new BlockPos(1, y, a - 2), new BlockPos(5, y, a - 2))) host.level.setBlock(b, Blocks.STONE.defaultBlockState(), 3);
        ElementalCreeperKingEntity k = king(3);
        stand(12);
        drop(new ItemStack(Items.IRON_SWORD), 10);
        drop(new ItemStack(Items.DIAMOND_SWORD), 9);
        for (int i = 0; i < 3; i++) drop(new ItemStack(Items.DIRT), 7);
        drop(new ItemStack(Items.DIAMOND), 11);
        ItemEntity enchanted = drop(looting(Items.IRON_SWORD), 9);
        ItemEntity apple = drop(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE), 9);
        ItemEntity thrown = drop(new ItemStack(Items.COD), 9);
        thrown.getPersistentData().putBoolean("ThrownByCreeper", true);
        host.tick(40);
        // Six are lifted: two plain swords, three dirt stacks and the diamond. The enchanted
        // sword, the enchanted golden apple and the cod tagged ThrownByCreeper are skipped.
        assertEquals(6, lifted(k).size());
        assertTrue(enchanted.isAlive() && apple.isAlive() && thrown.isAlive(), "enchanted, golden-apple and thrown items stay on the ground");
        host.attack(k);
        boolean caged = false, diamond = false;
        // The loop runs up to 2000 ticks and stops early once both a dirt cage of exactly 3 blocks
        // around the player and a thrown, tagged diamond have been seen.
        for (int i = 0; i < 2000 && !(caged && diamond); i++) {
            host.tick();
            stand(12);
            caged |= dirtAround(12) == 3;
            diamond |= all(ItemEntity.class).stream().anyMatch(e -> e.getItem().is(Items.DIAMOND) && e.getPersistentData().getBoolean("ThrownByCreeper"));
        }
        // The sword storm is used up, and afterwards the only sword left in the world is the
        // enchanted one that was never lifted.
        assertEquals(0, k.getSwordStormUses());
        assertTrue(caged && diamond);
        assertEquals(List.of(enchanted), all(ItemEntity.class).stream().filter(e -> e.getItem().getItem() instanceof SwordItem).toList(), "the used-up swords vanished");
    }

    /**
     * A hit with a Looting sword takes the lifted iron sword into the inventory before the
     * diamond. A second hit with every slot except slot 0 full takes the diamond but drops it in
     * the world.
     */
    @Test
    void aLootingHitStealsALiftedSwordFirst() {
        ElementalCreeperKingEntity k = king(3);
        drop(new ItemStack(Items.DIAMOND), 4);
        drop(new ItemStack(Items.IRON_SWORD), 5);
        host.tick();
        p.setItemInHand(InteractionHand.MAIN_HAND, looting(Items.DIAMOND_SWORD));
        host.attack(k);
        assertEquals(1, p.getInventory().countItem(Items.IRON_SWORD));
        assertEquals(List.of(Items.DIAMOND), lifted(k).stream().map(t -> t.getItemStack().getItem()).toList());
        for (int i = 1; i < Inventory.SIZE; i++) p.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        // Resetting the king's invulnerability lets the second attack land in the same game tick.
        k.invulnerableTime = 0; // the next hit lands after the invulnerability window
        host.attack(k);
        assertTrue(lifted(k).isEmpty());
        assertEquals(0, p.getInventory().countItem(Items.DIAMOND));
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> e.getItem().is(Items.DIAMOND)), "a full inventory drops the stolen item");
    }

    @Test
    void theKingsDeathHurtsPlayersAroundAndDropsWhatItLifted() {
        // The king is set hostile, on the fire element and at 1 health, so one hit with a plain
        // diamond sword kills it two blocks from the player.
        ElementalCreeperKingEntity k = king(2);
        drop(new ItemStack(Items.DIAMOND), 4);
        host.tick();
        k.setHostile(true);
        k.setCurrentElement("fire");
        k.setHealth(1);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        host.attack(k);
        assertTrue(k.isDeadOrDying());
        // The player loses more than 10 health from the death blast at a distance of two blocks.
        assertTrue(p.getHealth() < 990, "20 falling off with distance");
        assertEquals(100, p.getRemainingFireTicks(), "the fire element's death burns");
        assertTrue(host.chat().contains("§c💥 [元素魔王] 🔥 嘶嘶... 元素之力爆发了！"));
        // On death no telekinesis entity is left, and the lifted diamond comes back as an ordinary
        // item entity.
        assertTrue(all(TelekinesisItemEntity.class).isEmpty());
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> e.getItem().is(Items.DIAMOND)));
    }

    @Test
    void theKingSavesAndLoads() {
        // The state changed before the save is the name, the hostility from the hit, the element
        // and skill cooldown, 2 sword storm uses, the owner and the lifted sword and TNT. Each
        // value must match on the reloaded king.
        ElementalCreeperKingEntity k = king(3);
        drop(new ItemStack(Items.IRON_SWORD), 4);
        drop(new ItemStack(Items.TNT, 3), 5);
        host.tick();
        k.setOwnerUUID(p.getUUID());
        host.attack(k);
        k.setSwordStormUses(2);
        k.setCustomName(Component.literal("Bob"));
        host.saveAndReload();
        ElementalCreeperKingEntity loaded = all(ElementalCreeperKingEntity.class).get(0);
        assertNotSame(k, loaded);
        assertEquals("Bob", loaded.getName().getString());
        assertEquals(k.getCurrentElement(), loaded.getCurrentElement());
        assertTrue(loaded.isHostile());
        assertEquals(k.getSkillCooldown(), loaded.getSkillCooldown());
        assertEquals(2, loaded.getSwordStormUses());
        assertEquals(p.getUUID(), loaded.getOwnerUUID());
        // Lifted stacks are compared by count and item id in the order they were lifted.
        assertEquals(List.of("1 minecraft:iron_sword", "3 minecraft:tnt"), lifted(loaded).stream().map(t -> t.getItemStack().toString()).toList());
        assertTrue(loaded.getTelekinesisManager().hasSwords() && loaded.getTelekinesisManager().hasTNT());
        host.tick();
        // One tick after loading, the first lifted item is already within 4 blocks of the loaded
        // king.
        assertTrue(lifted(loaded).get(0).distanceTo(loaded) < 4, "the lifted items orbit the loaded king");
        // Exactly two telekinesis entities, one per lifted stack, must exist after reload, with no
        // ordinary item left on the ground.
        assertEquals(2, all(TelekinesisItemEntity.class).size(), "the lifted items are not saved twice");
        assertTrue(all(ItemEntity.class).isEmpty(), "nothing dropped");
    }

    @Test
    void swordsSlashInMeleeBeforeTntWhichIsCappedAtThreeBeforeBlocks() {
        // The king holds one sword, four single TNT and a dirt stack. While the sword is held it
        // slashes at melee range, the storm count reads 3 and no TNT is primed.
        ElementalCreeperKingEntity k = king(2);
        drop(new ItemStack(Items.IRON_SWORD), 3);
        for (int i = 0; i < 4; i++) drop(new ItemStack(Items.TNT), 4);
        drop(new ItemStack(Items.DIRT), 5);
        host.tick();
        host.attack(k);
        host.tick();
        assertTrue(lifted(k).get(0).isAttacking(), "the sword slashes at melee range");
        assertEquals(3, k.getSwordStormUses());
        assertTrue(all(PrimedTnt.class).isEmpty());
        // A Looting hit takes the sword away. After that, TNT is thrown within 100 ticks: three
        // are primed, the fourth is dropped as an item, and only the dirt stays lifted.
        p.setItemInHand(InteractionHand.MAIN_HAND, looting(Items.DIAMOND_SWORD));
        k.invulnerableTime = 0;
        host.attack(k);
        long slowest = 0;
        for (int i = 0; i < 100 && all(PrimedTnt.class).isEmpty(); i++) {
            // Each tick is timed in nanoseconds and the slowest one is kept, so the throw must
            // finish within 500 ms.
            long t = System.nanoTime();
            host.tick();
            slowest = Math.max(slowest, System.nanoTime() - t);
        }
        assertEquals(3, all(PrimedTnt.class).size());
        assertTrue(slowest < 500_000_000L, "the throw does not stall the server: " + slowest / 1_000_000 + " ms");
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> e.getItem().is(Items.TNT)), "the fourth TNT is let go");
        assertEquals(List.of(Items.DIRT), lifted(k).stream().map(t -> t.getItemStack().getItem()).toList());
    }

    @Test
    void theKingFliesWhenItsTargetIsFarOrWalledOffAndLandsWhenClose() {
        // The king at x 2.5 targets the player at x 0.5. It stays on the ground while the path is
        // open and flies when stone is placed at (1, 65, 0) between them.
        ElementalCreeperKingEntity k = king(2.5);
        host.attack(k);
        host.tick();
        assertFalse(k.isFlying());
        host.level.setBlock(new BlockPos(1, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        host.tick();
        assertTrue(k.isFlying(), "a block between them at head height");
        host.level.setBlock(new BlockPos(1, 65, 0), Blocks.AIR.defaultBlockState(), 3);
        host.tick();
        assertFalse(k.isFlying());
        // At x 10 the player is far enough away that the king flies, and after ten ticks it is
        // above y 65.
        stand(10);
        host.tick();
        assertTrue(k.isFlying());
        host.tick(10);
        assertTrue(k.getY() > 65);
        stand(100); // out of its follow range: the target is dropped
        // With the player at x 100 and the target cleared, forty ticks must leave the king without
        // a target, without flying or no-gravity, and back on the ground at y 64.
        k.setTarget(null);
        host.tick(40);
        assertNull(k.getTarget());
        assertFalse(k.isFlying() || k.isNoGravity(), "a king that loses its target in the air falls");
        assertEquals(64, k.getY(), 1e-6);
    }

    @Test
    void thrownTntHurtsMostAtItsTarget() {
        ElementalCreeperKingEntity k = king(3);
        drop(new ItemStack(Items.TNT, 3), 4);
        host.tick();
        stand(-29.5);
        // The throw is called directly with the player 32.5 blocks from the king, and one tick
        // later three TNT leave exactly 12 damage, giving 988.
        k.getTelekinesisManager().throwTNTAtTarget(p);
        host.tick();
        assertEquals(988, p.getHealth(), 1e-6, "3 TNT: the full 12 at the blast centre, far from the king");
    }

    @Test
    void aTargetWalledInByTheRingTakesDamage() {
        ElementalCreeperKingEntity k = king(3);
        drop(new ItemStack(Items.DIRT), 4);
        host.tick();
        stand(-29.5);
        // A 5 by 5 stone ring three high is built around x -30 and z 0, with the player inside at
        // x -29.5.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int y = 64; y < 67; y++)
            if (Math.abs(dx) == 2 || Math.abs(dz) == 2) host.level.setBlock(new BlockPos(-30 + dx, y, dz), Blocks.STONE.defaultBlockState(), 3);
        // The throw takes effect without a tick, and the closed ring gives 6 damage, leaving 994.
        k.getTelekinesisManager().throwBlocksAtTarget(p);
        assertEquals(994, p.getHealth(), 1e-6, "walled in: 6 damage");
        // Clearing the column at x -28, z 1 opens one gap in the ring. Forty ticks let the king
        // lift new dirt, and a second throw then leaves the health at 994.
        for (int y = 64; y < 67; y++) host.level.setBlock(new BlockPos(-28, y, 1), Blocks.AIR.defaultBlockState(), 3);
        drop(new ItemStack(Items.DIRT), 4);
        host.tick(40);
        assertTrue(k.getTelekinesisManager().hasBlocks());
        k.getTelekinesisManager().throwBlocksAtTarget(p);
        assertEquals(994, p.getHealth(), 1e-6, "a gap left in the ring: no damage");
    }
}
