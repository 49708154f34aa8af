/*
 * Drives the space cat's talk dialog on a booted Host. boot generates two meteor cores and waits
 * for their cats, and reset restores config, inventory, crouch and screen before each test. talk
 * right-clicks a cat and reads the dialog's button labels. press clicks a button by its label,
 * send posts a response packet directly, and both then tick so the server acts. The tests check
 * which buttons each cat state selects and which answers the handler ignores.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.milara.meteor_with_x.client.gui.SpaceCatDialogScreen;
import com.milara.meteor_with_x.entity.custom.SpaceCatEntity;
import com.milara.meteor_with_x.item.ModItems;
import com.milara.meteor_with_x.network.SpaceCatDialogResponsePacket;
import com.milara.meteor_with_x.world.MeteorCoreGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Talking to the space cat and its dialog answers; the action choice and the response handler's branches. */
class SpaceCatTest {
    /**
     * Shared by all tests. Spawned cats stay in the level between tests, so each test talks to its
     * own cat.
     */
    static Host host;
    static SpaceCatEntity coreCat1, coreCat2;

    // Two meteor cores beside the player; their cats come 3 real seconds later.
    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(Files.createTempDirectory("cat"));
        Config.COMMON.catChance.set(100);
        MeteorCoreGenerator.generateCore(host.level, new BlockPos(4, 63, 0), 1);
        MeteorCoreGenerator.generateCore(host.level, new BlockPos(-4, 63, 0), 1);
        // Each pass ticks the host, looks above each core and sleeps 20 ms so wall-clock time
        // passes. The loop stops once coreCat2 is seen or 5000 ms have gone.
        for (long end = System.currentTimeMillis() + 5000; coreCat2 == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.tick();
            coreCat1 = catNear(4);
            coreCat2 = catNear(-4);
        }
        assertNotNull(coreCat1, "a cat in each core");
    }

    @BeforeEach
    void reset() {
        Config.COMMON.enableCatDialog.set(true);
        host.player.getInventory().clearContent();
        host.player.setShiftKeyDown(false);
        host.minecraft.setScreen(null);
    }

    static SpaceCatEntity catNear(int x) {
        // For x = 4 the block box at (4, 65, 0), grown by one on every side, spans (3, 64, -1) to
        // (6, 67, 2), just above the core at y 63. The first match wins, and no match gives null.
        List<SpaceCatEntity> cats = host.level.getEntitiesOfClass(SpaceCatEntity.class, new AABB(new BlockPos(x, 65, 0)).inflate(1));
        return cats.isEmpty() ? null : cats.get(0);
    }

    // Right-clicks the cat and returns the labels of the dialog's buttons (empty when no dialog opened).
    static List<String> talk(SpaceCatEntity cat) {
        // Closing the screen first means any dialog seen after the click was opened by it. SUCCESS
        // is required even when no dialog opens.
        host.minecraft.setScreen(null);
        assertEquals(InteractionResult.SUCCESS, host.rightClick(cat));
        return host.minecraft.screen instanceof SpaceCatDialogScreen s
                ? s.renderables().stream().map(w -> w.getMessage().getString()).toList() : List.of();
    }

    static void press(String label) {
        // Uses the first renderable whose label matches exactly and casts it to Button. An absent
        // label throws and fails the test.
        host.minecraft.screen.renderables().stream().filter(w -> w.getMessage().getString().equals(label))
                .findFirst().map(w -> (net.minecraft.client.gui.components.Button) w).orElseThrow().onPress();
        host.tick();
    }

    static String lastChat() {
        List<String> chat = host.chat();
        // No chat gives an empty string, so the callers' equals and matches checks fail instead of
        // throwing.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    static void send(UUID cat, String action) {
        // Bypasses the screen, so any action and any UUID can be sent, even ones no button offers.
        host.minecraft.getConnection().send(new SpaceCatDialogResponsePacket(cat, action));
        host.tick();
    }

    @Test
    void talkingToACoreCatSendsALineAndOpensTheFollowDialog() {
        int sounds = host.level.getPlayedSounds().size();
        assertEquals(List.of("Follow me", "Stay"), talk(coreCat1), "a sitting cat asks to follow");
        assertTrue(lastChat().matches("Meow~.*|Purr.*|Mrrp!.*"), lastChat());
        assertTrue(host.level.getPlayedSounds().stream().skip(sounds).anyMatch(s -> s.sound() == SoundEvents.CAT_AMBIENT));
        assertTrue(host.minecraft.renderScreen(0, 0, 0).texts().contains("😺 开心"));
        net.minecraft.client.gui.components.Button follow = host.minecraft.screen.findButton("Follow me");
        // The opaque grey pixel 2 px inside the button's corner comes from the panel drawn beneath
        // the buttons.
        assertEquals(0xFF6F6F6F, host.minecraft.renderScreen(0, 0, 0).getImage().getRGB(follow.getX() + 2, follow.getY() + 2),
                "the panel lies under the buttons");
        // After 20 ticks the mood text has changed. At 20 + 579 = 599 ticks the dialog is still
        // open, and the 600th tick closes it.
        host.tick(20);
        assertTrue(host.minecraft.renderScreen(0, 0, 0).texts().contains("😸 好奇"), "the mood changes every 20 ticks");
        host.tick(579);
        assertInstanceOf(SpaceCatDialogScreen.class, host.minecraft.screen);
        host.tick();
        assertNull(host.minecraft.screen, "the dialog times out after 600 ticks");

        Config.COMMON.enableCatDialog.set(false);
        int chat = host.chat().size();
        assertEquals(List.of(), talk(coreCat1), "enableCatDialog=false: no dialog");
        assertEquals(chat, host.chat().size(), "and no line");
    }

    @Test
    void followYesMakesTheCoreCatStand() {
        // A core cat starts out ordered to sit, which is why its dialog offers Follow me.
        assertTrue(coreCat2.isOrderedToSit());
        talk(coreCat2);
        press("Follow me");
        assertFalse(coreCat2.isOrderedToSit());
        assertEquals("The space cat follows you.", lastChat());
        assertNull(host.minecraft.screen, "the dialog closes");
        assertEquals(List.of("Pet", "Feed", "Close"), talk(coreCat2), "the first plain talk greets");
    }

    @Test
    void theDialogActionFollowsTheCatsState() {
        // The egg used on (0, 63, 3) puts the cat in the box at (0, 64, 3). The handler test uses
        // z = -3, so the two cats stay apart.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPACE_CAT_SPAWN_EGG.get()));
        host.useItemOn(new BlockPos(0, 63, 3));
        SpaceCatEntity cat = host.level.getEntitiesOfClass(SpaceCatEntity.class, new AABB(new BlockPos(0, 64, 3))).get(0);

        assertEquals(List.of("Adopt", "Leave it"), talk(cat), "not tame: TAME");
        press("Adopt");
        assertTrue(cat.isTame() && cat.isOwnedBy(host.player) && cat.isOrderedToSit(), "tame_yes: the player's, sitting");
        assertEquals(List.of("Follow me", "Stay"), talk(cat), "sitting: FOLLOW");
        int chat = host.chat().size();
        press("Stay");
        assertTrue(cat.isOrderedToSit() && host.minecraft.screen == null);
        assertEquals(chat, host.chat().size(), "a decline only closes");
        // Standing the cat up here keeps FOLLOW from winning in the checks below.
        talk(cat);
        press("Follow me");

        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD, 2));
        host.player.setShiftKeyDown(true);
        // Fish in hand outranks crouching. Give fish takes one of the two cod, leaving 1.
        assertEquals(List.of("Give fish", "No food"), talk(cat), "fish in hand, even crouching: FEED");
        press("Give fish");
        assertEquals(1, host.player.getMainHandItem().getCount(), "one cod taken");
        assertEquals("Nom nom! The space cat loves the fish.", lastChat());

        host.player.getInventory().clearContent();
        assertEquals(List.of("Sit", "Keep going"), talk(cat), "crouching: SIT");
        press("Sit");
        assertTrue(cat.isOrderedToSit());
    }

    @Test
    void responseHandlerBranches() {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPACE_CAT_SPAWN_EGG.get()));
        host.useItemOn(new BlockPos(0, 63, -3));
        SpaceCatEntity cat = host.level.getEntitiesOfClass(SpaceCatEntity.class, new AABB(new BlockPos(0, 64, -3))).get(0);
        cat.setTame(true, true); // tamed by nobody here: the player's first talk greets

        assertEquals(List.of("Pet", "Feed", "Close"), talk(cat), "first talk: GREET");
        press("Feed");
        assertEquals("The space cat wants fish.", lastChat());
        assertEquals(List.of("Pet it", "Not now"), talk(cat), "after the first talk: PET");
        // Sent straight to the server with an empty inventory, feed_fish gets the no-fish line.
        send(cat.getUUID(), "feed_fish");
        assertEquals("§c你没有鱼可以喂！", lastChat(), "no fish in the inventory");

        int chat = host.chat().size();
        // sit_yes goes first to a UUID that matches no entity, then to the real cat moved to x =
        // 100. Neither makes the cat sit, and neither adds chat.
        send(UUID.randomUUID(), "sit_yes");
        cat.setPos(100, 64, 0);
        send(cat.getUUID(), "sit_yes");
        assertFalse(cat.isOrderedToSit(), "an unknown cat, or one beyond 64 blocks, changes nothing");
        assertEquals(chat, host.chat().size());
    }
}
