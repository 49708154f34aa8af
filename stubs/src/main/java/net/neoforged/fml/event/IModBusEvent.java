// Stand-in for the host's net.neoforged.fml.event.IModBusEvent: marks events that go on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
