// Stand-in for the host's net.minecraft.world.item.CreativeModeTab: a titled list of items for the creative menu.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;

    private CreativeModeTab(Builder b) {
        this.displayName = b.title;
        this.iconGenerator = b.icon;
        this.displayItemsGenerator = b.generator;
        this.tabsBefore = List.copyOf(b.tabsBefore);
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() { return iconGenerator.get(); }

    public List<ResourceKey<CreativeModeTab>> getTabsBefore() { return tabsBefore; }

    /**
     * The generator runs again on every call, with permissions off, while Minecraft's tab returns
     * a list that buildContents fills, and that step rejects duplicate stacks.
     */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(new ItemDisplayParameters(false, RegistryAccess.BUILTIN), items::add);
        return items;
    }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        /**
         * An unset generator stays a no-op here, while Minecraft's build throws for a category tab
         * that has none.
         */
        private DisplayItemsGenerator generator = (p, o) -> {};
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            tabsBefore.addAll(List.of(tabs));
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
