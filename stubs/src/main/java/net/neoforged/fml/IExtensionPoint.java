// Stand-in for the host's net.neoforged.fml.IExtensionPoint: marks what a mod can hand its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
