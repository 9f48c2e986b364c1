package beldetia.checkers.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a pattern, that describes how the checker
 * messages are logged. The escape sequences %C, %F and %R are applicable
 * as stand alone escape characters; the text following them in the
 * pattern is not written.
 */
public class CheckerLogPattern extends SimplePattern {

    /**
     * Default molecule format; setFormat stores any string without checking it.
     */
    private String moleculeFormat = "smiles";
    /**
     * Shared by every pattern and read by SimplePattern.getValue: text following an escape listed
     * here is not written. The getter returns this mutable list itself, so adding to it changes
     * rendering for all patterns.
     */
    private static List<Character> listEscapeSequences = new ArrayList<Character>();
    private String entrySeparator = ",";
    /**
     * Only changed through setFixerSeparator; no constructor sets it.
     */
    private String fixerSeparator = "->";
    private String lineSeparator = "\n";
    /** Whether the pattern requires to write multiple lines.
     * The presence of the marks %c, %f or %r indicates that writing multiple
     * lines may be needed */
    private final boolean allowsMultiline;
    private String title;
    private String header;
    private SimplePattern summary;
    /** Default summary pattern.*/
    public static final SimplePattern DEFAULT_SUMMARY;
    /** Old default pattern.*/
    public static final CheckerLogPattern DEFAULT_OLD;
    /** Default pattern. Printed checker reports are grouped together.*/
    public static final CheckerLogPattern DEFAULT;
    /** Default errors pattern. Printed output contains only the error reports*/
    public static final CheckerLogPattern ERRORS;
    /** Default fixes pattern. Printed output contains only the fix reports*/
    public static final CheckerLogPattern FIXES;
    /** Default pattern. Molecules having more than one reports have the reports in multiple rows*/
    public static final CheckerLogPattern DEFAULT_MULTILINED;
    /** Default error pattern. Molecules having more than one errors have errors reported in multiple rows*/
    public static final CheckerLogPattern ERRORS_MULTILINED;
    /** Default fixes pattern. Molecules having more than one errors have errors reported in multiple rows*/
    public static final CheckerLogPattern FIXES_MULTILINED;
    /** Pattern for summary information.*/
    public static final SimplePattern SUMMARY_FULL;
    public static final SimplePattern CSV_SUMMARY_FULL;
    /**  Pattern for molecule index, checker name and fix name in CSV format*/
    public static final CheckerLogPattern CSV;
    /** Pattern for molecule index, checker name and fix name and before and after fix mol representation in CSV format*/
    public static final CheckerLogPattern CSV_SMILES;
    /** Pattern for file, molecule index, checker name and fix name and before and after fix mol representation in CSV format, with summary*/
    public static final CheckerLogPattern CSV_FULL;
    public static final SimplePattern HTML_SUMMARY_FULL;
    /** Pattern for file, molecule index, checker name and fix name and before and after fix mol representation in HTML format*/
    public static final CheckerLogPattern HTML_FULL;
    /** Pattern for summary information when running in check mode.*/
    public static final SimplePattern CHECK_MODE_SUMMARY;
    /** Default pattern for no fix mode.*/
    public static final CheckerLogPattern CHECK_MODE_PATTERN;
    /** Default pattern for fix mode*/
    public static final CheckerLogPattern FIX_MODE_PATTERN;

    static {
        // These are the upper-case escapes whose trailing text is skipped. They are added before
        // any pattern below is built.
        listEscapeSequences.add('C');
        listEscapeSequences.add('F');
        listEscapeSequences.add('R');
        // Order in this block matters, since a constant read before its assignment is still null.
        // DEFAULT_SUMMARY must precede DEFAULT_OLD. SUMMARY_FULL must precede DEFAULT and the
        // other one-argument patterns, because their constructor copies it. CSV_SUMMARY_FULL and
        // HTML_SUMMARY_FULL must precede CSV_FULL and HTML_FULL.
        DEFAULT_SUMMARY = new SimplePattern("Summary:\n\n"
                + "Structures checked: %s\n"
                + "Structures with problems: %a\n"
                + "Structures fixed automatically: %b");
        // SUMMARY_FULL is still null here. That does no harm only because the six-argument
        // constructor then replaces the summary with DEFAULT_SUMMARY.
        DEFAULT_OLD = new CheckerLogPattern("%i\t%c\t%f\t%x",
                ",",
                "\n",
                "Structure Checker Report",
                "Structure\tProblem\tApplied fix\tFixed",
                DEFAULT_SUMMARY);
        SUMMARY_FULL = new SimplePattern("Analyzed structures: %s, in %i files.\n"
                + "Errors found: %c, in %a structures, in %d files.\n"
                + "Fixed errors: %f, in %b structures (%h automatically, %j manually) , in %g files. \n"
                + "Error count after fixes: %n, in %x structures, in %y files.\n");
        // Single-argument patterns take SUMMARY_FULL as their summary. Upper-case escapes keep a
        // molecule on one row; lower-case ones make allowsMultipleRows true.
        DEFAULT = new CheckerLogPattern("%i. %R");
        ERRORS = new CheckerLogPattern("%i. %C");
        FIXES = new CheckerLogPattern("%i. %F");
        DEFAULT_MULTILINED = new CheckerLogPattern("%i. %r");
        ERRORS_MULTILINED = new CheckerLogPattern("%i. %c");
        FIXES_MULTILINED = new CheckerLogPattern("%i. %f");
        CSV_SUMMARY_FULL = new SimplePattern("\n\"Summary\"\n"
                + ";\"Error\";\"Structure\";\"File\"\n"
                + "\"Analized\";;%s;%i\n"
                + "\"Found\";%c;%a;%d\n"
                + "\"Fixed\";%f;%b(%h automatically, %j manually);%e\n"
                + "\"Not fixed\";%n;%x;%y");
        // A null summary means these CSV patterns carry no summary.
        CSV = new CheckerLogPattern("%i;\"%c\";\"%f\"",
                ",",
                "\n",
                "Structure checker report",
                "\"Index\";\"Checker\";\"Fixer\"",
                null);
        CSV_SMILES = new CheckerLogPattern("%i;\"%c\";\"%f\";\"%s\";\"%o\"",
                ",",
                "\n",
                "Structure Checker Report",
                "\"Index\";\"Checker\";\"Fixer\";\"Input\";\"Output\"",
                null);
        CSV_FULL = new CheckerLogPattern("\"%p\";%l;\"%c\";\"%f\";\"%s\";\"%o\"",
                ",",
                "\n",
                "Structure Checker Report",
                "\"File\";\"Index\";\"Checker\";\"Fixer\";\"Input\";\"Output\"",
                CSV_SUMMARY_FULL);
        // Begins with a closing table tag and ends by closing body and html, so it only yields
        // valid HTML when written after the HTML_FULL header and rows.
        HTML_SUMMARY_FULL = new SimplePattern("</table>"
                + "<h3>Summary</h3>"
                + "<table border=\"0\" cellspacing=\"0\" cellpadding=\"5\">"
                + "<tr>"
                + "<th></th>"
                + "<th>Error</th>"
                + "<th>Structure</th>"
                + "<th>File</th>"
                + "<tr>"
                + "<th>Analized</th>"
                + "<td></td>"
                + "<td>%s</td>"
                + "<td>%i</td>"
                + "</tr>"
                + "<tr>"
                + "<th>Found</th>"
                + "<td>%c</td>"
                + "<td>%a</td>"
                + "<td>%d</td>"
                + "</tr>"
                + "<tr>"
                + "<th>Fixed</th>"
                + "<td>%f</td>"
                + "<td>%b(%h automatically, %j manually)</td>"
                + "<td>%e</td>"
                + "</tr>"
                + "<tr>"
                + "<th>Not fixed</th>"
                + "<td>%n</td>"
                + "<td>%x</td>"
                + "<td>%y</td>"
                + "</table>"
                + "</body>"
                + "</html>");
        // Entry separator, line separator and title are empty, so only markup appears between
        // rows. The header opens the document and the table that HTML_SUMMARY_FULL closes.
        HTML_FULL = new CheckerLogPattern("<tr>"
                + "<td>%p</td>"
                + "<td>%l</td>"
                + "<td>%c</td>"
                + "<td>%f</td>"
                + "<td>%s</td>"
                + "<td>%o</td></tr>",
                "",
                "",
                "",
                "<html>"
                + "<head>"
                + "<title>Structure Checker report page</title>"
                + "<style type=\"text/css\">"
                + " body {"
                + "font-family: Verdana, Arial, Helvetica, sans-serif;"
                + "font-size: small;"
                + "color: #333333;"
                + "line-height: 150%;"
                + "background-color: #ffffff;"
                + "} h3 {"
                + "color: #077179;"
                + "font-size: medium;"
                + "font-weight: bold;"
                + "} table {"
                + "font-size: small;"
                + "border-width: 0px 0px 1px 1px;"
                + "border-style: solid;"
                + "border-color: #077179;"
                + "} td, th {"
                + "border-width: 1px 1px 0px 0px;"
                + "border-style: solid;"
                + "border-color: #077179;"
                + "} td:hover {"
                + "background-color: #E4F1F1;"
                + "} th {"
                + "font-weight: bold;"
                + "background-color: #e4f1f1;"
                + "}"
                + "</style>"
                + "</head>"
                + "<body bgColor=\"#FFFFFF\">"
                + "<h3>Structure Checker report</h3>"
                + "<table border=\"0\" cellspacing=\"0\" cellpadding=\"5\">"
                + "<tr>"
                + "<th>File</th>"
                + "<th>Index</th>"
                + "<th>Checker</th>"
                + "<th>Fixer</th>"
                + "<th>Input</th>"
                + "<th>Output</th>"
                + "</tr>",
                HTML_SUMMARY_FULL);
        CHECK_MODE_SUMMARY = new SimplePattern("Analyzed structures: %s, in %i files.\n"
                + "Errors found: %c, in %a structures, in %d files.\n");
        // An empty representation parses to one empty part and no escapes, so isValid is false and
        // a row renders to the empty string. Title and header are null.
        CHECK_MODE_PATTERN = new CheckerLogPattern("", "", "", null, null, CHECK_MODE_SUMMARY);
        FIX_MODE_PATTERN = new CheckerLogPattern("", "", "", null, null, SUMMARY_FULL);

    }

    /**
     * Constructs a new CheckerLogPattern from the given representation.
     *
     * @param representation the pattern.
     */
    public CheckerLogPattern(String representation) {
        super(representation);
        boolean hasChecker = getRepresentation().contains("%c");
        boolean hasFixer = getRepresentation().contains("%f");
        boolean hasReport = getRepresentation().contains("%r");

        // Computed only here. Every other constructor chains to this one, so the flag always
        // matches the representation. Only lower-case %c, %f and %r set it.
        allowsMultiline = (hasChecker || hasFixer || hasReport);
        // Default summary; the other constructors overwrite it afterwards, possibly with null.
        summary = SUMMARY_FULL;
    }

    /**
     * Constructs a new CheckerLogPattern from the given representation.
     *
     * @param representation the pattern.
     * @param summary summary pattern.
     */
    public CheckerLogPattern(String representation, String summary) {
        this(representation);
        // A null summary string throws NullPointerException inside SimplePattern, whereas the
        // SimplePattern overload stores null as is.
        this.summary = new SimplePattern(summary);
    }

    /**
     * Constructs a new CheckerLogPattern from the given representation.
     *
     * @param representation the pattern.
     * @param summary summary pattern.
     */
    public CheckerLogPattern(String representation, SimplePattern summary) {
        this(representation);
        this.summary = summary;
    }

    /**
     * Constructs a new CheckerLogPattern from the given representation.
     *
     * @param representation the pattern.
     * @param entrySeparator separator between entries
     * @param lineSeparator separator between lines
     * @param title title to be printed to the beginning of the report
     * @param header header to be printed before the report
     * @param summary summary pattern for the report at the end
     */
    public CheckerLogPattern(String representation, String entrySeparator, String lineSeparator, String title, String header, SimplePattern summary) {
        // this(representation) first sets summary to SUMMARY_FULL and the assignment below
        // replaces it, so passing null leaves the pattern with no summary.
        this(representation);
        this.entrySeparator = entrySeparator;
        this.lineSeparator = lineSeparator;
        this.title = title;
        this.header = header;
        this.summary = summary;
    }

    public void setFormat(String moleculeFormat) {
        this.moleculeFormat = moleculeFormat;
    }

    public String getFormat() {
        return moleculeFormat;
    }

    /**
     * Get the entry separator string.
     *
     * @return entry separator String
     */
    public String getEntrySeparator() {
        return entrySeparator;
    }

    public void setEntrySeparator(String entrySeparator) {
        this.entrySeparator = entrySeparator;
    }

    public String getFixerSeparator() {
        return fixerSeparator;
    }

    public void setFixerSeparator(String fixerSeparator) {
        this.fixerSeparator = fixerSeparator;
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    /**
     * Checks if the pattern is valid, i.e. it contains valid escape sequences,
     * and there is no ambiguous combinations.
     *
     * @return true if it is a valid pattern
     */
    public boolean isValid() {
        boolean isValid = true;
        if (getParts() == null || getParts().isEmpty()) {
            isValid = false;
        }
        // Rules: at least one of the six report escapes; lower-case and upper-case forms may not
        // be mixed; at most one upper-case form. Any number of lower-case forms may combine, as
        // CSV does with %c and %f. The raw text is searched.
        boolean hasChecker = getRepresentation().contains("%c");
        boolean hasFixer = getRepresentation().contains("%f");
        boolean hasReport = getRepresentation().contains("%r");
        boolean hasCheckers = getRepresentation().contains("%C");
        boolean hasFixers = getRepresentation().contains("%F");
        boolean hasReports = getRepresentation().contains("%R");
        if (!(hasChecker || hasFixer || hasReport || hasCheckers || hasFixers || hasReports)) {
            isValid = false;
        }
        // Mixing one-row and multi-row forms is rejected.
        if ((hasCheckers || hasFixers || hasReports) && (hasChecker || hasFixer || hasReport)) {
            isValid = false;
        }
        // Any two of %C, %F and %R together are rejected.
        if ((hasCheckers && hasReports) || (hasFixers && hasReports) || (hasCheckers && hasFixers)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Whether the pattern requires to write multiple lines.
     *
     * @return "true" if it contains one of the escape sequences "%c", "%f" or
     * "%r", otherwise false.
     */
    public boolean allowsMultipleRows() {
        return allowsMultiline;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<Character> getListEscapeSequences() {
        return listEscapeSequences;
    }

    /**
     * Get the title string. Title is printed at the beginning of the report.
     *
     * @return title String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the string to be the report title.
     *
     * @param title Title to be printed to the beginning of the report
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get the header string.
     *
     * @return header string
     */
    public String getHeader() {
        return header;
    }

    /**
     * Set the string to be written before the report.
     *
     * @param header String to be placed before the report
     */
    public void setHeader(String header) {
        this.header = header;
    }

    public SimplePattern getSummary() {
        return summary;
    }

    public void setSummary(SimplePattern summary) {
        this.summary = summary;
    }

    /**
     * Names match case-insensitively and return the shared constant instances, so setters called
     * on the result (setTitle, setSummary, and so on) affect every later caller of the same name.
     * A null argument throws NullPointerException.
     */
    public static CheckerLogPattern parse(String logPatternFormat) {
        CheckerLogPattern pattern = null;
        String lowerCaseFormat = logPatternFormat.toLowerCase();
        if ("csv".equals(lowerCaseFormat)) {
            pattern = CSV;
        } else if ("csv_full".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = CSV_FULL;
        } else if ("default".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = DEFAULT;
        } else if ("errors".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = ERRORS;
        } else if ("fixes".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = FIXES;
        } else if ("default_multi".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = DEFAULT_MULTILINED;
        } else if ("errors_multi".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = ERRORS_MULTILINED;
        } else if ("fixes_multi".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = FIXES_MULTILINED;
        } else if ("old".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = DEFAULT_OLD;
        } else if ("html".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = HTML_FULL;
        } else if ("checkmode".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = CHECK_MODE_PATTERN;
        } else if ("fixmode".equalsIgnoreCase(lowerCaseFormat)) {
            pattern = FIX_MODE_PATTERN;
        } else {
            // Any other text becomes a custom pattern. The original string is used because %c and
            // %C mean different things.
            pattern = new CheckerLogPattern(logPatternFormat);
        }
        return pattern;
    }
}
