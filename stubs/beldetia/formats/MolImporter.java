/*
 * Stand-in for the molecule importer of the caller's molecule toolkit, which is
 * not part of this library. It reads SMILES (one structure a non-blank line, a
 * name may follow after white space) and SD files (molfile records, each closed
 * by a "$$$$" line); the parsing is CDK's.
 */
package beldetia.formats;

import beldetia.struc.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.IChemObjectReader.Mode;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class MolImporter {

    private final InputStream input;
    private List<String> lines;
    private boolean sdFile;
    private int nextLine = 0;

    public MolImporter(InputStream input) {
        this.input = input;
    }

    /**
     * Passes over one structure record.
     *
     * @return false at the end of the input
     */
    public boolean skipRecord() throws IOException {
        return nextRecord() != null;
    }

    /**
     * Reads the next structure.
     *
     * @return the structure, null at the end of the input
     * @throws MolFormatException for a record that can not be parsed
     */
    public Molecule read() throws IOException {
        String record = nextRecord();
        if (record == null) {
            return null;
        }
        try {
            if (sdFile) {
                try (MDLV2000Reader reader = new MDLV2000Reader(new StringReader(record), Mode.STRICT)) {
                    return reader.read(new Molecule());
                }
            }
            return new Molecule(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(record));
        } catch (CDKException e) {
            throw new MolFormatException(e.getMessage());
        }
    }

    private String nextRecord() throws IOException {
        if (lines == null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            lines = reader.lines().collect(Collectors.toList());
            reader.close();
            sdFile = lines.stream().anyMatch(line -> line.equals("$$$$") || line.startsWith("M  END"));
        }
        if (!sdFile) {
            while (nextLine < lines.size() && lines.get(nextLine).isBlank()) {
                ++nextLine;
            }
            return nextLine < lines.size() ? lines.get(nextLine++).trim() : null;
        }
        int start = nextLine;
        while (nextLine < lines.size() && !lines.get(nextLine).equals("$$$$")) {
            ++nextLine;
        }
        List<String> record = lines.subList(start, nextLine);
        ++nextLine;
        return record.stream().allMatch(String::isBlank) ? null : String.join("\n", record) + "\n";
    }
}
