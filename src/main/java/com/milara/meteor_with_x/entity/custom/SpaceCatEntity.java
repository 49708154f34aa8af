/*
 * Defines a tamable, GeckoLib-animated cat whose right-click is handled only on the server. It
 * first notifies MeteorCoreGenerator, then, if cat dialog is enabled in the config, sends the
 * clicking player a packet naming the cat and one dialog action. The action depends on the cat's
 * tame and sitting state, the held item and whether the player is crouching. A per-cat set of
 * player ids decides between a first greeting and later petting. One animation controller switches
 * between looping walk and idle clips.
 */
package com.milara.meteor_with_x.entity.custom;

import com.milara.meteor_with_x.Config;
import com.milara.meteor_with_x.network.OpenSpaceCatDialogPacket;
import com.milara.meteor_with_x.world.MeteorCoreGenerator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A tamable cat with GeckoLib animations that chats and opens a dialog when right-clicked.
 */
public class SpaceCatEntity extends TamableAnimal implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");

    /**
     * Translation keys, picked uniformly at random.
     */
    private static final String[] CAT_CHATS = {
            "dialog.meteor_with_x.cat.chat1",
            "dialog.meteor_with_x.cat.chat2",
            "dialog.meteor_with_x.cat.chat3"
    };

    /**
     * Players who have been greeted by this cat, held in memory only like the creeper's dialog state.
     */
    private final Set<UUID> talkedPlayers = new HashSet<>();

    public SpaceCatEntity(EntityType<? extends SpaceCatEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete: floating comes first, and the sit goal at priority
        // 1 holds the cat still over following and strolling.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // Follows at normal speed once the owner is more than 10 blocks away, and stops within 2
        // blocks.
        this.goalSelector.addGoal(2, new FollowOwnerGoal(this, 1.0, 10.0f, 2.0f));
        this.goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    /**
     * The fish its FEED dialog takes.
     */
    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.COD) || stack.is(Items.SALMON);
    }

    /**
     * No offspring: no breeding goal is registered.
     */
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        return null;
    }

    public String getRandomDialogKey() {
        // A uniform pick, since nextInt(3) yields 0, 1 or 2.
        return CAT_CHATS[random.nextInt(CAT_CHATS.length)];
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client side returns PASS without acting, so the core notification and the dialog run
        // once, on the server.
        if (this.level().isClientSide()) {
            return InteractionResult.PASS;
        }

        // Runs before the config check, so the core generator hears of every server-side click
        // even when the dialog is turned off.
        MeteorCoreGenerator.handleCatInteract(this);

        if (Config.COMMON.enableCatDialog.get() && player instanceof ServerPlayer serverPlayer) {
            // The custom name is sent as plain text, with a fixed fallback when the cat has none.
            // The action is picked only here, so a click while dialog is disabled never marks a
            // player as greeted.
            OpenSpaceCatDialogPacket packet = new OpenSpaceCatDialogPacket(
                    this.getUUID(),
                    this.getCustomName() != null ? this.getCustomName().getString() : "太空猫",
                    pickDialogAction(player, player.getItemInHand(hand))
            );
            serverPlayer.connection.send(packet);
        }
        // Returns SUCCESS on every server click without calling super.mobInteract. As a result,
        // TamableAnimal's own tame, feed and sit handling does not run from here, and this method
        // does not use up the held fish.
        return InteractionResult.SUCCESS;
    }

    /**
     * The first matching state wins: not tame, sitting, fish in hand, crouching, then a greeting
     * on the player's first plain talk and petting after.
     */
    private String pickDialogAction(Player player, ItemStack stack) {
        // Example: a tame, standing cat is clicked by a new player who holds nothing and is not
        // crouching. The call reaches the last line, where add returns true and gives GREET; every
        // later plain click by that player gets false and PET. Earlier branches return before the
        // set is touched, so a TAME or FEED reply does not use up the greeting.
        if (!this.isTame()) return "TAME";
        if (this.isOrderedToSit()) return "FOLLOW";
        if (stack.is(Items.COD) || stack.is(Items.SALMON)) return "FEED";
        if (player.isCrouching()) return "SIT";
        return talkedPlayers.add(player.getUUID()) ? "GREET" : "PET";
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5 is the transition length in ticks when the clip changes. The predicate runs every
        // frame, so the clip tracks whether the cat is moving at that moment.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            state.setAnimation(state.isMoving() ? WALK : IDLE);
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
