/*
 * Writes a text report shaped by a CheckerLogPattern while inheriting SummarizerLogger's counts.
 * The constructor prints the title and header. Each callback first updates the superclass, then
 * records into this class's own StructureLog. onLastCheck prints either one row per checker or one
 * row per structure and then clears that log. Rows alternate the pattern's literal parts with
 * tokens that formatToken expands from escape characters. closeLog, or close, writes the summary
 * template filled from getSummaryValues.
 */
package beldetia.checkers.logger;

import beldetia.checkers.StructureChecker;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateBasedLogger extends SummarizerLogger implements Closeable, Flushable {

    private CheckerLogPattern pattern;
    private PrintStream stream;


    /**
     * A separate log is needed because the superclass discards its own log in recordStructure,
     * which runs before rows are printed.
     */
    private StructureLog processedErrors = new StructureLog();

   /**
    * One-based structure number for the 'i' token; 'p' and 'l' subtract one to get the zero-based
    * index the superclass lookups use.
    */
   private int structureIndex =1;


    public TemplateBasedLogger(CheckerLogPattern pattern, OutputStream stream) {

        this.pattern = pattern;

        this.stream = new PrintStream(stream);

        if (pattern.getTitle() != null) {
            this.stream.print(pattern.getTitle());
            this.stream.print(pattern.getLineSeparator());
        }

        if (pattern.getHeader() != null) {
            this.stream.print(pattern.getHeader());
            this.stream.print(pattern.getLineSeparator());
        }

    }

    @Override
    public void onFirstCheck(Molecule original, List<StructureCheckerResult> checkerResults) {
        super.onFirstCheck(original,checkerResults);

        for (StructureCheckerResult result : checkerResults) {
            processedErrors.addLogEntry(result, original);
        }

    }


    @Override
    public void onFix(Molecule original, Molecule fixed, StructureCheckerResult result, StructureFixer fixer, boolean successful) {
        super.onFix(original,fixed,result,fixer,successful);

        processedErrors.addLogEntry(result, fixer, original, fixed, successful);

    }



    @Override
    public void onLastCheck(Molecule original, List<StructureCheckerResult> remainedCheckerResults) {
       // The superclass finalizes its own log and counts. This log needs its own finalize so the
       // fixed flags are final before printing.
       super.onLastCheck(original, remainedCheckerResults);
        processedErrors.finalize(remainedCheckerResults);

        // An invalid pattern prints nothing, but the structure number still advances.
        if (pattern.isValid()) {
            if (pattern.allowsMultipleRows()) {
                printEntryRows();
            } else {
                printEntryRow();
            }

        }
        ++structureIndex;
    }




    /**
     * Parts hold one more element than escape characters. With parts [P0,P1,P2] and escapes
     * [e0,e1], a row reads P0 e0 P1 e1 P2. A structure with no entries prints no rows.
     */
    private void printEntryRows() {
        for (StructureChecker checker : processedErrors.getLogEntries().keySet()) {
            stream.print(pattern.getParts().get(0));
            StructureLog.LogEntry entry = processedErrors.getLogEntries().get(checker);

            for (int i = 1; i < pattern.getParts().size(); ++i) {
                stream.print(formatToken(structureIndex, pattern.getEscapeCharacters().get(i - 1), entry));
                stream.print(pattern.getParts().get(i));

            }
            stream.print(pattern.getLineSeparator());


        }
       //clean records.
        processedErrors = new StructureLog();
    }

    /**
     * List escapes expand once per entry, joined by the entry separator, and print nothing when
     * the log is empty. Other escapes are formatted once with a null entry.
     */
    private void printEntryRow() {
        stream.print(pattern.getParts().get(0));

        for (int i = 1; i < pattern.getParts().size(); ++i) {

            if (CheckerLogPattern.getListEscapeSequences().contains(pattern.getEscapeCharacters().get(i - 1))) {
                StructureLog.LogEntry entry = null;
                boolean first = true;
                for (StructureChecker checker : processedErrors.getLogEntries().keySet()) {


                    if (!first) {
                        stream.print(pattern.getEntrySeparator());
                    }
                    first = false;
                    entry = processedErrors.getLogEntries().get(checker);
                    stream.print(formatToken(structureIndex, pattern.getEscapeCharacters().get(i - 1), entry));

                }

            } else {

                stream.print(formatToken(structureIndex, pattern.getEscapeCharacters().get(i - 1), null));
            }
            stream.print(pattern.getParts().get(i));
        }
        processedErrors = new StructureLog();
        stream.print(pattern.getLineSeparator());
    }






    @Override
    public void closeLog(){
        super.closeLog();

        // A line separator always precedes the summary.
        stream.print(pattern.getLineSeparator());

        if (pattern.getSummary() != null) {
            stream.print(SimplePattern.getValue(pattern.getSummary(), getSummaryValues()));
        }
        stream.flush();

    }




    /**
     * Unrecognised escape characters produce an empty string. Checker names prefer the
     * descriptor's custom name. 'r' adds the fixer label even without a result, while 'R' adds it
     * only alongside a checker name. 's' exports the original structure, falling back to the fixed
     * molecule. 'o' exports the fixed molecule when there is a result. An export failure is logged
     * and replaced by an error text so the report continues.
     */
    private String formatToken(long structureIndex, char escapeCharacter, StructureLog.LogEntry entry) {
        StringBuilder sb = new StringBuilder();
        StructureCheckerResult result = entry == null ? null : entry.getResult();
        StructureFixer fixer = entry == null ? null : entry.getFixer();
        Molecule original = entry == null ? null : entry.getOriginalStructure();
        
            switch (escapeCharacter) {
            case 'x':
                sb.append(entry == null ? false : entry.isFixed());
                break;
            case 'r':
                if (result != null) {
                    if (result.getSource().getDescriptor().getCustomName() != null) {
                        sb.append(result.getSource().getDescriptor().getCustomName());
                    } else {
                        sb.append(result.getSource().getDescriptor().getName());
                    }
                }

                if (null != fixerName(fixer,entry)) {
                    sb.append(pattern.getFixerSeparator());
                    sb.append(fixerName(fixer, entry));
                }

                break;
            case 'R':
                if (result != null) {
                    if (result.getSource().getDescriptor().getCustomName() != null) {
                        sb.append(result.getSource().getDescriptor().getCustomName());
                    } else {
                        sb.append(result.getSource().getDescriptor().getName());
                    }

                    if (fixerName(fixer,entry) != null) {
                        sb.append(pattern.getFixerSeparator());
                        sb.append(fixerName(fixer, entry));
                    }
                }

                break;
            case 'c':
            case 'C':
                if (result != null) {
                    if (result.getSource().getDescriptor().getCustomName() != null) {
                        sb.append(result.getSource().getDescriptor().getCustomName());
                    } else {
                        sb.append(result.getSource().getDescriptor().getName());
                    }
                }
                break;
            case 'f':
                  if (fixerName(fixer,entry) != null) {
                    sb.append(fixerName(fixer, entry));
                }
                break;
            case 'F':
                 if (fixerName(fixer,entry) != null) {
                    sb.append(fixerName(fixer, entry));
                }
                break;
            case 's':
                try {
                    sb.append(MolExporter.exportToFormat(original == null ? entry.getFixedMolecule() : original, pattern.getFormat()));
                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error happened in report generation: " + e.getMessage());
                    sb.append("ERROR in molecule export");
                }
                break;
            case 'o':
                try {
                    sb.append(MolExporter.exportToFormat(result == null ? original : entry.getFixedMolecule(), pattern.getFormat()));
                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error happened in report generation: " + e.getMessage());
                    sb.append("ERROR in molecule export");
                }
                break;
            case 'i':

                sb.append(structureIndex);
                break;
            case 'p':
                String filename = getFileNameFor(structureIndex - 1);
                if (filename != null) {
                    sb.append(filename);
                }
                break;
            case 'l':
                // Example: with entryInfo {a:2, b:3}, the fourth structure has index 4;
                // getFileIndexFor(3) returns 1, and 2 is printed as a one-based position.
                Long filePosition = getFileIndexFor(structureIndex - 1);
                if (filePosition != null) {
                    sb.append(filePosition + 1);
                }
                break;
        }


        return sb.toString();

    }

    /**
     * Labels in priority order: the given fixer's name, then already fixed by another fix, then
     * manual fix, then no fixer recorded, then unknown.
     */
    private String fixerName(StructureFixer fixer, StructureLog.LogEntry entry) {
        String result = null;
        if (fixer != null) {
            result = fixer.getDescriptor().getName();
        } else if (entry.isFixedByPreviousFixer()) {
            result = "Fixed already";
        } else if (entry.isManualFix()) {
            result = "Manual Fix";
        } else if (entry.getFixer() == null) {
            result = "Fix not applied";
        } else {
            result = "Unknown Fix";
        }
        return result;
    }

    /**
     * The keys are the escape characters of the summary template that SimplePattern.getValue
     * substitutes.
     */
    protected Map<Character, String> getSummaryValues() {

    	Map<Character, String> result  = new HashMap<Character, String>();

        result.put('s', String.valueOf(getStructureCount()));
    	result.put('i', String.valueOf(getFileCount()));
        result.put('c', String.valueOf(getErrorCount()));
       	result.put('f', String.valueOf(getFixedErrorCount()));
        result.put('n', String.valueOf(getNotFixedErrorCount()));
        result.put('a', String.valueOf(getErrorStructureCount()));
        result.put('b', String.valueOf(getFixedStructureCount()));
        result.put('x', String.valueOf(getNotFixedStructureCount()));
        result.put('d', String.valueOf(getErrorFileCount()));
        result.put('e', String.valueOf(getFixedFileCount()));
        result.put('y', String.valueOf(getNotFixedFileCount()));
        result.put('m', String.valueOf(getModifiedStructureCount()));
        result.put('g', String.valueOf(getModifiedFileCount()));
        result.put('h', String.valueOf(getAutomaticalFixedStructureCount()));
        result.put('j', String.valueOf(getManualFixedStructureCount()));

        return result;
    }


	@Override
	public void close() throws IOException {
		closeLog();
        stream.close();
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}
	
	/**
	 * Changes the molecule export format for 's' and 'o' tokens in rows printed later.
	 */
	public void setFormat(String format) {
		pattern.setFormat(format);
	}

}
