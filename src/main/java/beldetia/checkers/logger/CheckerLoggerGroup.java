/*
 * Forwards each checker callback to every registered logger, so one checker run can feed several
 * loggers at once. Members receive the same arguments, in whatever order the set iterates. flush
 * and close reach only members that implement Flushable or Closeable; an IOException from one
 * member is logged at SEVERE and the loop goes on with the rest, so one failing member does not
 * stop the others.
 */
package beldetia.checkers.logger;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.struc.Molecule;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * StructureCheckerLogger, that wraps more StructureCheckerLoggers.
 * 
 */
public class CheckerLoggerGroup implements StructureCheckerLogger, Closeable, Flushable {

    /**
     * A HashSet: adding a logger equal to one already held keeps a single copy, and iteration
     * order is not defined.
     */
    private final Set<StructureCheckerLogger> loggers = new HashSet<StructureCheckerLogger>();

    public CheckerLoggerGroup(StructureCheckerLogger... loggers) {
	for (StructureCheckerLogger l : loggers) {
	    this.loggers.add(l);
	}
    }

    /**
     * Returns false when an equal logger is already in the group.
     */
    public boolean add(StructureCheckerLogger logger) {
	return loggers.add(logger);
    }

    public boolean remove(StructureCheckerLogger logger) {
	return loggers.remove(logger);
    }

    @Override
    public void onFirstCheck(Molecule molecule, List<StructureCheckerResult> results) {
	for (StructureCheckerLogger l : loggers) {
	    l.onFirstCheck(molecule, results);
	}
    }

    @Override
    public void onFix(Molecule original, Molecule fixed, StructureCheckerResult result, StructureFixer fixer, boolean success) {
	for (StructureCheckerLogger l : loggers) {
	    l.onFix(original, fixed, result, fixer, success);
	}
    }

    @Override
    public void onLastCheck(Molecule molecule, List<StructureCheckerResult> results) {
	for (StructureCheckerLogger l : loggers) {
	    l.onLastCheck(molecule, results);
	}
    }

    @Override
    public void flush() throws IOException {
	for (StructureCheckerLogger l : loggers) {
	    if (l instanceof Flushable) {
		try {
		    ((Flushable) l).flush();
		} catch (IOException ex) {
		    Logger.getLogger(CheckerLoggerGroup.class.getName()).log(Level.SEVERE, "Can not flush logger.", ex);
		}
	    }
	}
    }

    @Override
    public void close() throws IOException {
	for (StructureCheckerLogger l : loggers) {
	    if (l instanceof Closeable) {
		try {
		    ((Closeable) l).close();
		} catch (IOException ex) {
		    Logger.getLogger(CheckerLoggerGroup.class.getName()).log(Level.SEVERE, "Can not close logger.", ex);
		}
	    }
	}
    }
}
