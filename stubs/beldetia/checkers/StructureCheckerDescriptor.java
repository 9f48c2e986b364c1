/*
 * Stand-in for the checker descriptor of the caller's structure checker
 * service, which is not part of this library.
 */
package beldetia.checkers;

public class StructureCheckerDescriptor {

    private final String name;
    private final String customName;

    public StructureCheckerDescriptor(String name, String customName) {
        this.name = name;
        this.customName = customName;
    }

    public String getName() {
        return name;
    }

    /** @return the name the user gave the checker, or null */
    public String getCustomName() {
        return customName;
    }
}
