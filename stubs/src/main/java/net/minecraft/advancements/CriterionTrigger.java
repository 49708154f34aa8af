// Stand-in for the host's net.minecraft.advancements.CriterionTrigger: something an advancement criterion can name.
package net.minecraft.advancements;

public interface CriterionTrigger<T> {
}
