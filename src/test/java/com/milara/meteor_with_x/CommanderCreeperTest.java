/*
 * Exercises hooks on vanilla creepers through one shared host. These cover hiring with a diamond
 * by a crouching right-click, redirecting a hired creeper's targets to monsters, its block-sparing
 * explosion, and wild creepers recruited by a hired space-creeper guard. Each test starts from
 * reset, which clears every entity but the player, empties the inventory and restores survival
 * mode without crouching. reset also records the chat length, so told sees only messages sent
 * after that mark. Tests switch to creative mode wherever a diamond must not be spent.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The Creeper mixin's hooks (hiring, commander targeting and explosion, negotiation with a hired guard). */
class CommanderCreeperTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception { host = Host.boot(Files.createTempDirectory("x")); }

    @BeforeEach
    void reset() {
        host.level.getAllEntities().stream().filter(e -> e != host.player).forEach(Entity::discard);
        host.player.getInventory().clearContent();
        host.player.setGameMode(GameType.SURVIVAL);
        host.player.setShiftKeyDown(false);
        // Marks where this scene's chat begins. reset is also called midway through a test, to
        // start a fresh scene with a new mark.
        mark = host.chat().size();
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(host.level);
        e.setPos(x, 64, z);
        host.level.addFreshEntity(e);
        return e;
    }

    static void hold(int diamonds) { host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, diamonds)); }

    static int diamonds() { return host.player.getMainHandItem().getCount(); }

    static boolean commander(Creeper c) { return c.getPersistentData().getBoolean("IsCommanderCreeper"); }

    static int mark;

    /** Whether the player was sent a message containing the text during this test. */
    static boolean told(String text) {
        List<String> chat = host.chat();
        return chat.subList(mark, chat.size()).stream().anyMatch(m -> m.contains(text));
    }

    static SpaceCreeperEntity hiredGuard(double x, double z) {
        SpaceCreeperEntity guard = spawn(ModEntities.SPACE_CREEPER.get(), x, z);
        host.player.setShiftKeyDown(true);
        // Leaves the player crouching, and in survival it costs the held diamond, as later
        // diamonds() checks show.
        host.rightClick(guard);
        assertTrue(guard.isHired() && guard.isGuard());
        return guard;
    }

    /** Ticks until done or n ticks; fails if the creeper ever targets the player. */
    static void tickNeverTargetingPlayer(Creeper c, int n, BooleanSupplier done) {
        // done is checked before each tick and the target after it, so n = 300 allows at most 300
        // ticks and stops early once done holds.
        for (int i = 0; i < n && !done.getAsBoolean(); i++) {
            host.tick();
            assertNotSame(host.player, c.getTarget());
        }
    }

    @Test
    void crouchWithDiamondHiresAWildCreeper() {
        hold(2);
        host.player.setShiftKeyDown(true);
        // Placed 2.6 blocks from the player, close enough that a creeper given the player as its
        // target starts swelling within three ticks.
        Creeper c = spawn(EntityType.CREEPER, host.player.getX() + 2.6, host.player.getZ());
        c.setTarget(host.player);
        host.tick(3);
        assertTrue(c.getSwell() > 0, "it hisses");
        float health = host.player.getHealth();
        assertEquals(InteractionResult.SUCCESS, host.rightClick(c));
        // Forty ticks is longer than a vanilla creeper's 30 tick fuse. A creeper still alive with
        // no swell was therefore truly stopped, and the player's health shows no damage.
        host.tick(40);
        assertTrue(c.isAlive() && c.getSwell() == 0, "hired while hissing, it does not explode");
        assertEquals(health, host.player.getHealth());
        CompoundTag tag = c.getPersistentData();
        assertTrue(commander(c) && c.hasGlowingTag());
        assertEquals(host.player.getUUID(), tag.getUUID("OwnerUUID"));
        assertNull(c.getTarget());
        assertEquals(1, diamonds());
        assertEquals(InteractionResult.SUCCESS, host.rightClick(c));
        assertTrue(told("我已经是你的了"));
        assertEquals(1, diamonds());

        host.player.setGameMode(GameType.CREATIVE);
        Creeper free = spawn(EntityType.CREEPER, 4.5, 3.5);
        host.rightClick(free);
        assertTrue(commander(free));
        assertEquals(1, diamonds(), "creative keeps the diamond");

        // A hired guard within 16 refuses, even with an unhired space creeper listed before it.
        spawn(ModEntities.SPACE_CREEPER.get(), 2.5, -3.5);
        // The guard is √(4² + 5²) ≈ 6.4 blocks from the creeper spawned next.
        hiredGuard(2.5, 5.5);
        Creeper refused = spawn(EntityType.CREEPER, 6.5, 0.5);
        assertEquals(InteractionResult.SUCCESS, host.rightClick(refused));
        assertFalse(commander(refused));
        assertTrue(told("你的太空苦力怕会处理这件事"));

        // Not crouching, or no diamond in hand: vanilla handles it.
        host.player.setShiftKeyDown(false);
        assertEquals(InteractionResult.PASS, host.rightClick(c = spawn(EntityType.CREEPER, 40.5, 0.5)));
        host.player.setShiftKeyDown(true);
        // hold(0) puts a stack of zero diamonds in hand, which counts as empty, so there is
        // nothing to pay with.
        hold(0);
        assertEquals(InteractionResult.PASS, host.rightClick(c));
        assertFalse(commander(c));
    }

    @Test
    void commanderAttacksAMonsterAndItsExplosionKeepsBlocks() {
        // The creeper is hired in creative so the diamond is kept, then the player goes back to
        // survival, where mobs can target them.
        host.player.setGameMode(GameType.CREATIVE);
        hold(1);
        host.player.setShiftKeyDown(true);
        Creeper c = spawn(EntityType.CREEPER, 5.5, 0.5);
        host.rightClick(c);
        host.player.setGameMode(GameType.SURVIVAL);
        host.player.setShiftKeyDown(false);
        Zombie zombie = spawn(EntityType.ZOMBIE, 11.5, 0.5);
        // With no AI, the zombie stays 6 blocks from the commander, so any loss of health comes
        // from the explosion.
        zombie.setNoAi(true);
        host.tick();
        host.attack(c); // the player hits it: HurtByTargetGoal gives it the player, redirected to the zombie
        host.tick();
        assertSame(zombie, c.getTarget());
        BlockPos[] at = new BlockPos[1];
        // at is updated on every check until the commander is removed, so it ends holding the
        // block where the commander exploded.
        tickNeverTargetingPlayer(c, 200, () -> { at[0] = c.blockPosition(); return c.isRemoved(); });
        assertTrue(c.isRemoved(), "the commander exploded");
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the explosion hurt the zombie");
        assertFalse(host.level.getBlockState(at[0].below()).isAir(), "no block broken");

        Creeper wild = spawn(EntityType.CREEPER, 40.5, 0.5);
        wild.ignite();
        // Thirty-one ticks covers the vanilla 30 tick fuse after ignite, so by then the creeper
        // has exploded over (40, 63, 0).
        host.tick(31);
        assertTrue(wild.isRemoved());
        assertTrue(host.level.getBlockState(new BlockPos(40, 63, 0)).isAir(), "a vanilla creeper breaks blocks");
    }

    @Test
    void wildCreeperNearAHiredGuardNegotiatesInsteadOfTargetingThePlayer() {
        hold(2);
        SpaceCreeperEntity guard = hiredGuard(2.5, 0.5);
        // Hiring the guard spent one of the two diamonds. The wild creeper 5 blocks from the guard
        // must then join by negotiation, which spends the last one.
        assertEquals(1, diamonds());
        Creeper wild = spawn(EntityType.CREEPER, 7.5, 0.5);
        tickNeverTargetingPlayer(wild, 300, () -> commander(wild));
        assertTrue(commander(wild) && wild.hasGlowingTag());
        assertEquals(guard.getUUID(), wild.getPersistentData().getUUID("CommanderUUID"));
        assertEquals(host.player.getUUID(), wild.getPersistentData().getUUID("OwnerUUID"));
        assertEquals(0, diamonds());
        assertTrue(told("野生苦力怕加入了我们"));

        Creeper broke = spawn(EntityType.CREEPER, 7.5, 4.5);
        // With no diamond left, negotiation with a second wild creeper fails with a message, and
        // that creeper still never targets the player.
        tickNeverTargetingPlayer(broke, 300, () -> told("没有钻石"));
        assertFalse(commander(broke));
        assertTrue(told("没有钻石"));

        host.player.setGameMode(GameType.CREATIVE);
        hold(1);
        // Creative mode with a fresh diamond lets the same creeper be recruited on a later round,
        // without spending.
        tickNeverTargetingPlayer(broke, 300, () -> commander(broke));
        assertTrue(commander(broke));
        assertEquals(1, diamonds(), "creative keeps the diamond");
    }

    @Test
    void commanderHooksRedirectSkipKingsAndDefendTheOwner() {
        host.player.setGameMode(GameType.CREATIVE);
        hold(1);
        host.player.setShiftKeyDown(true);
        ElementalCreeperKingEntity king = spawn(ModEntities.ELEMENTAL_CREEPER_KING.get(), -6.5, 0.5);
        assertEquals(InteractionResult.PASS, host.rightClick(king), "kings are skipped");
        assertFalse(commander(king));
        Creeper c = spawn(EntityType.CREEPER, 5.5, 0.5);
        host.rightClick(c);
        host.player.setShiftKeyDown(false);

        // Redirects go to the nearest monster within 16 that is no creeper.
        spawn(EntityType.CREEPER, 6.5, 0.5).setNoAi(true);
        // Measured from the commander at x 5.5: the no-AI creeper at 6.5 is nearest at 1 block but
        // is skipped, the near zombie is 4 blocks away and the far one is 9.
        Zombie near = spawn(EntityType.ZOMBIE, 9.5, 0.5), far = spawn(EntityType.ZOMBIE, 14.5, 0.5);
        near.setNoAi(true);
        far.setNoAi(true);
        // The player, a space creeper and the king are each redirected. Clearing the target to
        // null first makes every round a fresh target change.
        for (LivingEntity given : List.<LivingEntity>of(host.player, spawn(ModEntities.SPACE_CREEPER.get(), 5.5, 3.5), king)) {
            c.setTarget(null);
            assertNull(c.getTarget(), "a null target passes untouched");
            c.setTarget(given);
            assertSame(near, c.getTarget(), given.toString());
        }
        // A monster given directly is kept as it is, so the far zombie is not swapped for the
        // nearer one.
        c.setTarget(far);
        assertSame(far, c.getTarget());

        // A creeper that targets the owner is taken on (the monster goal skips creepers).
        reset();
        hold(1);
        host.player.setGameMode(GameType.CREATIVE);
        host.player.setShiftKeyDown(true);
        Creeper guardian = spawn(EntityType.CREEPER, 8.5, 4.5);
        host.rightClick(guardian);
        host.player.setGameMode(GameType.SURVIVAL);
        Creeper attacker = spawn(EntityType.CREEPER, 8.5, 0.5);
        attacker.setNoAi(true);
        attacker.setTarget(host.player);
        // Allows up to 300 ticks for the guardian, 4 blocks away, to notice the no-AI attacker
        // aiming at its owner.
        for (int i = 0; i < 300 && guardian.getTarget() == null; i++) host.tick();
        assertSame(attacker, guardian.getTarget());
    }
}
