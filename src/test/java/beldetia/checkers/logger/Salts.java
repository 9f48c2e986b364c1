package beldetia.checkers.logger;

import beldetia.checkers.StructureChecker;
import beldetia.checkers.StructureCheckerDescriptor;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.fixers.StructureFixerDescriptor;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * The checker service's part in the tests: two checks on salts, the small
 * fragments removed by a fixer.
 */
class Salts {

    /**
     * FRAGMENTS has no custom name and CHARGE has one, so the loggers show both ways of naming a
     * checker.
     */
    static final StructureChecker FRAGMENTS = () -> new StructureCheckerDescriptor("Multiple Fragment Checker", null);
    static final StructureChecker CHARGE = () -> new StructureCheckerDescriptor("Charge Checker", "Charges");
    static final StructureFixer REMOVE = () -> new StructureFixerDescriptor("Remove Small Fragments");

    static Molecule molecule(String smiles) {
        try {
            return new MolImporter(new ByteArrayInputStream(smiles.getBytes())).read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static StructureCheckerResult found(StructureChecker checker, Molecule molecule) {
        // Any checker but CHARGE gives the fragment result's name.
        return new StructureCheckerResult(checker, checker == CHARGE ? "Charged atom" : "More fragments", molecule);
    }

    /**
     * Both problems found in the salt, the fragments fixed by REMOVE, the charge
     * remaining where the kept fragment holds it.
     *
     * @return the fixed structure
     */
    static Molecule check(StructureCheckerLogger logger, String salt, String kept) {
        Molecule original = molecule(salt);
        Molecule fixed = molecule(kept);
        logger.onFirstCheck(original, List.of(found(FRAGMENTS, original), found(CHARGE, original)));
        // Only the fragment issue reaches onFix, as a success; the charge issue never gets a fix
        // call.
        logger.onFix(original, fixed, found(FRAGMENTS, original), REMOVE, true);
        // The charge is left only where the kept SMILES has a plus sign: none for CCO, one for the
        // ammonium.
        logger.onLastCheck(fixed, kept.contains("+") ? List.of(found(CHARGE, fixed)) : List.of());
        return fixed;
    }
}
