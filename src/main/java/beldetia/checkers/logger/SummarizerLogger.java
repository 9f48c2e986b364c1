/*
 * Accumulates summary statistics over a run of structure checks, rolling per-structure error and
 * fix counts up into per-file and overall totals. For each structure, onFirstCheck, then any onFix
 * calls, then onLastCheck must run in that order. These callbacks fill a StructureLog that
 * recordStructure reads and then discards. File boundaries come from mapping the running structure
 * index to a file name, using either the entryInfo counts or setFileName. When that name changes,
 * closeFile folds the per-file flags into the file totals, and closeLog must run after the last
 * structure so the final file is counted.
 */
package beldetia.checkers.logger;

import beldetia.checkers.StructureChecker;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.fixers.StructureFixer;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

public class SummarizerLogger implements StructureCheckerLogger {

    /**
     * Zero-based index across all inputs, advanced only in onLastCheck.
     */
    private int structureIndex=0;
    private String lastFileName=null;
    /**
     * File name mapped to its structure count, in input order; a negative count swallows all later
     * indices.
     */
    private LinkedHashMap<String, Integer> entryInfo;
    private int structureCount=0;
    private int errorCount=0;
    private int errorStructureCount=0;
    private int errorFileCount=0;
    private int modifiedStructureCount=0;
    private int modifiedFileCount=0;

    private int fixedErrorCount=0;
    private int fixedStructureCount=0;
    private int fixedFileCount = 0;
    private StructureLog processedErrors = new StructureLog();

    /**
     * Per-file flags reset by closeFile. fileIsFixed starts true and is cleared by any structure
     * left with an unfixed error.
     */
    private boolean fileContainsError = false;
    private boolean fileIsModified = false;
    private boolean fileIsFixed = true;
    private String currentFileName = null;
    private int fileCount = 0;
    /**
     * Zero-based position within the file named by setFileName. It starts at -1 and is incremented
     * after each structure is recorded.
     */
    private long currentStructureIndex = -1;
    /**
     * Set when any fix for the current structure had no fixer; cleared in recordStructure.
     */
    private boolean manual = false;
    private int manualFixedStructureCount=0;


    @Override
    public void onFirstCheck(Molecule original, List<StructureCheckerResult> checkerResults) {
        String fileName = getFileNameFor(structureIndex);
        
        // On the first structure lastFileName may be null, and the closeFile call then adds
        // nothing because fileContainsError is still false.
        if (fileName != null && fileName != lastFileName) {
            closeFile();        	
        	lastFileName = fileName;
        }
        
        processedErrors = new StructureLog();
        
        for (StructureCheckerResult result : checkerResults) {
            processedErrors.addLogEntry(result, original);
        }
    }

    @Override
    public void onFix(Molecule original, Molecule fixed, StructureCheckerResult result, StructureFixer fixer, boolean successful) {
        if (fixer == null) {
            manual = true;
        }
        processedErrors.addLogEntry(result, fixer, original,fixed, successful);
    }

    @Override
    public void onLastCheck(Molecule original, List<StructureCheckerResult> remainedCheckerResults) {
        // finalize must run first because recordStructure reads the fixed flags it sets. The
        // indices advance afterwards, so the next onFirstCheck looks up the next structure.
        processedErrors.finalize(remainedCheckerResults);
        recordStructure(structureIndex);
        ++structureIndex;
        ++currentStructureIndex;
    }

    public void closeLog(){
        closeFile();
    }

    /**
     * Modified and fixed files are counted only among files with errors. Example: a file whose
     * single erroneous structure was fully fixed adds one each to errorFileCount,
     * modifiedFileCount and fixedFileCount.
     */
    private void closeFile() {
        if (fileContainsError) {
            ++errorFileCount;
            if(fileIsModified){
                ++modifiedFileCount;
            }
            if(fileIsFixed){
                ++fixedFileCount;
            }
        }
        fileContainsError=false;
        fileIsFixed =true;
        fileIsModified =false;
    }

    /**
     * Each log entry counts as one error. Example: three entries with two fixed adds 3 to
     * errorCount and 2 to fixedErrorCount, counts the structure as erroneous and modified but not
     * fixed, and clears fileIsFixed.
     */
    private void recordStructure(long structureIndex) {

        ++structureCount;

        int structureErrorCount = 0;
        int structureFixedErrorCount = 0;

        for (StructureChecker checker : processedErrors.getLogEntries().keySet()) {
            StructureLog.LogEntry entry  = processedErrors.getLogEntries().get(checker);
            if(entry!=null){
                ++structureErrorCount;
                if(entry.isFixed()){
                    ++structureFixedErrorCount;
                }
            }
        }

        errorCount+=structureErrorCount;
        fixedErrorCount+=structureFixedErrorCount;
        if(structureErrorCount>0){

            if(structureFixedErrorCount>0){
                ++modifiedStructureCount;
                fileIsModified = true;
            }
            ++errorStructureCount;
            fileContainsError=true;
            if(structureErrorCount<=structureFixedErrorCount){
            	++fixedStructureCount;
            }else{
            	fileIsFixed=false;
            }
        }
        // A manually touched structure counts as manually fixed only when all of its errors were
        // fixed; the flag is reset either way.
        if(manual){
            if(structureErrorCount<=structureFixedErrorCount){
                ++manualFixedStructureCount;
            }
            manual=false;
        }


        processedErrors = new StructureLog();

    }

    public void setEntryInfo(LinkedHashMap<String,  Integer> entryInfo) {
        this.entryInfo = entryInfo;
    }

    /**
     * Counts the records in each input by skipping through them. A path that is not an existing
     * file is read as literal text and stored as "Standard Input". A format or IO error leaves
     * that input without an entry. Equal names overwrite the earlier count.
     */
    public void setEntryInfo(List<String> inputs) {
    	entryInfo = new LinkedHashMap<String, Integer>();
        for(String input : inputs){
            try {
            	
            	
            	File testFile = new File(input);
            	boolean stdInput = false;
            	if (!testFile.exists()) {

            		stdInput = true;
            		
            	}

                MolImporter importer = new MolImporter(openInput(input));
                int structureCount = 0;
                while (importer.skipRecord()){
                    ++structureCount;
                }
                
                entryInfo.put(stdInput ? "Standard Input" : testFile.getName(), structureCount);

            } catch (MolFormatException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * An existing file is opened as a stream; any other string becomes the bytes of the string
     * itself.
     */
    private InputStream openInput(String inputString) {
        InputStream result = null;

        //try as file
         final File file = new File(inputString);
         if (file.exists()) {
             try {
                 result = new FileInputStream(file);
             } catch (final FileNotFoundException e) {
                 throw new IllegalArgumentException(e);
             }
         } else {

            //standard input
            result = new ByteArrayInputStream(inputString.getBytes());
        }
        return result;
    }

    /**
     * Walks the cumulative counts. Example: {a:2, b:3} maps indices 0–1 to a and 2–4 to b, while
     * index 5 gives null. Without entryInfo it returns the name last given to setFileName.
     */
    protected String getFileNameFor(long structureIndex) {
        String result = null;

        if (entryInfo == null || entryInfo.isEmpty()) {
            if(currentFileName!=null){
                result = currentFileName;
            }
        } else {
            long currentIndex = 0;
            for (String key : entryInfo.keySet()) {
                int structureCount = entryInfo.get(key);
                if(structureCount>=0){
                    currentIndex += structureCount;
                    if (currentIndex > structureIndex) {
                        return key;
                    }
                }else{
                    return key;
                }


            }
        }

        return result;
    }

    /**
     * Example: with {a:2, b:3}, index 3 skips a because 0+2<=3, then stops in b and returns 3-2=1.
     * An index past every count returns null. Without entryInfo it returns the running in-file
     * position.
     */
    protected Long getFileIndexFor(long structureIndex) {
        Long result = null;

        if (entryInfo == null || entryInfo.isEmpty()) {
            if(currentFileName!=null){
                result = currentStructureIndex;
            }
        } else {
            long currentIndex = 0;
            for (String key : entryInfo.keySet()) {
                int structureCount = entryInfo.get(key);
                if(structureCount>=0){


                    if (currentIndex + structureCount <= structureIndex) {
                        currentIndex += structureCount;
                        continue;
                    }
                }

                result = structureIndex - currentIndex;
                break;

            }
        }

        return result;
    }

    /**
     * The number of inputs in entryInfo when set, otherwise the number of setFileName calls.
     */
    public int getFileCount() {
    	
    	return entryInfo == null ? fileCount : entryInfo.size();
    }

	public long getStructureCount() {
		return structureCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getErrorStructureCount() {
		return errorStructureCount;
	}

	public int getErrorFileCount() {
		return errorFileCount;
	}

	public int getFixedErrorCount() {
		return fixedErrorCount;
	}

	public int getFixedStructureCount() {
		return fixedStructureCount;
	}

	public int getNotFixedErrorCount() {
		return errorCount - fixedErrorCount;
	}
	
	public int getNotFixedStructureCount() {
		return errorStructureCount - fixedStructureCount;
	}
	
	public int getFixedFileCount() {
		return fixedFileCount;
	}
	
	public int getNotFixedFileCount() {
		return errorFileCount - fixedFileCount;
	}

	/**
	 * Seeds lastFileName on the first call, so the first structure's name matches and closeFile is
	 * not triggered.
	 */
	public void setFileName(String fileName) {
		
		currentStructureIndex = -1;
		currentFileName = fileName;
        if (lastFileName == null) {
            lastFileName = fileName;
        }
        fileCount++;
	}

	public int getModifiedStructureCount() {
		return modifiedStructureCount;
	}

	public int getModifiedFileCount() {
		return modifiedFileCount;
	}
	
	public int getManualFixedStructureCount() {
		return manualFixedStructureCount;
	}
	
	/**
	 * Every fully fixed structure not counted as manual.
	 */
	public int getAutomaticalFixedStructureCount() {
		return getFixedStructureCount() - getManualFixedStructureCount();
	}

}
