/*
 * Stand-in for the fixer descriptor of the caller's structure checker service,
 * which is not part of this library.
 */
package beldetia.fixers;

public class StructureFixerDescriptor {

    private final String name;

    public StructureFixerDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
