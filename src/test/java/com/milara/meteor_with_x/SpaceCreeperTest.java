/*
 * Drives the space creeper on a booted Host through talk, hiring, recruiting, guarding, anger and
 * saving. Tests place creepers and vanilla mobs with spawn and put diamonds in a chosen slot. talk
 * right-clicks, ticks so the client opens the screen, presses a button, then ticks so the server
 * answers. answer sends a response packet directly. lang reads the creeper's translated lines so
 * chat can be compared by key. After each test, reset discards every non-player entity and
 * restores the player and the config values the tests change.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import com.milara.meteor_with_x.client.gui.SpaceCreeperDialogScreen;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.SpaceCreeperEntity;
import com.milara.meteor_with_x.network.SpaceCreeperDialogResponsePacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The space creeper talks, is hired, recruits, guards, gets angry and is saved. */
class SpaceCreeperTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(Files.createTempDirectory("creeper"));
        player = host.player;
    }

    @AfterEach
    void reset() {
        // The tick after the discards lets the level process them before the next test. reset is
        // also called mid-test to clear the scene.
        host.level.getAllEntities().forEach(e -> { if (!(e instanceof Player)) e.discard(); });
        host.tick();
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
        player.setShiftKeyDown(false);
        player.setHealth(20);
        player.setPos(0.5, 64, 0.5);
        player.setDeltaMovement(Vec3.ZERO);
        Config.COMMON.guardDuration.set(600);
        Config.COMMON.guardEnableRecruit.set(true);
        Config.COMMON.enableCreeperDialog.set(true);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(host.level);
        e.setPos(x, 64, z);
        host.level.addFreshEntity(e);
        return e;
    }

    static SpaceCreeperEntity creeper(double x, double z) { return spawn(ModEntities.SPACE_CREEPER.get(), x, z); }

    /** Diamonds in the held slot 0, or (negative n) in slot 5, out of hand. */
    static void diamonds(int n) { player.getInventory().setItem(n < 0 ? 5 : 0, new ItemStack(Items.DIAMOND, Math.abs(n))); }

    static String last() { List<String> c = host.chat(); return c.get(c.size() - 1); }

    /**
     * Language.getOrDefault gives back the key itself when no translation exists, so comparisons
     * still line up.
     */
    static String lang(String key) { return Language.getInstance().getOrDefault("dialog.meteor_with_x.creeper." + key); }

    /** Right-click, let the client open the screen, press button i, let the server handle the answer. */
    static String talk(SpaceCreeperEntity c, int button) {
        // The creeper's line is read right after the click and before any tick, so talk returns
        // what the click said, not the reply to the button.
        host.rightClick(c);
        String line = last();
        host.tick();
        assertInstanceOf(SpaceCreeperDialogScreen.class, host.minecraft.screen);
        // Buttons are indexed in widget order. In the greeting, 0 is Friendly chat and 1 is Guard
        // duty.
        host.minecraft.screen.widgets(Button.class).get(button).onPress();
        host.tick();
        return line;
    }

    static boolean earned(String id) { return player.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath(MeteorMod.MODID, id)); }

    @Test
    void talkingLeadsFromGreetingToFriend() {
        SpaceCreeperEntity c = creeper(2, 0);
        host.rightClick(c);
        host.tick();
        assertEquals(List.of("Friendly chat", "Guard duty", "Close"),
                host.minecraft.screen.widgets(Button.class).stream().map(b -> b.getMessage().getString()).toList());
        Button chat = host.minecraft.screen.findButton("Friendly chat");
        assertEquals(0xFF6F6F6F, host.minecraft.renderScreen(0, 0, 0).getImage().getRGB(chat.getX() + 2, chat.getY() + 2),
                "the panel lies under the buttons");
        // One tick to open plus 599 more makes 600, after which the screen is gone.
        host.tick(599);
        assertNull(host.minecraft.screen, "the dialog times out after 600 ticks");
        // Pressing button 0 each time walks the chain. The press on friend_offer accepts it,
        // giving friend_accept, friendship and the FRIEND_CHAT state.
        for (String step : List.of("greeting", "introduce", "planet_question", "planet_answer", "friend_offer")) {
            assertEquals(lang(step), talk(c, 0));
            assertTrue(c.isTalking());
        }
        assertEquals(lang("friend_accept"), last());
        assertTrue(c.isFriend());
        assertEquals(SpaceCreeperEntity.STATE_FRIEND_CHAT, c.getDialogStateForPlayer(player));

        Config.COMMON.enableCreeperDialog.set(false);
        int said = host.chat().size();
        host.rightClick(c);
        host.tick();
        assertNull(host.minecraft.screen);
        assertEquals(said, host.chat().size());
    }

    static void assertHiredBy(SpaceCreeperEntity c, Player owner) {
        assertTrue(c.isHired() && c.isGuard() && c.isFriend());
        assertEquals(owner.getUUID(), c.getOwnerUUID());
        assertEquals(lang("guard.hired"), last());
        assertTrue(earned("hire_creeper"));
    }

    @Test
    void shiftDiamondHiresAtOnceAndTwoDiamondsHireThroughTheOffer() {
        SpaceCreeperEntity c = creeper(2, 0);
        diamonds(2);
        // Crouching with diamonds hires on the click itself, so two diamonds become one. A second
        // click says guard.already and takes nothing.
        player.setShiftKeyDown(true);
        host.rightClick(c);
        assertHiredBy(c, player);
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
        host.rightClick(c);
        assertEquals(lang("guard.already"), last());
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));

        // In creative, still crouching, the next creeper is hired and the diamond count stays at
        // 1.
        player.setGameMode(GameType.CREATIVE);
        host.rightClick(c = creeper(-2, 0));
        assertTrue(c.isHired());
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND), "creative keeps the diamond");

        player.setGameMode(GameType.SURVIVAL);
        player.setShiftKeyDown(false);
        // Without crouching, the first click only says guard.wait and takes nothing. The second
        // click hires and takes one of the two diamonds.
        diamonds(2);
        host.rightClick(c = creeper(0, 2));
        assertEquals(lang("guard.wait"), last());
        assertFalse(c.isHired());
        assertEquals(2, player.getInventory().countItem(Items.DIAMOND));
        host.rightClick(c);
        assertHiredBy(c, player);
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
    }

    @Test
    void hiringThroughTheDialogRecruitsNearbyCreepers() {
        SpaceCreeperEntity c = creeper(2, 0);
        // Guard duty leads to the offer. The next click repeats the offer line, and accepting it
        // with no diamonds says guard.no_diamond.
        talk(c, 1);
        assertEquals(lang("guard_offer"), last());
        assertEquals(lang("guard_offer"), talk(c, 0));
        assertEquals(lang("guard.no_diamond"), last());
        assertFalse(c.isHired());

        // The ten vanilla creepers stand at x -5 to 4, z 12, at most about 13.9 blocks from the
        // space creeper at (2, 0). far stands 38 blocks away and must stay unrecruited.
        List<Creeper> wild = IntStream.range(0, 10).mapToObj(i -> spawn(EntityType.CREEPER, i - 5, 12)).toList();
        Creeper far = spawn(EntityType.CREEPER, 40, 0);
        // The single diamond in slot 5, out of hand, is enough for the dialog hire and is
        // consumed.
        diamonds(-1);
        talk(c, 0);
        assertHiredBy(c, player);
        assertEquals(0, player.getInventory().countItem(Items.DIAMOND));
        assertTrue(host.chat().stream().anyMatch(m -> m.endsWith("！10 个兄弟响应了召唤！")), host.chat().toString());
        assertTrue(earned("recruit_creepers"));
        for (Creeper w : wild) {
            CompoundTag tag = w.getPersistentData();
            // Each recruit glows, keeps its commander's and owner's UUIDs in persistent data, and
            // is left with exactly one target goal.
            assertTrue(tag.getBoolean("IsCommanderCreeper") && w.hasGlowingTag());
            assertEquals(c.getUUID(), tag.getUUID("CommanderUUID"));
            assertEquals(player.getUUID(), tag.getUUID("OwnerUUID"));
            assertEquals(1, w.targetSelector.getAvailableGoals().size());
        }
        assertFalse(far.getPersistentData().contains("IsCommanderCreeper"));

        reset();
        // With recruiting off, the hire still succeeds, but the creeper 8 blocks away stays
        // untagged. The second-to-last chat line is checked for a fixed notice.
        Config.COMMON.guardEnableRecruit.set(false);
        c = creeper(-2, 0);
        Creeper near = spawn(EntityType.CREEPER, -2, 8);
        talk(c, 1);
        diamonds(-1);
        talk(c, 0);
        assertTrue(c.isHired());
        assertTrue(host.chat().get(host.chat().size() - 2).contains("招募功能被禁用了"));
        assertFalse(near.getPersistentData().contains("IsCommanderCreeper"));
    }

    /** Hires c through the dialog (GREET, guard, then the offer) with a diamond out of hand. */
    static void hireByDialog(SpaceCreeperEntity c) {
        // Button 1 of the greeting asks for guard duty, and button 0 of the offer accepts it,
        // paying from slot 5.
        talk(c, 1);
        diamonds(-1);
        talk(c, 0);
        assertTrue(c.isHired());
    }

    @Test
    void guardSendsFollowersAtMonstersOrFightsItself() {
        SpaceCreeperEntity guard = creeper(37, 3);
        guard.setNoAi(true); // it stands still (and cannot fight) while it commands
        // Spawned before the hire about 13 blocks from the guard, this vanilla creeper is
        // recruited. The follower spawned after the hire is a space creeper.
        Creeper commander = spawn(EntityType.CREEPER, 26, 10);
        hireByDialog(guard);
        SpaceCreeperEntity follower = creeper(35, 1);
        follower.setNoAi(true);
        // a is 1.4 blocks from the follower, and b is 7.1 from the commander. After one tick each
        // has that zombie as its target, while the guard, without AI, has none.
        Zombie a = spawn(EntityType.ZOMBIE, 36, 2), b = spawn(EntityType.ZOMBIE, 27, 3);
        a.setNoAi(true);
        b.setNoAi(true);
        host.tick();
        assertSame(a, follower.getTarget());
        assertTrue(follower.isTalking());
        assertSame(b, commander.getTarget());
        assertFalse(commander.isIgnited(), "no fuse is lit before it arrives");
        assertNull(guard.getTarget());
        Vec3 last = null;
        // The position is stored before each tick, so last is where the commander stood on its
        // final tick. Up to 400 ticks are allowed.
        for (int i = 0; i < 400 && !commander.isRemoved(); i++) { last = commander.position(); host.tick(); }
        assertTrue(commander.isRemoved() && last.distanceTo(b.position()) < 3.5, "it walked to the monster and blew up there");
        assertTrue(b.getHealth() < b.getMaxHealth());

        b.discard();
        follower.setNoAi(false);
        // With b gone and the follower's AI back, up to 1000 ticks are allowed for a swing, which
        // must leave a unhurt.
        for (int i = 0; i < 1000 && !follower.swinging; i++) host.tick();
        assertTrue(follower.swinging, "the follower struck");
        assertEquals(a.getMaxHealth(), a.getHealth(), "an unhired creeper's melee does nothing");

        follower.discard();
        guard.setNoAi(false);
        host.tick(20);
        assertSame(a, guard.getTarget());
        for (int i = 0; i < 1000 && a.getHealth() == a.getMaxHealth(); i++) host.tick();
        assertTrue(a.getHealth() < a.getMaxHealth(), "the hired guard's melee hits");
    }

    @Test
    void guardExpiryFreesAndExplodesFollowers() {
        // A configured duration of 0 is saved as Integer.MAX_VALUE, and 20 ticks do not end the
        // hire.
        Config.COMMON.guardDuration.set(0);
        SpaceCreeperEntity forever = creeper(-20, 0);
        forever.setHired(true);
        host.tick(20);
        assertTrue(forever.isHired());
        assertEquals(Integer.MAX_VALUE, forever.saveWithoutId(new CompoundTag()).getInt("GuardDuration"), "0 is unlimited");
        forever.discard();

        // A duration of 1 lasts 20 ticks: 19 ticks after the hire it still holds, and the 20th
        // ends it. The follower, about 19.8 blocks from the guard, is recruited.
        Config.COMMON.guardDuration.set(1);
        SpaceCreeperEntity guard = creeper(2, 0);
        Creeper follower = spawn(EntityType.CREEPER, 15, 15);
        hireByDialog(guard);
        assertTrue(follower.getPersistentData().getBoolean("IsCommanderCreeper"));
        host.tick(19);
        assertTrue(guard.isHired());
        host.tick();
        assertFalse(guard.isHired());
        assertTrue(follower.isRemoved());
        // On expiry the follower explodes, breaking the block under it, and loses its tag. The
        // line before guard.expired must report a count of 1.
        assertTrue(host.level.getBlockState(follower.blockPosition().below()).isAir(), "the explosion broke the ground");
        assertFalse(follower.getPersistentData().contains("IsCommanderCreeper"));
        assertEquals(lang("guard.expired"), last());
        assertTrue(host.chat().get(host.chat().size() - 2).endsWith("！1 个兄弟恢复自由并爆炸了！"));
    }

    static long linesIn(List<String> keys, int from) {
        // Counts the chat lines from index from onward that equal the translation of any given
        // key.
        List<String> lines = keys.stream().map(SpaceCreeperTest::lang).toList();
        return host.chat().subList(from, host.chat().size()).stream().filter(lines::contains).count();
    }

    /** A creeper (kept still, as with NoAI) hired directly by the player standing beside it at x. */
    static SpaceCreeperEntity hiredAt(double x) {
        // The player stands at x and the creeper 2 blocks away. One diamond in slot 0 and a
        // crouching click hire it at once.
        player.setPos(x, 64, 0);
        SpaceCreeperEntity c = creeper(x + 2, 0);
        c.setNoAi(true);
        diamonds(1);
        player.setShiftKeyDown(true);
        host.rightClick(c);
        player.setShiftKeyDown(false);
        return c;
    }

    @Test
    void friendChatsAndTheOwnersThirdHitExplodesIt() {
        SpaceCreeperEntity c = hiredAt(-60);
        int from = host.chat().size();
        List<String> guardLines = List.of("guard.chat1", "guard.chat2", "guard.chat3");
        // Checks after 41, 159 and 320 ticks: one guard line by tick 41, still only one at 159,
        // and at least two by 320, matching the 6 s and 14 s bounds.
        host.tick(41);
        assertEquals(1, linesIn(guardLines, from), "the first line once the hiring talk is over");
        host.tick(118);
        assertEquals(1, linesIn(guardLines, from), "at least 6 s between lines");
        host.tick(161);
        assertTrue(linesIn(guardLines, from) >= 2, "at most 14 s between lines");

        float health = c.getHealth();
        // The owner's first two hits only count down the chances and cost no health. The third
        // removes the creeper in an explosion.
        host.attack(c);
        assertTrue(last().endsWith("还有 2 次机会..."));
        host.attack(c);
        assertTrue(last().endsWith("还有 1 次机会..."));
        assertEquals(health, c.getHealth(), "the owner's hits cost no health");
        host.attack(c);
        assertTrue(c.isRemoved());
        assertTrue(host.level.getBlockState(c.blockPosition().below()).isAir(), "it exploded");
    }

    @Test
    void angerTimerAndHitCounting() {
        player.setPos(60, 64, 0);
        SpaceCreeperEntity c = creeper(62, 0);
        c.setNoAi(true);
        // With an unhired creeper, the first hit says first.hurt, angers it and costs health.
        // Anger ends after 100 ticks, so the next hit counts as the first again.
        host.attack(c);
        assertEquals(lang("first.hurt"), last());
        assertTrue(c.isAngry());
        assertTrue(c.getHealth() < c.getMaxHealth());
        host.tick(100);
        assertFalse(c.isAngry(), "anger lasts 5 s");
        host.attack(c);
        assertEquals(lang("first.hurt"), last(), "after calming down a hit counts as the first again");
        host.attack(c);
        assertTrue(c.isRemoved(), "a hit while angry explodes it");

        c = hiredAt(90);
        // The other player stands 1 block from the creeper and the owner 2, so the calm line goes
        // to the other player.
        ServerPlayer other = host.server.addPlayer("Other");
        other.setPos(91, 64, 0);
        other.attack(c);
        assertTrue(c.isAngry());
        assertTrue(c.getHealth() < c.getMaxHealth(), "other players' hits cost health");
        host.tick(100);
        List<Component> told = other.getReceivedMessages();
        assertEquals(lang("calm"), told.get(told.size() - 1).getString(), "the nearest player is told it calmed down");
        // Counting from the other player's first hit, the second leaves the creeper alive and the
        // third explodes it.
        other.attack(c);
        assertFalse(c.isRemoved());
        other.attack(c);
        assertTrue(c.isRemoved(), "their third hit explodes it");
        other.discard();
    }

    @Test
    void savingKeepsEveryField() {
        // The hire at config 600 sets 600 × 20 = 12000 ticks, and after 10 + 5 ticks 11985 remain.
        // The other player's hit sets anger to 100, which 5 ticks bring to 95, and counts one
        // attack. The reloaded copy must save an identical tag.
        SpaceCreeperEntity c = hiredAt(0.5);
        host.tick(10);
        ServerPlayer other = host.server.addPlayer("Other2");
        other.attack(c);
        other.discard();
        host.tick(5);
        CompoundTag tag = c.saveWithoutId(new CompoundTag());
        SpaceCreeperEntity copy = ModEntities.SPACE_CREEPER.get().create(host.level);
        copy.load(tag);
        assertEquals(player.getUUID(), copy.getOwnerUUID());
        assertTrue(copy.isFriend() && copy.isGuard() && copy.isHired() && copy.isAngry());
        assertEquals(600 * 20 - 15, tag.getInt("GuardDuration"));
        assertEquals(95, tag.getInt("AngerTimer"));
        assertEquals(1, tag.getInt("AttackCount"));
        assertEquals(tag, copy.saveWithoutId(new CompoundTag()));
    }

    /** The client sends an answer as the screen's buttons do; the server handles it on the next tick. */
    static String answer(UUID id, String action) {
        // null means no new chat line arrived, so tests can assert that an answer was ignored.
        int n = host.chat().size();
        host.minecraft.getConnection().send(new SpaceCreeperDialogResponsePacket(id, action));
        host.tick();
        return host.chat().size() > n ? last() : null;
    }

    @Test
    void dialogStateTable() {
        SpaceCreeperEntity c = creeper(0, -3);
        // Guard duty, then button 1 of the offer, rejects it, giving guard_reject and the
        // FRIEND_CHAT state. Continue there adds only the click's own line.
        talk(c, 1);
        assertEquals(SpaceCreeperEntity.STATE_GUARD_OFFER, c.getDialogStateForPlayer(player));
        talk(c, 1);
        assertEquals(lang("guard_reject"), last());
        assertEquals(SpaceCreeperEntity.STATE_FRIEND_CHAT, c.getDialogStateForPlayer(player));
        int n = host.chat().size();
        talk(c, 0);
        assertEquals(n + 1, host.chat().size(), "the friend chat's Continue gets no answer");

        // Answering planet_answer directly jumps to friend_offer. Rejecting it unfriends the
        // creeper, and the next click says goodbye and sets GOODBYE.
        assertEquals(lang("friend_offer"), answer(c.getUUID(), "planet_answer"));
        talk(c, 1);
        assertEquals(lang("friend_reject"), last());
        assertFalse(c.isFriend());
        assertEquals(lang("goodbye"), talk(c, 0));
        assertEquals(SpaceCreeperEntity.STATE_GOODBYE, c.getDialogStateForPlayer(player));

        // From GOODBYE, explore_yes starts navigation and tame_yes answers. An unknown action or
        // UUID gets no line and leaves the state unchanged.
        assertEquals(lang("explore_yes_response"), answer(c.getUUID(), "explore_yes"));
        assertTrue(c.getNavigation().isInProgress());
        assertEquals(lang("tame_success"), answer(c.getUUID(), "tame_yes"));
        assertNull(answer(c.getUUID(), "dance"));
        assertNull(answer(UUID.randomUUID(), "guard"));
        assertEquals(SpaceCreeperEntity.STATE_GOODBYE, c.getDialogStateForPlayer(player));
    }
}
