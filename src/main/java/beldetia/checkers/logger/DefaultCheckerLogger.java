/*
 * Writes a plain-text report for each structure to one OutputStream as callbacks arrive:
 * onFirstCheck opens a numbered block and lists the initial issues, each onFix adds one line, and
 * onLastCheck lists what remains. The text only reads right when the calls for one structure come
 * in that order before the next onFirstCheck. Strings are encoded with the platform default
 * charset, and write failures are logged instead of thrown.
 */
package beldetia.checkers.logger;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.struc.Molecule;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation of StructureCheckerLogger. Logs the checkers found
 * issues in the molecule and the applied fixes in the order they are detected.
 *
 */
public class DefaultCheckerLogger implements StructureCheckerLogger, Closeable, Flushable {

    private final OutputStream output;
    /**
     * Counts onFirstCheck calls; the first structure is numbered 1 because the increment happens
     * before the number is written.
     */
    private long structureId = 0;

    /**
     * Constructs a new DefaultCheckerLogger with the specified OutputStream.
     *
     * @param output the output stream
     */
    public DefaultCheckerLogger(OutputStream output) {
	this.output = output;
    }

    @Override
    public void close() throws IOException {
	output.close();
    }

    @Override
    public void flush() throws IOException {
	output.flush();
    }

    /**
     * Logs the checker results to this logger's OutputStream.
     *
     */
    @Override
    public void onFirstCheck(Molecule original, List<StructureCheckerResult> results) {
	structureId++;
	StringBuilder builder = new StringBuilder();
	builder.append("Structure ");
	builder.append(structureId);
	builder.append("\nIssues detected by following checkers:");
	writeCheckerList(builder.toString(), results);
	try {
	    // No newline after the label, so the first fix entry lands on the same line as it.
	    output.write("\nFixes applied: ".getBytes());
	} catch (IOException ex) {
	    Logger.getLogger(DefaultCheckerLogger.class.getName()).log(Level.SEVERE, "Failed to write log", ex);
	}
    }

    /**
     * Logs the fixer name and success status to the logger's OutputStream.
     */
    @Override
    public void onFix(Molecule before, Molecule after, StructureCheckerResult result, StructureFixer fix, boolean success) {
	StringBuilder builder = new StringBuilder();
	// A null fixer means the fix was manual.
	if (fix == null) {
	    builder.append("Manual");
	} else {
	    builder.append(fix.getDescriptor().getName());
	}
	builder.append(" (");
	builder.append(success ? "suceed" : "failed");
	builder.append(")\n");
	try {
	    output.write(builder.toString().getBytes());
	} catch (IOException ex) {
	    Logger.getLogger(DefaultCheckerLogger.class.getName()).log(Level.SEVERE, "Failed to write log", ex);
	}
    }

    @Override
    public void onLastCheck(Molecule original, List<StructureCheckerResult> results) {
	writeCheckerList("\nRemaining issues detected by following checkers:", results);
    }

    /**
     * Writes the header, one result name per line, then a blank line; for header "H" and results
     * named A and B the output is "H\nA\nB\n\n", and an empty list gives just the header and two
     * newlines.
     */
    protected void writeCheckerList(String header, List<StructureCheckerResult> results) {
	StringBuilder builder = new StringBuilder(header);
	builder.append("\n");
	for (StructureCheckerResult r : results) {
	    builder.append(r.getName());
	    builder.append("\n");
	}
	builder.append("\n");
	try {
	    output.write(builder.toString().getBytes());
	} catch (IOException ex) {
	    Logger.getLogger(DefaultCheckerLogger.class.getName()).log(Level.SEVERE, "Failed to write log", ex);
	}
    }
}
