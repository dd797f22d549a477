/** Stand-in for the server internals (no registry serves them): a packet between the server and a client. */
package net.minecraft.network.protocol;

public interface Packet {
}
