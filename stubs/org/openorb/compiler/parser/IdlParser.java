// Stand-in: a small replacement for the OpenORB IDL compiler, which no registry serves.
package org.openorb.compiler.parser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openorb.compiler.CompilerProperties;
import org.openorb.compiler.object.IdlObject;

/**
 * <p>Name: IdlParser.java</p>
 * <p>Description: Reads an IDL file and its includes into IdlObjects, with
 *                no type checks. Declarations other than modules and
 *                interfaces are read as runs of tokens up to their ';'.</p>
 */
public class IdlParser
{
    /** Number of errors past which reading stops. */
    public static final int MAX_ERRORS = 20;

    /** Tokens; group 1 is an included file name, group 2 another directive. */
    private static final Pattern TOKEN = Pattern.compile(
        "^[ \t]*#[ \t]*include[ \t]*[\"<]([^\">\n]*)[\">][^\n]*" +
        "|^[ \t]*#([^\n]*)|//[^\n]*|/\\*.*?(\\*/|\\z)" +
        "|\"(\\\\.|[^\"\\\\])*\"|'(\\\\.|[^'\\\\])*'|::|[\\w.]+|\\S",
        Pattern.MULTILINE | Pattern.DOTALL);

    /** Words that begin a declaration read as a run of tokens. */
    private static final String RUNS =
        "struct|union|exception|enum|typedef|const|native";

    /** Words that only begin a definition: one inside a run lacks a ';'. */
    private static final String KEYWORDS = RUNS + "|module|interface|" +
        "abstract|local|attribute|readonly|oneway|void";

    /** Readers of every file opened; they are left open for the caller. */
    public Vector usedReaders = new Vector();

    /** Parser settings. */
    private CompilerProperties props;

    /** Stream to which errors and warnings are printed. */
    private PrintStream out = System.err;

    /** Handler of errors and warnings, or null. */
    private ErrorHandler handler = null;

    /** Number of errors found. */
    private int totalErrors = 0;

    /** Canonical paths of the files already read. */
    private HashSet read = new HashSet();

    /** Tokens of all files read, each as {text, file name, line}. */
    private Vector tokens = new Vector();

    /** Index of the next token. */
    private int pos = 0;

    /** Thrown to stop reading at the end or past too many errors. */
    private static class Stop extends RuntimeException
    {
    }

    /** Constructor of this class, with settings holding the include folders. */
    public IdlParser(CompilerProperties props)
    {
        this.props = props;
    }

    /** Sets the stream to which errors and warnings are printed. */
    public void setErrorOutput(PrintStream out)
    {
        this.out = out;
    }

    /** Sets the handler of errors and warnings. */
    public void setHandler(ErrorHandler handler)
    {
        this.handler = handler;
    }

    /** Returns the number of errors found. */
    public int getTotalErrors()
    {
        return totalErrors;
    }

    /**
     * Reads an IDL file and the files it includes.
     * @param fileName IDL file name.
     * @return The file, whose content is its top-level definitions, or null
     *         if the file cannot be opened.
     */
    public IdlObject compile_idl(String fileName)
    {
        Vector content = new Vector();

        try
        {
            if (!tokenize(new File(fileName)))
            {
                return null;
            }
            while (!is(""))
            {
                if (is("}"))
                {
                    error(pos++, "unmatched '}'");
                }
                definitions(content, false);
            }
        }
        catch (Stop s)
        {
            // The end of the file or too many errors: reading ends here.
        }
        return new IdlObject("file", fileName, content);
    }

    /**
     * Adds the tokens of a file not read yet, with those of each included
     * file in place of its directive.
     * @param file File to read.
     * @return False if the file cannot be read.
     */
    private boolean tokenize(File file)
    {
        String name = file.getPath();
        StringBuilder text = new StringBuilder();
        int line = 1;
        int last = 0;

        try
        {
            if (!read.add(file.getCanonicalPath()))
            {
                return true;
            }
            Reader reader = new FileReader(file);
            usedReaders.add(reader);
            for (int c = reader.read(); c != -1; c = reader.read())
            {
                text.append((char)c);
            }
        }
        catch (IOException e)
        {
            error(name, 0, "cannot read file: " + e.getMessage());
            return false;
        }
        for (Matcher m = TOKEN.matcher(text); m.find();)
        {
            for (; last < m.start(); last++)
            {
                line += text.charAt(last) == '\n' ? 1 : 0;
            }
            String token = m.group();
            if (m.group(1) != null)
            {
                include(m.group(1), name, line);
            }
            else if (m.group(2) != null && !m.group(2).trim().startsWith("pragma"))
            {
                String msg = "directive '" + token.trim() + "' skipped";
                out.println(name + ":" + line + ": warning: " + msg);
                if (handler != null)
                {
                    handler.warning(name, line, msg);
                }
            }
            else if (token.startsWith("/*") && !token.matches("(?s)/\\*.*\\*/"))
            {
                error(name, line, "end of file inside a comment");
            }
            else if (m.group(2) == null && !token.matches("(?s)/[/*].*"))
            {
                tokens.add(new Object[] {token, name, line});
            }
        }
        return true;
    }

    /**
     * Reads an included file, searched in the including file's folder and
     * then in the include folders.
     * @param name Name of the included file.
     * @param from Name of the including file.
     * @param line Line of the include directive.
     */
    private void include(String name, String from, int line)
    {
        Vector folders = props.getM_includeList();
        File file = new File(new File(from).getParentFile(), name);

        for (int i = 0; !file.isFile() && i < folders.size(); i++)
        {
            file = new File(folders.get(i).toString(), name);
        }
        if (file.isFile())
        {
            tokenize(file);
        }
        else
        {
            error(from, line, "cannot find include file '" + name + "'");
        }
    }

    /** Adds definitions to a scope until a '}' or the end of the file. */
    private void definitions(Vector scope, boolean inInterface)
    {
        while (!is("") && !is("}"))
        {
            definition(scope, inInterface);
        }
    }

    /**
     * Reads one definition.
     * @param scope Vector to which the definition is added.
     * @param inInterface Whether the scope is an interface body.
     */
    private void definition(Vector scope, boolean inInterface)
    {
        int at = pos;
        String word = next();
        String kind = word;

        if (word.matches("abstract|local") && is("interface"))
        {
            kind = word + " " + next();
        }
        if (kind.matches("(.* )?interface|module"))
        {
            String name = next();
            if (!isName(name))
            {
                pos--;
                error(at, "name expected");
                recover();
                return;
            }
            if (!kind.equals("module") && is(";"))
            {
                pos++;
                scope.add(new IdlObject("forward " + kind, name, new Vector()));
                return;
            }
            // Base interfaces after ':' are passed over unchecked in this stub, so an undefined
            // base such as J in "interface I : J" draws no error, whereas the OpenORB compiler
            // reports a base interface it cannot resolve.
            while (!is("{") && (peek(0).matches(":|::|,") || peek(-1).matches(":|::|,")))
            {
                pos++; // Inherited interfaces are skipped.
            }
            Vector content = new Vector();
            if (!expect("{"))
            {
                recover();
                return;
            }
            definitions(content, !kind.equals("module"));
            expect("}");
            expect(";");
            scope.add(new IdlObject(kind, name, content));
        }
        else if (!word.matches(RUNS) && !(inInterface && word.matches("\\w+|::")))
        {
            error(at, "'" + word + "' begins no definition");
            pos--;
            recover();
        }
        else
        {
            Vector run = run(word);
            if (run == null)
            {
                return;
            }
            // The name follows the keyword of a block, comes before '=' in a
            // constant and before '(' in an operation, else is the last word.
            boolean block = word.matches("struct|union|exception|enum");
            int i = block ? 1 : run.indexOf(word.equals("const") ? "=" : "(") - 1;
            for (int j = run.size() - 1; i < 0 && j > 0; j--)
            {
                i = isName((String)run.get(j)) ? j : i;
            }
            String name = i > 0 && i < run.size() ? (String)run.get(i) : "";
            String open = word.equals("union") ? "switch" : "{";
            if (!isName(name))
            {
                error(at, "name expected");
            }
            else if (block && run.indexOf(open) != 2)
            {
                error(at, "'" + open + "' expected");
            }
            else if (!word.matches(RUNS + "|readonly|attribute") && !run.contains("("))
            {
                error(at, "'" + word + "' begins no definition");
            }
            else
            {
                kind = word.matches(RUNS) ? word
                    : word.matches("readonly|attribute") ? "attribute" : "operation";
                scope.add(new IdlObject(kind, name, new Vector()));
            }
        }
    }

    /**
     * Reads the rest of a declaration up to its ';', matching brackets; '<>'
     * are no brackets in a constant.
     * @param word First word of the declaration, already read.
     * @return The tokens read outside brackets, with the brackets opened
     *         there, or null after an error.
     */
    private Vector run(String word)
    {
        Vector run = new Vector();
        String open = "";
        String brackets = word.equals("const") ? "({[" : "({[<";

        run.add(word);
        for (String token = next(); !(open.isEmpty() && token.equals(";")); token = next())
        {
            char top = open.isEmpty() ? ' ' : open.charAt(open.length() - 1);
            int closing = ")}]>".substring(0, brackets.length()).indexOf(token);
            if (open.isEmpty() && (token.equals("}") ||
                run.size() > 1 && token.matches(KEYWORDS)))
            {
                pos--;
                error(pos - 1, "';' expected");
                return null;
            }
            else if (open.isEmpty())
            {
                run.add(token);
            }
            if (brackets.indexOf(token) >= 0)
            {
                open += token;
            }
            else if (closing >= 0 && brackets.indexOf(top) != closing)
            {
                error(pos - 1, "unmatched '" + token + "'");
                recover();
                return null;
            }
            else if (closing >= 0)
            {
                if (top == '{' && !peek(-2).matches(";|\\{") && !word.equals("enum"))
                {
                    error(pos - 2, "';' expected");
                }
                open = open.substring(0, open.length() - 1);
            }
            else if (token.equals(";") && top != '{')
            {
                error(pos - 1, "'" + top + "' not closed");
                return null;
            }
        }
        return run;
    }

    /**
     * Skips tokens, and whole '{}' blocks, up to the next ';', which is read,
     * or '}', which is not.
     */
    private void recover()
    {
        for (int depth = 0; !is("") && !(depth == 0 && is("}")); pos++)
        {
            depth += is("{") ? 1 : is("}") ? -1 : 0;
            if (depth == 0 && is(";"))
            {
                pos++;
                return;
            }
        }
    }

    /** Reads the given token next, or reports it missing and returns false. */
    private boolean expect(String token)
    {
        if (next().equals(token))
        {
            return true;
        }
        pos--;
        error(pos - 1, "'" + token + "' expected");
        return false;
    }

    /** Reads the next token; the end of the file is an error here. */
    private String next()
    {
        if (is(""))
        {
            error(pos - 1, "end of file inside a definition");
            throw new Stop();
        }
        pos++;
        return peek(-1);
    }

    /** Returns the token at an offset from the next one, or "" past either end. */
    private String peek(int offset)
    {
        int i = pos + offset;
        return i >= 0 && i < tokens.size() ? (String)((Object[])tokens.get(i))[0] : "";
    }

    /** Tells whether the next token is the given one, "" at the end. */
    private boolean is(String token)
    {
        return peek(0).equals(token);
    }

    /** Tells whether a token is an identifier. */
    private static boolean isName(String token)
    {
        return token.matches("[A-Za-z_]\\w*");
    }

    /** Counts and reports an error at the i-th token, or the last one. */
    private void error(int i, String msg)
    {
        Object[] token = (Object[])tokens.get(Math.min(i, tokens.size() - 1));
        error((String)token[1], ((Integer)token[2]).intValue(), msg);
    }

    /**
     * Counts and reports an error; past the maximum, stops reading.
     * @param file File name.
     * @param line Line of the error.
     * @param msg Message.
     */
    private void error(String file, int line, String msg)
    {
        totalErrors++;
        out.println(file + ":" + line + ": error: " + msg);
        if (handler != null)
        {
            handler.error(file, line, msg);
        }
        if (totalErrors > MAX_ERRORS)
        {
            if (handler != null)
            {
                handler.maxErrorsExceeded(file, line);
            }
            throw new Stop();
        }
    }

}// End of class IdlParser
