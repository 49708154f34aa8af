// Stand-in for the host's net.minecraft.world.entity.Mob: a living entity with goals, a target and navigation.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean aggressive;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this, level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    public PathNavigation getNavigation() { return navigation; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean v) { aggressive = v; }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean v) { noAi = v; }

    public double getFollowDistance() { return hasAttribute(Attributes.FOLLOW_RANGE) ? getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0; }

    /** Right-click by a player: the mob's own interaction. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Leads and name tags are not handled here, whereas Minecraft's Mob.interact tries them
        // before mobInteract.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** A melee hit with this mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // No knockback or enchantment effects are applied here, unlike Minecraft's doHurtTarget.
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = getBbWidth() * 2.0F + target.getBbWidth();
        return distanceToSqr(target) <= Math.max(4.0, reach * reach);
    }

    /** Turns the head and body toward an entity, at most the given degrees per call. */
    public void lookAt(Entity e, float maxYaw, float maxPitch) {
        double dx = e.getX() - getX(), dz = e.getZ() - getZ(), dy = e.getEyeY() - getEyeY();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90F;
        float pitch = (float) -(Mth.atan2(dy, horizontal) * (180F / Math.PI));
        setYRot(Mth.approachDegrees(getYRot(), yaw, maxYaw));
        setXRot(Mth.approachDegrees(getXRot(), pitch, maxPitch));
    }

    @Override
    protected void serverAiStep() {
        // This stub ticks no sensing and no move, look or jump controls, unlike Minecraft's Mob.
        if (noAi) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("NoAI", noAi);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
    }
}
