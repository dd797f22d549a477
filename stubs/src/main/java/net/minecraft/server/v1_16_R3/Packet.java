/** Stand-in for the 1.16 server internals (no registry serves them): a packet between the server and a client. */
package net.minecraft.server.v1_16_R3;

public interface Packet {
}
