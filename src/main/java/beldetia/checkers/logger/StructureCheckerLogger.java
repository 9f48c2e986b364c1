package beldetia.checkers.logger;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * StructureCheckerLogger is the interface for logging the results of fixer
 * steps. The interface methods will be called during the execution of the
 * {@link beldetia.checkers.StructureCheckerService} in different checker
 * phases.
 * A logger can be used to collect statistics about the process
 * (like the number of detected problems and the rate of fixes).
 * 
 */
public interface StructureCheckerLogger {

    /**
     * onFirstCheck is called first before the molecule is fixed. The method
     * can be used to create the list of detected issues before fixing.
     * 
     * @param molecule the molecule to be checked. It is not allowed to modify
     *                 the content of the molecule
     * @param results the results of the first check after
     *                StructureCheckerService.setMolecule() call
     */
    public void onFirstCheck(Molecule molecule, List<StructureCheckerResult> results);

    /**
     * onFix is called when an issue is fixed, either automatically or manually.
     * It is called multiple times if an issue requires more than one fix. If a
     * fixing method advances and goes back to a former state, more calls will
     * have identical original and fixed molecules.
     * 
     * @param original the molecule before the fix is applied. It is not allowed
     * to modify the content of the original molecule
     * @param fixed the molecule after the fix is applied. It is not allowed to
     * modify the content of the fixed molecule
     * @param type describes the issue that was fixed
     * @param sourceFix the StructureFixer that applied the fix, if null, the
     * fix was manual
     * @param fixSuceeded whether the fix was applied successfully or not
     */
    public void onFix(Molecule original, Molecule fixed, StructureCheckerResult type, StructureFixer sourceFix, boolean fixSuceeded);
    
    /**
     * onLastCheck is called last after no more fix is possible by the
     * StructureCheckerService. The method can be used to store lists of issues
     * remaining after fixing.
     * 
     * @param molecule the molecule to be checked. It is not allowed to modify
     *                 the content of the molecule
     * @param results the results of the last check after
     *                StructureCheckerService.setMolecule() call
     */
    public void onLastCheck(Molecule molecule, List<StructureCheckerResult> results);
}
