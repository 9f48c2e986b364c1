/*
 * Stand-in for the format exception of the caller's molecule toolkit, which is
 * not part of this library.
 */
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {

    public MolFormatException(String message) {
        super(message);
    }
}
