/** Stand-in for the 1.16 server internals (no registry serves them): a window type. */
package net.minecraft.server.v1_16_R3;

public class Containers {
    public static final Containers ANVIL = new Containers("anvil");

    private final String name;

    private Containers(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
