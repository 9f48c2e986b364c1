package beldetia.checkers.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents a pattern, that describes how the checker
 * messages are logged. The parts are separated around '%' signs,
 * the escape characters are the characters following the '%' signs.
 * A pattern can be converted to a string using the getValue method.
 *
 */
public class SimplePattern {

    private final List<String> parts;
    private final List<Character> escapeCharacters;
    private final String representation;

    /**
     * Constructs a new SimplePattern from the given representation.
     *
     * @param representation the pattern.
     */
    public SimplePattern(String representation) {
        this.representation = representation;
        parts = new ArrayList<String>();
        escapeCharacters = new ArrayList<Character>();
        // split takes a regex, and '%' is matched literally. For example "%i. %R" splits into ["",
        // "i. ", "R"], giving parts ["", ". ", ""] and escapes ['i', 'R']. split drops trailing
        // empty strings, so a trailing '%' is ignored.
        String[] split = representation.split("%");
        if(parts != null) {
            if (representation.startsWith("%")) {
                parts.add("");
            } else {
                parts.add(split[0]);
            }
            // Keeps parts exactly one longer than escapeCharacters, which getValue relies on. A
            // '%' must not be followed directly by another '%' mid-string: "a%%b" yields an empty
            // segment, and substring(1) throws StringIndexOutOfBoundsException.
            for (int i = 1; i < split.length; i++) {
                parts.add(split[i].substring(1));
                escapeCharacters.add(split[i].charAt(0));
            }
        }
    }

    /**
     * Returns a list of pattern parts, that is the list of substrings between
     * the escape sequences.
     *
     * @return the list of pattern parts
     */
    public List<String> getParts() {
        // Returns the internal list, not a copy.
        return parts;
    }
    
    /**
     * Returns a list of escape sequences.
     *
     * @return the list of escape sequences
     */
    public List<Character> getEscapeCharacters() {
        return escapeCharacters;
    }

    public String getRepresentation() {
        return representation;
    }

    /**
     * Concatenates the parts of the given SimplePattern and the values
     * corresponding each escape characters.
     * @param pattern a SimplePattern
     * @param escapeSequenceMap the values corresponding each escape character
     * @return a string representation of the pattern
     */
    public static String getValue(SimplePattern pattern, Map<Character, String> escapeSequenceMap) {
        // With the pattern "%i. %R" and the map {i="3", R="ok"}, the result is "3. ok". An escape
        // missing from the map is written back as "%" plus its character.
        StringBuffer sb = new StringBuffer();
        sb.append(pattern.getParts().get(0));
        for(int i = 1; i < pattern.getParts().size(); i++) {
            char c = pattern.getEscapeCharacters().get(i - 1);
            String s = escapeSequenceMap.get(c);
            sb.append(s == null ? "%" + c : s);

            // Text following an escape from CheckerLogPattern's shared list is not written.
            if(!CheckerLogPattern.getListEscapeSequences().contains(pattern.getEscapeCharacters().get(i - 1))) {
                sb.append(pattern.getParts().get(i));
            } 
        }
        return sb.toString();
    }
}
