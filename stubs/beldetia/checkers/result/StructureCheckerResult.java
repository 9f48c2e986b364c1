/*
 * Stand-in for the checker result of the caller's structure checker service,
 * which is not part of this library.
 */
package beldetia.checkers.result;

import beldetia.checkers.StructureChecker;
import beldetia.struc.Molecule;

public class StructureCheckerResult {

    private final StructureChecker source;
    private final String name;
    private final Molecule molecule;

    public StructureCheckerResult(StructureChecker source, String name, Molecule molecule) {
        this.source = source;
        this.name = name;
        this.molecule = molecule;
    }

    public StructureChecker getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    /** @return the structure that the check ran on */
    public Molecule getMolecule() {
        return molecule;
    }
}
