// Stand-in for Forge 47's Capability (plain host stand-in): a named kind of data attached to objects.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
