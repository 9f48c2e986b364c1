/*
 * Checks the template-driven report: a pattern's body is written for each structure or each
 * checker row, and its summary after close. The tests run salt structures through the shared check
 * sequence into the field buffer, which report reads back and which is reset between patterns.
 * Named patterns from parse give fixed layouts, and the other patterns are built from escape
 * strings whose values the expected text shows.
 */
package beldetia.checkers.logger;

import static beldetia.checkers.logger.Salts.*;
import static org.junit.Assert.*;

import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateBasedLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Checks the sodium salt and then the ammonium salt, closing the logger before reading so the
     * summary is included.
     */
    private String report(CheckerLogPattern pattern) throws Exception {
        TemplateBasedLogger logger = new TemplateBasedLogger(pattern, out);
        check(logger, "CCO.[Na+]", "CCO");
        check(logger, "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        logger.close();
        return out.toString();
    }

    @Test
    public void writesTitleHeaderRowPerCheckerAndSummary() throws Exception {
        // The first salt's charge left with the removed fragment, so its row reads Fixed already.
        // The second salt keeps its charge, so its row reads Fix not applied.
        assertEquals("Structure Checker Report\n"
                + "Structure\tProblem\tApplied fix\tFixed\n"
                + "1\tMultiple Fragment Checker\tRemove Small Fragments\ttrue\n"
                + "1\tCharges\tFixed already\ttrue\n"
                + "2\tMultiple Fragment Checker\tRemove Small Fragments\ttrue\n"
                + "2\tCharges\tFix not applied\tfalse\n"
                + "\nSummary:\n\n"
                + "Structures checked: 2\n"
                + "Structures with problems: 2\n"
                + "Structures fixed automatically: 1",
                report(CheckerLogPattern.parse("old")));
    }

    @Test
    public void writesInputAndOutputStructuresInThePatternsFormat() throws Exception {
        TemplateBasedLogger logger = new TemplateBasedLogger(CheckerLogPattern.parse("%c: %s > %o"), out);
        check(logger, "CCO.[Na+]", "CCO");
        // The exporter rejects "inchi", so each later structure is written as the error text and
        // the report still goes on.
        logger.setFormat("inchi");
        check(logger, "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        assertEquals("Multiple Fragment Checker: [Na+].OCC > OCC\n"
                + "Charges: [Na+].OCC > [Na+].OCC\n"
                + "Multiple Fragment Checker: ERROR in molecule export > ERROR in molecule export\n"
                + "Charges: ERROR in molecule export > ERROR in molecule export\n", out.toString());
    }

    @Test
    public void namesFileAndIndexOfEachStructure() throws Exception {
        File smiles = folder.newFile("two.smi");
        // The blank line is skipped and the name after the white space is dropped, so the SMILES
        // file holds two records.
        Files.writeString(smiles.toPath(), "CCO.[Na+] ethanol\n\nC[N+](C)(C)C.[Cl-]\n");
        File sdf = folder.newFile("two.sdf");
        String record = MolExporter.exportToFormat(molecule("CCO"), "mol") + "$$$$\n";
        Files.writeString(sdf.toPath(), record + record);
        TemplateBasedLogger logger = new TemplateBasedLogger(new CheckerLogPattern("%p:%l %C", "%i files, %d with errors"), out);
        // The third entry is not an existing file and is reported as Standard Input. The five
        // structures are two for each file plus one.
        logger.setEntryInfo(List.of(smiles.getPath(), sdf.getPath(), "CCO.[Na+]"));
        for (int i = 0; i < 5; i++) {
            check(logger, "CCO.[Na+]", "CCO");
        }
        logger.close();
        String checkers = " Multiple Fragment Checker,Charges\n";
        assertEquals("two.smi:1" + checkers + "two.smi:2" + checkers + "two.sdf:1" + checkers + "two.sdf:2" + checkers
                + "Standard Input:1" + checkers + "\n3 files, 3 with errors", out.toString());

        ByteArrayOutputStream named = new ByteArrayOutputStream();
        logger = new TemplateBasedLogger(new CheckerLogPattern("%p:%l %C", "%i files"), named);
        // With setFileName, the index restarts at 1 for each new name, and each distinct name
        // counts as one file.
        logger.setFileName("x.smi");
        check(logger, "CCO.[Na+]", "CCO");
        check(logger, "CCO.[Na+]", "CCO");
        logger.setFileName("y.smi");
        check(logger, "CCO.[Na+]", "CCO");
        logger.close();
        assertEquals("x.smi:1" + checkers + "x.smi:2" + checkers + "y.smi:1" + checkers + "\n2 files", named.toString());
    }

    @Test
    public void patternWithoutOneCheckerEscapeWritesNoRows() throws Exception {
        // %C alone is valid. A pattern with no escape is invalid, and so is %C paired with %c or
        // with %F.
        assertTrue(new CheckerLogPattern("%i %C").isValid());
        assertFalse(new CheckerLogPattern("no escape").isValid());
        assertFalse(new CheckerLogPattern("%C %c").isValid());
        assertFalse(new CheckerLogPattern("%C %F").isValid());
        // An invalid body writes nothing for each structure, and the null summary leaves only the
        // separating newline.
        assertEquals("\n", report(new CheckerLogPattern("%i %s", (SimplePattern) null)));
    }

    @Test
    public void singleRowJoinsCheckersWhereMultiRowSplitsThem() throws Exception {
        // %R puts all checker->fix pairs of one structure on a single row, joined by commas.
        assertEquals("1. Multiple Fragment Checker->Remove Small Fragments,Charges->Fixed already\n"
                + "2. Multiple Fragment Checker->Remove Small Fragments,Charges->Fix not applied\n\n2",
                report(new CheckerLogPattern("%i. %R", "%s")));
        out.reset();
        // %r writes one row per checker and repeats the structure index on each.
        assertEquals("1. Multiple Fragment Checker->Remove Small Fragments\n1. Charges->Fixed already\n"
                + "2. Multiple Fragment Checker->Remove Small Fragments\n2. Charges->Fix not applied\n\n2",
                report(new CheckerLogPattern("%i. %r", "%s")));
        out.reset();
        // The errors layout writes out every count and splits the fixed structures into automatic
        // and manual fixes.
        assertEquals("1. Multiple Fragment Checker,Charges\n2. Multiple Fragment Checker,Charges\n"
                + "\nAnalyzed structures: 2, in 0 files.\n"
                + "Errors found: 4, in 2 structures, in 1 files.\n"
                + "Fixed errors: 3, in 1 structures (1 automatically, 0 manually) , in 1 files. \n"
                + "Error count after fixes: 1, in 1 structures, in 1 files.\n",
                report(CheckerLogPattern.parse("errors")));
    }

    @Test
    public void manualFixIsNamedManualFixWhetherOrNotTheProblemRemains() throws Exception {
        TemplateBasedLogger logger = new TemplateBasedLogger(CheckerLogPattern.parse("%c: %f"), out);
        Molecule salt = molecule("CCO.[Na+]");
        logger.onFirstCheck(salt, List.of(found(CHARGE, salt)));
        // With no fixer, the fix column reads Manual Fix both when the fix failed and the charge
        // remains and when it succeeded and the charge is gone.
        logger.onFix(salt, salt, found(CHARGE, salt), null, false);
        logger.onLastCheck(salt, List.of(found(CHARGE, salt)));
        logger.onFirstCheck(salt, List.of(found(CHARGE, salt)));
        logger.onFix(salt, molecule("CCO"), found(CHARGE, salt), null, true);
        logger.onLastCheck(molecule("CCO"), List.of());
        assertEquals("Charges: Manual Fix\nCharges: Manual Fix\n", out.toString());
    }
}
