/*
 * Checks the counts the summarizer logger keeps across structures, errors, fixes and input files.
 * File counts come either from setFileName before each structure or from an entry-info list of
 * paths whose records the logger steps through. closeLog ends the last file. JUnit builds a new
 * test instance for each method, so each test starts with a fresh logger.
 */
package beldetia.checkers.logger;

import static beldetia.checkers.logger.Salts.*;
import static org.junit.Assert.*;

import beldetia.struc.Molecule;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SummarizerLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SummarizerLogger logger = new SummarizerLogger();

    @Test
    public void countsStructuresErrorsFixesAndFiles() {
        logger.setFileName("a.smi");
        check(logger, "CCO.[Na+]", "CCO");
        logger.setFileName("b.smi");
        check(logger, "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        logger.closeLog();
        assertEquals(2, logger.getStructureCount());
        assertEquals(2, logger.getFileCount());
        // There are four errors, two found in each salt. Three are fixed: both fragment errors,
        // plus the sodium salt's charge, which left with its removed fragment. The ammonium charge
        // remains, so only one structure ends fully fixed.
        assertEquals(4, logger.getErrorCount());
        assertEquals(2, logger.getErrorStructureCount());
        assertEquals(2, logger.getErrorFileCount());
        assertEquals(3, logger.getFixedErrorCount());
        assertEquals(1, logger.getNotFixedErrorCount());
        assertEquals(1, logger.getFixedStructureCount());
        assertEquals(1, logger.getFixedFileCount());
        assertEquals(1, logger.getAutomaticalFixedStructureCount());
        assertEquals(0, logger.getManualFixedStructureCount());
        // The expected text shows getValue leaving the unmapped %z as written. It also drops the
        // trailing text after %C, which is mapped to an empty value.
        assertEquals("2 structures, %z; ", SimplePattern.getValue(new SimplePattern("%s structures, %z; %C not written"),
                Map.of('s', String.valueOf(logger.getStructureCount()), 'C', "")));
    }

    @Test
    public void countsAManualFixAndEachModifiedStructureApart() {
        Molecule salt = molecule("CCO.[Na+]");
        Molecule fixed = molecule("CCO");
        logger.onFirstCheck(salt, List.of(found(CHARGE, salt)));
        // A null fixer whose fix failed leaves the structure unfixed. The later successful
        // null-fixer fix counts as the one manual fix, and the check call adds the automatic one.
        logger.onFix(salt, salt, found(CHARGE, salt), null, false);
        logger.onLastCheck(salt, List.of(found(CHARGE, salt)));
        check(logger, "CCO.[Na+]", "CCO");
        logger.onFirstCheck(salt, List.of(found(CHARGE, salt)));
        logger.onFix(salt, fixed, found(CHARGE, salt), null, true);
        logger.onLastCheck(fixed, List.of());
        assertEquals(2, logger.getFixedStructureCount());
        assertEquals(2, logger.getModifiedStructureCount());
        assertEquals(1, logger.getManualFixedStructureCount());
        assertEquals(1, logger.getAutomaticalFixedStructureCount());
    }

    @Test
    public void closesEachFileOfTheEntryInfoAfterItsLastStructure() throws Exception {
        File a = folder.newFile("a.smi");
        Files.writeString(a.toPath(), "CCO.[Na+]\n");
        File b = folder.newFile("b.smi");
        Files.writeString(b.toPath(), "C[N+](C)(C)C.[Cl-]\n");
        logger.setEntryInfo(List.of(a.getPath(), b.getPath()));
        check(logger, "CCO.[Na+]", "CCO");
        check(logger, "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        logger.closeLog();
        assertEquals(2, logger.getErrorFileCount());
        assertEquals(1, logger.getFixedFileCount());
    }
}
