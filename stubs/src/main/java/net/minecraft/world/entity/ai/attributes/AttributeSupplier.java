// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeSupplier: an entity type's base attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    /**
     * The game keeps this map private, and it holds attribute instances there, not plain numbers.
     */
    public Map<Holder<Attribute>, Double> values() { return values; }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, attribute.value().sanitizeValue(value));
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
