/** Stand-in for the server internals (no registry serves them): a window type. */
package net.minecraft.world.inventory;

public class Containers {
    public static final Containers h = new Containers("anvil");

    private final String name;

    private Containers(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
