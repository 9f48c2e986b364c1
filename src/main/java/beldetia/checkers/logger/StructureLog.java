/*
 * Collects one entry per checker for a single structure, in the order checkers first report. The
 * first addLogEntry overload records what a checker detected. The second records a fix attempt,
 * either creating the entry or updating the one already there. After all fixes, finalize compares
 * the entries with the results that still remain and sets each entry's final fixed flag. Because
 * the checker is the key, several results from one checker collapse into one entry.
 */
package beldetia.checkers.logger;

import beldetia.checkers.StructureChecker;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.struc.Molecule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for temporary storing checker and fixer information for a structure
 */
public class StructureLog {

    /**
     * LinkedHashMap keeps the insertion order, so entries come back in the order checkers first
     * reported. Keys are result.getSource().
     */
    private Map<StructureChecker, LogEntry> logEntries = new LinkedHashMap<StructureChecker, LogEntry>();

    public Map<StructureChecker, LogEntry> getLogEntries() {
        return logEntries;
    }

    /**
     * Does nothing if the checker already has an entry, so the first result and original structure
     * recorded for it are kept.
     */
    public void addLogEntry(StructureCheckerResult result, Molecule original) {
        if (!logEntries.containsKey(result.getSource())) {
            LogEntry entry = new LogEntry(result);
            entry.setOriginalStructure(original);
            logEntries.put(result.getSource(), entry);
        }
    }

    /**
     * A null fixer means a manual fix. The constructor sets manualFix itself, and the update
     * branch sets it explicitly. Both update branches clear fixedByPreviousFixer so that finalize
     * decides it afresh.
     */
    public void addLogEntry(StructureCheckerResult result, StructureFixer fixer, Molecule original, Molecule fixedMolecule, boolean isFixed) {
        if (!logEntries.containsKey(result.getSource())) {
            LogEntry entry = new LogEntry(result, fixer, isFixed);
            entry.setOriginalStructure(original);
            entry.setFixedMolecule(fixedMolecule);
            logEntries.put(result.getSource(), entry);
        } else {
            LogEntry entry = logEntries.get(result.getSource());
            entry.setOriginalStructure(original);
            if (fixer != null) {
                // setFixer forces fixed to true for a non-null fixer, so setFixed must come after
                // it for isFixed to win.
                entry.setFixer(fixer);
                entry.setFixed(isFixed);
                entry.setFixedByPreviousFixer(false);
                entry.setManualFix(false);
                entry.setFixedMolecule(fixedMolecule);
            } else {
                entry.setFixed(isFixed);
                entry.setFixedByPreviousFixer(false);
                entry.setManualFix(true);
                entry.setFixedMolecule(fixedMolecule);
            }
        }
    }

    /**
     * A checker whose source equals that of any remaining result is marked unfixed; every other
     * checker is marked fixed. Example: entries A and B with remainedErrors [B] leaves A fixed and
     * B unfixed. Remaining results whose checker has no entry are ignored.
     */
    public void finalize(List<StructureCheckerResult> remainedErrors) {

        for(StructureChecker checker : logEntries.keySet()){
            boolean containsChecker = false;

            for(StructureCheckerResult result : remainedErrors){
                if(result.getSource().equals(checker)){
                    containsChecker = true;
                    logEntries.get(checker).setFixed(false);
                }
            }
            if(!containsChecker){
                logEntries.get(checker).setFixed(true);
                // The error disappeared although no fixer and no manual fix was recorded for it,
                // so another checker's fix must have removed it.
                logEntries.get(checker).setFixedByPreviousFixer(logEntries.get(checker).getFixer() == null && !logEntries.get(checker).isManualFix());
            }


        }
    }


    public static class LogEntry {

        private StructureCheckerResult result;
        private StructureFixer fixer;
        private boolean fixed = false;
        private boolean manualFix = false;
        private boolean fixedByPreviousFixer = false;


        private Molecule original;
        private Molecule fixedMolecule;


        public LogEntry(StructureCheckerResult result) {
            this.result = result;
        }

        /**
         * With a null fixer the entry starts as a manual fix.
         */
        public LogEntry(StructureCheckerResult result, StructureFixer fixer, boolean fixed) {
            this.result = result;
            this.fixer = fixer;
            this.fixed = fixed;
            if (fixer == null) {
                manualFix = true;
            }
        }

        public StructureFixer getFixer() {
            return fixer;
        }


        public void setFixer(StructureFixer fixer) {
            this.fixer = fixer;
            if (fixer != null) {
                fixed = true;
            }
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }

        public Molecule getOriginalStructure() {
            return original;
        }

        public void setOriginalStructure(Molecule original) {
            this.original = original;
        }

        public StructureCheckerResult getResult() {
            return result;
        }

        public boolean isManualFix() {
            return manualFix;
        }

        public void setManualFix(boolean manualFix) {
            this.manualFix = manualFix;
        }


        /**
         * Reports the flag only while the entry is also fixed.
         */
        public boolean isFixedByPreviousFixer() {
            return fixed && fixedByPreviousFixer;
        }

        public void setFixedByPreviousFixer(boolean fixedByPreviousFixer) {
            this.fixedByPreviousFixer = fixedByPreviousFixer;
        }

        /**
         * Entries created without fix data fall back to the molecule carried by the checker
         * result.
         */
        public Molecule getFixedMolecule() {

            if (fixedMolecule == null) {
                return result.getMolecule();
            }
            return fixedMolecule;
        }

        public void setFixedMolecule(Molecule fixedMolecule) {
            this.fixedMolecule = fixedMolecule;
        }
    }
}
