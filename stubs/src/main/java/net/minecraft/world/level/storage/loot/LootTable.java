// Stand-in for the host's net.minecraft.world.level.storage.loot.LootTable: named by key only (no loot is rolled).
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
