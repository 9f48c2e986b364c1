/*
 * Reads structures from files or inline text, checks each for multiple fragments and charged
 * atoms, and reports the results through a group of three loggers. For each structure, checkAndFix
 * runs check, keeps only the largest fragment when several are found, and runs check again on that
 * result. The shared checker and fixer constants identify which check produced a result. The
 * logger group must be closed after every input has been read.
 */
import beldetia.checkers.StructureChecker;
import beldetia.checkers.StructureCheckerDescriptor;
import beldetia.checkers.logger.CheckerLogPattern;
import beldetia.checkers.logger.CheckerLoggerGroup;
import beldetia.checkers.logger.DefaultCheckerLogger;
import beldetia.checkers.logger.PropertyCheckerLogger;
import beldetia.checkers.logger.TemplateBasedLogger;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.fixers.StructureFixerDescriptor;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example of the checker service's part: reads the structures of the inputs,
 * runs two checks and one fixer on each, and reports them through the loggers
 * of this library.
 */
public class CheckReport {

    /**
     * Each check is identified by object identity, so checkAndFix compares results to these
     * constants with ==.
     */
    private static final StructureChecker FRAGMENTS = () -> new StructureCheckerDescriptor("Multiple Fragment Checker", null);
    private static final StructureChecker CHARGE = () -> new StructureCheckerDescriptor("Charge Checker", null);
    private static final StructureFixer REMOVE_SMALL_FRAGMENTS = () -> new StructureFixerDescriptor("Remove Small Fragments");
    /**
     * Property names that checkAndFix prints to standard error when the fixed molecule carries
     * them.
     */
    private static final String[] PROPERTIES = {"Problems Found", "Fixes Applied", "Problems Remaining"};

    public static void main(String[] args) throws IOException {
        // Both a pattern and at least one input are required, so any call with fewer than two
        // arguments prints the usage and exits.
        if (args.length < 2) {
            System.out.println("Usage: CheckReport PATTERN INPUT...\n"
                    + "PATTERN: a pattern's name (default, errors, fixes, default_multi, errors_multi, fixes_multi,\n"
                    + "         old, csv, csv_full, html, checkmode, fixmode) or a pattern of one's own\n"
                    + "INPUT:   a SMILES or SD file, or SMILES text");
            return;
        }
        List<String> inputs = Arrays.asList(args).subList(1, args.length);
        // The first argument is parsed as the report pattern, and the rendered report goes to
        // standard output.
        TemplateBasedLogger report = new TemplateBasedLogger(CheckerLogPattern.parse(args[0]), System.out);
        report.setEntryInfo(inputs);
        // Each check and fix event is passed to all three loggers, and the default logger writes
        // to standard error.
        CheckerLoggerGroup group = new CheckerLoggerGroup(report, new PropertyCheckerLogger(), new DefaultCheckerLogger(System.err));
        for (String input : inputs) {
            File file = new File(input);
            // An argument that names an existing file is read from that file, and any other
            // argument is read as structure text using the platform's default charset.
            MolImporter importer = new MolImporter(file.exists() ? new FileInputStream(file) : new ByteArrayInputStream(input.getBytes()));
            while (true) {
                Molecule molecule;
                try {
                    molecule = importer.read();
                } catch (MolFormatException e) {
                    System.err.println(input + ": record skipped: " + e.getMessage());
                    // A record that fails to parse is reported and skipped, and reading goes on
                    // with the next record.
                    continue;
                }
                // A null result from read marks the end of this input.
                if (molecule == null) {
                    break;
                }
                checkAndFix(group, molecule);
            }
        }
        group.close();
    }

    private static void checkAndFix(CheckerLoggerGroup group, Molecule molecule) {
        List<StructureCheckerResult> results = check(molecule);
        group.onFirstCheck(molecule, results);
        Molecule fixed = molecule;
        for (StructureCheckerResult result : results) {
            // Only a fragment result can trigger a fix, and the fix always starts from the
            // original molecule.
            if (result.getSource() == FRAGMENTS) {
                fixed = largestFragment(molecule);
                group.onFix(molecule, fixed, result, REMOVE_SMALL_FRAGMENTS, true);
            }
        }
        // The fixed molecule is checked again, so the last-check event shows which problems
        // remain.
        group.onLastCheck(fixed, check(fixed));
        for (String property : PROPERTIES) {
            if (fixed.getProperty(property) != null) {
                System.err.println(property + ": " + fixed.getProperty(property));
            }
        }
    }

    /**
     * Returns at most two results, because the charge check stops at the first charged atom. For
     * example, two separate ions yield one fragment result and one charge result.
     */
    private static List<StructureCheckerResult> check(Molecule molecule) {
        List<StructureCheckerResult> results = new ArrayList<StructureCheckerResult>();
        if (!ConnectivityChecker.isConnected(molecule)) {
            results.add(new StructureCheckerResult(FRAGMENTS, "Multiple fragments", molecule));
        }
        for (IAtom atom : molecule.atoms()) {
            if (atom.getFormalCharge() != null && atom.getFormalCharge() != 0) {
                results.add(new StructureCheckerResult(CHARGE, "Charged atom", molecule));
                break;
            }
        }
        return results;
    }

    private static Molecule largestFragment(Molecule molecule) {
        IAtomContainer largest = null;
        for (IAtomContainer fragment : ConnectivityChecker.partitionIntoMolecules(molecule).atomContainers()) {
            // The strict comparison keeps the earlier fragment on a tie, so for fragment sizes 4,
            // 4 and 1 the first 4-atom fragment wins.
            if (largest == null || fragment.getAtomCount() > largest.getAtomCount()) {
                largest = fragment;
            }
        }
        return new Molecule(largest);
    }
}
