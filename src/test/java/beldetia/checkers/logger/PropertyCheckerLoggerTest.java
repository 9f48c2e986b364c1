/*
 * Checks that the property logger stores the problems found, the fixes applied and the problems
 * remaining as properties of the fixed molecule.
 */
package beldetia.checkers.logger;

import static beldetia.checkers.logger.Salts.*;
import static org.junit.Assert.*;

import beldetia.struc.Molecule;

import org.junit.Test;

public class PropertyCheckerLoggerTest {

    @Test
    public void setsFoundFixedAndRemainingProblemsOnTheMolecule() {
        Molecule fixed = check(new PropertyCheckerLogger(), "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        // Found problems show the checker's custom name where one is set, and the result name
        // otherwise.
        assertEquals("More fragments, Charges", fixed.getProperty("Problems Found"));
        assertEquals("Remove Small Fragments", fixed.getProperty("Fixes Applied"));
        assertEquals("Charged atom", fixed.getProperty("Problems Remaining"));
    }
}
