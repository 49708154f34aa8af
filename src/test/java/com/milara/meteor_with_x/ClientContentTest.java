/*
 * Checks client-facing content against one host, booted once into a temporary game directory and
 * shared by all three tests, so entities spawned by one test remain in the level for the others.
 * The first test compares the creative tab's items, order, icon and name, and looks for their
 * model, blockstate, texture, loot and tag resources on the test classpath. The second uses each
 * spawn egg on a block and checks the creature's position and health. The third renders one frame
 * of each mod entity and compares the poses the renderers leave behind.
 */
package com.milara.meteor_with_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.milara.meteor_with_x.entity.ModEntities;
import com.milara.meteor_with_x.entity.custom.ElementalCreeperKingEntity;
import com.milara.meteor_with_x.entity.custom.TelekinesisItemEntity;
import com.milara.meteor_with_x.item.ModItems;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import standin.Host;

/** The creative tab, the spawn eggs and the renderers. */
class ClientContentTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(Files.createTempDirectory("meteor-client"));
    }

    @Test
    void creativeTabListsTheBlockAndTheEggs() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(MeteorMod.MODID, "meteor_tab"));
        assertEquals("Meteor With X", tab.getDisplayName().getString());
        // This is list equality, so the tab must show exactly these four items in this order: the
        // block item first, then the three eggs.
        assertEquals(List.of(ModItems.METEOR_BLOCK_ITEM.get(), ModItems.SPACE_CAT_SPAWN_EGG.get(),
                ModItems.SPACE_CREEPER_SPAWN_EGG.get(), ModItems.ELEMENTAL_CREEPER_KING_SPAWN_EGG.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(ModItems.METEOR_BLOCK_ITEM.get(), tab.getIconItem().getItem());
        assertEquals("Meteor Block", tab.getDisplayItems().get(0).getHoverName().getString());
        // Each model path is built from the item's registry path, so every tab item needs
        // models/item/<path>.json with a parent entry.
        for (ItemStack stack : tab.getDisplayItems())
            assertTrue(json("assets/meteor_with_x/models/item/" + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + ".json").contains("\"parent\""));
        assertTrue(json("assets/meteor_with_x/blockstates/meteor_block.json").contains("meteor_with_x:block/meteor_block"));
        assertTrue(json("assets/meteor_with_x/models/block/meteor_block.json").contains("meteor_with_x:block/meteor_block"));
        assertTrue(json("assets/meteor_with_x/textures/block/meteor_block.png") != null);
        assertTrue(json("data/meteor_with_x/loot_table/blocks/meteor_block.json").contains("\"meteor_with_x:meteor_block\""), "the block drops itself");
        assertTrue(json("data/minecraft/tags/block/mineable/pickaxe.json").contains("\"meteor_with_x:meteor_block\""));
    }

    static String json(String path) {
        // Reads through the test class loader and decodes the bytes with the platform default
        // charset. A missing resource fails the test with the path as its message, and a read
        // error is rethrown as an AssertionError.
        try (var in = ClientContentTest.class.getClassLoader().getResourceAsStream(path)) {
            assertTrue(in != null, path);
            return new String(in.readAllBytes());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void eachEggSpawnsItsCreatureWithItsAttributes() {
        Map<Item, EntityType<?>> eggs = Map.of(ModItems.SPACE_CAT_SPAWN_EGG.get(), ModEntities.SPACE_CAT.get(),
                ModItems.SPACE_CREEPER_SPAWN_EGG.get(), ModEntities.SPACE_CREEPER.get(),
                ModItems.ELEMENTAL_CREEPER_KING_SPAWN_EGG.get(), ModEntities.ELEMENTAL_CREEPER_KING.get());
        Map<EntityType<?>, Double> health = Map.of(ModEntities.SPACE_CAT.get(), 10.0,
                ModEntities.SPACE_CREEPER.get(), 30.0, ModEntities.ELEMENTAL_CREEPER_KING.get(), 100.0);
        // Each egg gets its own column 4 blocks apart (x = 4, 8, 12), because Map.of has no fixed
        // iteration order and the lookup below tells the creatures apart by type and x.
        int x = 4;
        for (Map.Entry<Item, EntityType<?>> egg : eggs.entrySet()) {
            ItemStack stack = new ItemStack(egg.getKey());
            host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            host.useItemOn(new BlockPos(x, 63, 0));
            int at = x;
            LivingEntity mob = (LivingEntity) host.level.getAllEntities().stream()
                    .filter(e -> e.getType() == egg.getValue() && e.getX() == at + 0.5).findFirst().orElseThrow();
            assertEquals(64.0, mob.getY(), "on top of the clicked block");
            assertEquals(health.get(egg.getValue()), mob.getMaxHealth(), 1e-6);
            assertEquals(mob.getMaxHealth(), mob.getHealth(), 1e-6);
            assertTrue(stack.isEmpty(), "a survival player uses the egg up");
            x += 4;
        }
        host.tick(5);
        assertTrue(host.level.getAllEntities().stream().filter(e -> e.getType() == ModEntities.ELEMENTAL_CREEPER_KING.get())
                .allMatch(k -> ((LivingEntity) k).getAttributeValue(Attributes.ARMOR) == 8.0 && k.isAlive()));
    }

    static EntityRenderer<?> frame(Entity e) {
        PoseStack pose = new PoseStack();
        // Renders with a buffer source that answers null for every render type. The pose stack
        // must end at its single base entry, which clear() reports as true.
        EntityRenderer<?> r = EntityRenderers.renderFrame(e, 0, pose, renderType -> null);
        assertTrue(pose.clear(), "every push popped");
        return r;
    }

    static void assertPose(Matrix4f expected, Matrix4f actual) {
        assertTrue(expected.equals(actual, 1e-5f), () -> "expected " + expected + " got " + actual);
    }

    @Test
    void allFiveRenderersRenderAFrame() {
        assertTrue(EntityRenderers.registeredTypes().containsAll(List.of(ModEntities.METEOR.get(), ModEntities.SPACE_CAT.get(),
                ModEntities.SPACE_CREEPER.get(), ModEntities.ELEMENTAL_CREEPER_KING.get(), ModEntities.TELEKINESIS_ITEM.get())));
        for (EntityType<?> type : List.of(ModEntities.METEOR.get(), ModEntities.SPACE_CAT.get(), ModEntities.SPACE_CREEPER.get())) {
            GeoEntityRenderer<?> r = (GeoEntityRenderer<?>) frame(type.create(host.level));
            // framesRendered() == 1 requires that each of these renderers has drawn exactly the
            // one frame asked for here.
            assertTrue(r.lastModel().hasBone("root") && r.framesRendered() == 1, type.toString());
        }

        ElementalCreeperKingEntity king = ModEntities.ELEMENTAL_CREEPER_KING.get().create(host.level);
        king.setYRot(30);
        king.tickCount = 10;
        GeoEntityRenderer<?> kr = (GeoEntityRenderer<?>) frame(king);
        // With a yaw of 30, the expected model pose is a turn of 180 − 30 = 150 degrees about Y.
        assertPose(new Matrix4f().rotateY((float) Math.toRadians(150)), kr.lastModelPose());
        king.setFlying(true);
        frame(king);
        // With tickCount 10, the expected hover angle is sin(1.0) × 5 ≈ 4.21 degrees. After the
        // same 150 degree turn, a flying king tilts by half that angle (about 2.10 degrees) about
        // X and by the full angle about Z.
        float hover = (float) Math.sin(1.0) * 5;
        assertPose(new Matrix4f().rotateY((float) Math.toRadians(150)).rotateX((float) Math.toRadians(hover / 2))
                .rotateZ((float) Math.toRadians(hover)), kr.lastModelPose());

        ItemRenderer items = host.minecraft.getItemRenderer();
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        frame(new TelekinesisItemEntity(host.level, king, new ItemEntity(host.level, 0, 64, 0, sword), 0));
        assertTrue(items.lastStack().is(Items.DIAMOND_SWORD));
        // The sword is drawn at 0.8 scale, turned 90 degrees about Y and tipped 20 degrees about
        // X.
        assertPose(new Matrix4f().scale(0.8f).rotateY((float) Math.toRadians(90)).rotateX((float) Math.toRadians(20)), items.lastPose());
        ItemStack cod = new ItemStack(Items.COD);
        frame(new TelekinesisItemEntity(host.level, king, new ItemEntity(host.level, 0, 64, 0, cod), 0));
        assertTrue(items.lastStack().is(Items.COD));
        // The fish gets the same 0.8 scale but a single 90 degree turn about X, with no turn about
        // Y.
        assertPose(new Matrix4f().scale(0.8f).rotateX((float) Math.toRadians(90)), items.lastPose());

        // Counts item draws before rendering a telekinesis item created from its type with no held
        // item, which must add none.
        int drawn = items.renderCount();
        frame(ModEntities.TELEKINESIS_ITEM.get().create(host.level));
        assertEquals(drawn, items.renderCount(), "an empty telekinesis item draws nothing");
    }
}
