/** Stand-in for authlib (no registry serves it): a named profile property such as "textures". */
package com.mojang.authlib.properties;

import java.util.Objects;

public class Property {

    private final String name;
    private final String value;

    /**
     * Unlike authlib, this stub keeps no signature: no constructor or getter for one.
     */
    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Property)) return false;
        Property other = (Property) o;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
