// Stand-in for the host's net.minecraft.world.entity.EntityType: a factory and the size of an entity kind.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Only these six types are registered in this stub, whereas Minecraft registers every entity
     * type of the game.
     */
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0F, 0F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<PrimedTnt> TNT = register("tnt", Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).fireImmune().sized(0.98F, 0.98F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final boolean fireImmune, serialize;
    private final String builtId;

    private EntityType(Builder<T> b, String builtId) {
        this.factory = b.factory;
        this.category = b.category;
        this.width = b.width;
        this.height = b.height;
        this.eyeHeight = b.eyeHeight < 0 ? b.height * 0.85F : b.eyeHeight;
        this.fireImmune = b.fireImmune;
        this.serialize = b.serialize;
        this.builtId = builtId;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.build(name);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** A new entity of this type, or null for types that cannot be made this way (players). */
    public T create(Level level) { return factory.create(this, level); }

    /** A new entity of the type named by the tag's "id", loaded from the tag. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")))).map(t -> t.create(level)).map(e -> {
            e.load(tag);
            return e;
        });
    }

    public MobCategory getCategory() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float getEyeHeight() { return eyeHeight; }

    public boolean fireImmune() { return fireImmune; }

    /** False for a type built with noSave(): its entities are not written with the world. */
    public boolean canSerialize() { return serialize; }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return id == null ? "entity." + builtId : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation id = getKey(this);
        return id == null ? builtId : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1F;
        private boolean fireImmune;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        /**
         * The range is ignored in this stub, whereas Minecraft's builder stores it as the type's
         * client tracking range.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        /**
         * The interval is ignored in this stub, whereas Minecraft's builder stores it as how often
         * the type's updates are sent to clients.
         */
        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String id) { return new EntityType<>(this, id); }
    }
}
