/*
 * Checks that a logger group passes the first-check, fix and last-check calls to each logger it
 * holds and that closing the group closes them. The report logger writes its output, the property
 * logger marks the molecule, and the removed logger writes nothing.
 */
package beldetia.checkers.logger;

import static beldetia.checkers.logger.Salts.*;
import static org.junit.Assert.*;

import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class CheckerLoggerGroupTest {

    @Test
    public void passesEachCallToTheLoggersItHoldsAndClosesThem() throws Exception {
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DefaultCheckerLogger removed = new DefaultCheckerLogger(log);
        CheckerLoggerGroup group = new CheckerLoggerGroup(removed);
        group.add(new TemplateBasedLogger(new CheckerLogPattern("%C", "%a"), report));
        group.add(new PropertyCheckerLogger());
        // Removing the logger the group was built with must stop it from getting calls, as the
        // empty log shows at the end.
        group.remove(removed);
        Molecule fixed = check(group, "CCO.[Na+]", "CCO");
        group.close();
        // The custom name "Charges" replaces the checker name, and a blank line comes before the
        // summary value.
        assertEquals("Multiple Fragment Checker,Charges\n\n1", report.toString());
        assertEquals("Remove Small Fragments", fixed.getProperty("Fixes Applied"));
        assertEquals("", log.toString());
    }
}
