package beldetia.checkers.logger;

import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.struc.Molecule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * StructureCheckerLogger, that stores the checker/fixer elements as molecule
 * properties.
 * The molecule properties are by default:
 * <ul>
 *  <li>"Problems Found", the list of checkers found problems</li>
 *  <li>"Fixes Applied", the list of applied fixers</li>
 *  <li>"Problems Remaining", the list of checkers found remaing issues</li>
 * </ul>
 */
public class PropertyCheckerLogger implements StructureCheckerLogger {

    private static final String DEFAULT_MANUAL_FIX_ENTRY = "[manual]";
    private static final String DEFAULT_ORIGINAL_RESULT_LIST_PROPERTY = "Problems Found";
    private static final String DEFAULT_APPLIED_FIXES_LIST_PROPERTY = "Fixes Applied";
    private static final String DEFAULT_FINAL_RESULT_LIST_PROPERTY = "Problems Remaining";
    private static final String DEFAULT_RESULT_SEPARATOR = ", ";
    /**
     * Per-molecule state, reset in onFirstCheck. One instance must receive onFirstCheck, the onFix
     * calls and onLastCheck of a molecule before the next molecule starts, so it cannot be shared
     * by concurrent runs.
     */
    private final Set<String> appliedFixers = new HashSet<String>();
    private final String manualFixEntry;
    private final String originalResultListProperty;
    private final String finalResultListProperty;
    private final String resultSeparator;
    private final String appliedFixesListProperty;
    private String originalResults = null;

    /**
     * Constructs a new PropertyCheckerLogger with the default settings.
     */
    public PropertyCheckerLogger() {
	this(DEFAULT_RESULT_SEPARATOR);
    }

    /**
     * Constructs a new PropertyCheckerLogger with the specified checker result
     * separator.
     *
     * @param checkerResultSeparator the checker result separator for properties
     * (default: <code>&quot;, &quot;</code>)
     */
    public PropertyCheckerLogger(String checkerResultSeparator) {
	this(checkerResultSeparator, DEFAULT_MANUAL_FIX_ENTRY);
    }

    /**
     * Constructs a new PropertyCheckerLogger with the specified checker result
     * separator and manual fix entry.
     *
     * @param checkerResultSeparator the checker result separator for properties
     * (default: <code>&quot;, &quot;</code>)
     * @param manualFixEntry the entry for manual fixes in the applied fixes
     * properties
     */
    public PropertyCheckerLogger(String checkerResultSeparator, String manualFixEntry) {
	this(checkerResultSeparator, manualFixEntry, DEFAULT_ORIGINAL_RESULT_LIST_PROPERTY, DEFAULT_APPLIED_FIXES_LIST_PROPERTY, DEFAULT_FINAL_RESULT_LIST_PROPERTY);
    }

    /**
     * Constructs a new PropertyCheckerLogger with the specified checker result
     * separator, manual fix entry and property names.
     *
     * @param checkerResultSeparator the checker result separator for properties
     * (default: <code>&quot;, &quot;</code>)
     * @param manualFixEntry the entry for manual fixes in the applied fixes
     * properties
     * @param originalResultListProperty the name of the property containing the
     * problems found in the molecule (default:
     * <code>&quot;Problems Found&quot;</code>)
     */
    public PropertyCheckerLogger(String checkerResultSeparator, String manualFixEntry, String originalResultListProperty) {
	this(checkerResultSeparator, manualFixEntry, originalResultListProperty,
		 DEFAULT_APPLIED_FIXES_LIST_PROPERTY, DEFAULT_FINAL_RESULT_LIST_PROPERTY);
    }

    /**
     * Constructs a new PropertyCheckerLogger with the specified checker result
     * separator, manual fix entry and property names.
     *
     * @param checkerResultSeparator the checker result separator for properties
     * (default: <code>&quot;, &quot;</code>)
     * @param manualFixEntry the entry for manual fixes in the applied fixes
     * properties
     * @param originalResultListProperty the name of the property containing the
     * problems found in the molecule (default:
     * <code>&quot;Problems Found&quot;</code>)
     * @param appliedFixesListProperty the name of the property containing the
     * applied fixes for the molecule (default:
     * <code>&quot;Fixes Applied&quot;</code>)
     * @param finalResultListProperty the name of the property containing the
     * remaining problems of the molecule (default:
     * <code>&quot;Problems Remaining&quot;</code>)
     */
    public PropertyCheckerLogger(String checkerResultSeparator, String manualFixEntry, String originalResultListProperty,
	    String appliedFixesListProperty, String finalResultListProperty) {
	this.resultSeparator = checkerResultSeparator;
	this.manualFixEntry = manualFixEntry;
	this.originalResultListProperty = originalResultListProperty;
	this.appliedFixesListProperty = appliedFixesListProperty;
	this.finalResultListProperty = finalResultListProperty;
    }

    /**
     * Stores the checker results in a String as a molecule property. The values
     * are the problem names separated with the specified separator.
     *
     * @param molecule the checked molecule
     * @param results the results of the first check call
     */
    @Override
    public void onFirstCheck(Molecule molecule, List<StructureCheckerResult> results) {
	StringBuilder b = new StringBuilder();
	// Drops the fixers recorded for the previous molecule.
	appliedFixers.clear();
	if (results.isEmpty()) {
	    // Null marks "no problems", so onLastCheck sets no problems-found property.
	    originalResults = null;
	} else {
	    for (StructureCheckerResult result : results) {
		// Prefers the checker's custom name and falls back to the result name. A null results list
		// throws NullPointerException.
		String checkerName = result.getSource().getDescriptor().getCustomName();
		if (checkerName == null) {
		    checkerName = result.getName();
		}
		b.append(checkerName);
		// Puts a separator between names but not after the last, e.g. "A, B" with the default
		// separator. The last element is found by reference comparison.
		if (result != results.get(results.size() - 1)) {
		    b.append(resultSeparator);
		}
	    }
	    originalResults = b.toString();
	}
    }

    /**
     * Stores the fixer names in a set. The name of a fixer is the name of its
     * descriptor, or the manual fix entry if the fix was manual.
     */
    @Override
    public void onFix(Molecule before, Molecule after, StructureCheckerResult result, StructureFixer fix, boolean success) {
	// The success flag is ignored, so failed attempts are listed too. The set keeps each fixer
	// name once however often it ran.
	appliedFixers.add(fix == null ? manualFixEntry : (fix.getDescriptor() == null ? "Unnamed Fixer" : fix.getDescriptor().getName()));
    }

    /**
     * Stores the applied fixer names the checker result names as a molecule
     * property. The values are separated with the specified separator.
     *
     * @param molecule the checked molecule
     * @param results the results of the last check call
     */
    @Override
    public void onLastCheck(Molecule molecule, List<StructureCheckerResult> results) {
	// Each property is set only when there is something to list. An empty list leaves any existing
	// property of that name on the molecule unchanged.
	if (originalResults != null) {
	    molecule.setProperty(originalResultListProperty, originalResults);
	}
	if (!appliedFixers.isEmpty()) {
	    StringBuilder b = new StringBuilder();
	    // HashSet order, so fixer names may come out in any order.
	    String[] fixers = appliedFixers.toArray(new String[appliedFixers.size()]);
	    for (int i = 0; i < fixers.length; i++) {
		b.append(fixers[i]);
		if (i + 1 < fixers.length) {
		    b.append(resultSeparator);
		}
	    }
	    molecule.setProperty(appliedFixesListProperty, b.toString());
	}
	// Unlike onFirstCheck, null results are accepted here. Names come from getName only, never
	// from the custom name.
	if (results != null && !results.isEmpty()) {
	    StringBuilder b = new StringBuilder();
	    for (StructureCheckerResult result : results) {
		b.append(result.getName());
		if (result != results.get(results.size() - 1)) {
		    b.append(resultSeparator);
		}
	    }
	    molecule.setProperty(finalResultListProperty, b.toString());
	}
    }
}
