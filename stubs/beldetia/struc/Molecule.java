/*
 * Stand-in for the molecule class of the caller's molecule toolkit, which is
 * not part of this library. The molecule is a CDK atom container; its
 * properties are the container's.
 */
package beldetia.struc;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.AtomContainer;

public class Molecule extends AtomContainer {

    public Molecule() {
        super();
    }

    public Molecule(IAtomContainer container) {
        super(container);
    }
}
