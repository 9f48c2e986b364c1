/*
 * Stand-in for the molecule exporter of the caller's molecule toolkit, which is
 * not part of this library. "smiles" gives CDK's unique SMILES, "mol" a molfile.
 */
package beldetia.formats;

import beldetia.struc.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

import java.io.IOException;
import java.io.StringWriter;

public class MolExporter {

    public static String exportToFormat(Molecule molecule, String format) throws IOException {
        try {
            if ("smiles".equals(format)) {
                return new SmilesGenerator(SmiFlavor.Unique).create(molecule);
            }
            if ("mol".equals(format)) {
                StringWriter out = new StringWriter();
                try (MDLV2000Writer writer = new MDLV2000Writer(out)) {
                    writer.write(molecule);
                }
                return out.toString();
            }
        } catch (CDKException e) {
            throw new MolFormatException(e.getMessage());
        }
        throw new MolFormatException("Unknown molecule format: " + format);
    }
}
