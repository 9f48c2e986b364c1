/*
 * Checks the plain-text report of the default logger. Each structure gets a numbered block that
 * lists the issues found first, the fixes applied with their outcome, and the issues still present
 * after fixing.
 */
package beldetia.checkers.logger;

import static beldetia.checkers.logger.Salts.*;
import static org.junit.Assert.*;

import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.Test;

public class DefaultCheckerLoggerTest {

    @Test
    public void logsIssuesFixesAndRemainingIssues() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DefaultCheckerLogger logger = new DefaultCheckerLogger(out);
        Molecule fixed = check(logger, "C[N+](C)(C)C.[Cl-]", "C[N+](C)(C)C");
        // A second round runs on the same molecule with a null fixer and a failed fix. The
        // expected text counts it as Structure 2, with its fix shown as Manual (failed).
        logger.onFirstCheck(fixed, List.of(found(CHARGE, fixed)));
        logger.onFix(fixed, fixed, found(CHARGE, fixed), null, false);
        logger.onLastCheck(fixed, List.of(found(CHARGE, fixed)));
        assertEquals("Structure 1\nIssues detected by following checkers:\nMore fragments\nCharged atom\n\n"
                + "\nFixes applied: Remove Small Fragments (suceed)\n"
                + "\nRemaining issues detected by following checkers:\nCharged atom\n\n"
                + "Structure 2\nIssues detected by following checkers:\nCharged atom\n\n"
                + "\nFixes applied: Manual (failed)\n"
                + "\nRemaining issues detected by following checkers:\nCharged atom\n\n", out.toString());
    }
}
