/*
 * Parses YANG source text into a tree of Ystmt statement nodes and writes such trees back out as
 * YANG text. Ystmt.parse creates a Tokenizer over a Reader. The Tokenizer splits the input into
 * bare or quoted words, braces, semicolons and comments, and nextStmt recursively builds each
 * statement together with its sub-statements. When a schema store is supplied, statement creation,
 * comment capture and error reporting go to that store, and its provider may build DetailedYstmt
 * nodes. Those nodes record character positions, so a cursor position can be mapped back to the
 * statement around it. Emitting walks the tree depth-first and lets an optional patcher take over
 * any statement's output.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Apart from what it inherits, the body holds only nested types: the handler callback interface,
 * the parsed statement node with its tokenizer, and the position-aware statement subclass.
 */
public class Schema extends Schemas.SchemaModuleImpl {
    /**
     * Callback and option set chosen per file through a schema store. handleStatement is the only
     * method an implementation must supply. When a schema store is attached, the tokenizer asks it
     * for the handler for the file and reads doZeroBasedYstmtLine and doYstmtDetails from it.
     */
    public static interface YstmtHandler {
        public default void handleNode(Node node) {
        }

        public void handleStatement(Node node, Ystmt stmt);

        public default void schemaInitialized(Schema schema) {
        }

        public default boolean isCLISchema() {
            return true;
        }

        public default boolean doDeviations() {
            return true;
        }

        public default boolean doPatchYang() {
            return false;
        }

        /**
         * By default pruning and YANG patching exclude each other, so a handler that only
         * overrides doPatchYang to return true also turns pruning off.
         */
        public default boolean doPruneYstmts() {
            return !doPatchYang();
        }

        public default boolean doStripComments() {
            return true;
        }

        public default boolean doYstmtDetails() {
            return false;
        }

        public default boolean doZeroBasedYstmtLine() {
            return false;
        }

        public default boolean doCompileDependencies() {
            return false;
        }

        public default Schemas.Diagnostic.Severity abortSeverity() {
            return Schemas.Diagnostic.Severity.ERROR;
        }

        default boolean useEnvNcsDir() {
            return true;
        }
    }

    /**
     * One YANG statement: a keyword, an optional argument and, for a braced statement, its
     * sub-statements. A subs value of null marks a statement that ended with ';'. It is not the
     * same as an empty braced body, and emitStart and emitEnd choose '{ }' or ';' on exactly this
     * difference.
     */
    public static class Ystmt {
        /**
         * Not final, because createYstmt and the DetailedYstmt constructor set it after the
         * keyword and argument are fixed.
         */
        public String fileName;

        public int stmtStartLine;
        public final String keyword;
        public final String arg;
        private List<Ystmt> subs;

        /**
         * Writes the statement and, up to depth levels, its sub-statements. A depth of 0 writes
         * only the header, followed by " { ... }" when there is a body. A negative depth never
         * reaches 0 when decremented, so it writes the whole tree. For example, depth 1 on a
         * container writes every direct child in full text but shortens each grandchild body to "
         * { ... }".
         */
        public void emit(Writer yang, int level,
                         Schemas.YstmtPatcher patcher, int depth)
                throws IOException {
            if (patcher != null) {
                // A true return means the patcher has written this statement itself, so the
                // default output, including all sub-statements, is skipped.
                if (patcher.handleYstmtEmit(yang, level, this)) {
                    return;
                }
            }

            boolean includeBody = depth != 0;
            boolean writeEnd = true;

            emitStart(yang, level, patcher, includeBody);
            if (subs != null) {
                if (includeBody) {
                    for (Ystmt c : subs) {
                        // Patched children go through the three-argument emit, which takes no
                        // depth, so the depth limit does not cut them short.
                        if (c instanceof PatchedYstmt) {
                            c.emit(yang, level + 1, patcher);
                            continue;
                        }

                        c.emit(yang, level + 1, patcher, depth - 1);
                    }
                } else {
                    yang.append(" { ... }\n");
                    // The placeholder already closes the line, so writing the closing brace as
                    // well would leave an unmatched '}'.
                    writeEnd = false;
                }
            }

            if (writeEnd) {
                emitEnd(yang, level, patcher);
            }
        }

        public void emitStart(Writer yang, int level, Schemas.YstmtPatcher patcher)
                throws IOException {
            emitStart(yang, level, patcher, true);
        }

        /**
         * Writes indentation, keyword and argument, and opens a brace only when the body will
         * follow. The argument is written in one of three ways. An argument with a line break is
         * always double-quoted, with backslashes and double quotes escaped. An argument holding
         * whitespace, a delimiter, a quote, a comment start, or one that is empty, goes through
         * NedString.stringQuote. Anything else is written bare. For example, foo is written as it
         * is, while "a b" and "" are quoted so they read back as a single token.
         */
        public void emitStart(Writer yang, int level,
                              Schemas.YstmtPatcher patcher, boolean includeBody)
                throws IOException {
            if (patcher != null) {
                if (patcher.handleYstmtEmitStart(yang, level,
                                                 includeBody, this)) {
                    return;
                }
            }

            indent(yang, level);
            yang.append(keyword);
            if (arg != null) {
                yang.append(" ");

                if (arg.contains("\n") || arg.contains("\r")) {
                    yang.append("\"");
                    yang.append(arg
                                .replace("\\", "\\\\")
                                .replace("\"", "\\\""));
                    yang.append("\"");
                } else {
                    boolean doubleQuote = containsAny(arg, "\t ;{}\"'") ||
                                          arg.contains("//") ||
                                          arg.contains("/*") ||
                                          arg.length() == 0;
                    if (doubleQuote) {
                        yang.append(NedString.stringQuote(arg));
                    } else {
                        yang.append(arg);
                    }
                }
            }

            if (includeBody && subs != null) {
                yang.append(" {\n");
            }
        }

        /**
         * Ends a statement in the form emitStart opened: an indented '}' line for a braced body,
         * or ';' on the same line for a leaf.
         */
        public void emitEnd(Writer yang, int level, Schemas.YstmtPatcher patcher)
                throws IOException {
            if (patcher != null) {
                if (patcher.handleYstmtEmitEnd(yang, level, this)) {
                    return;
                }
            }

            if (subs != null) {
                indent(yang, level);
                yang.append("}\n");
            } else {
                yang.append(";\n");
            }
        }

        /**
         * Hand-written lexer and recursive parser for YANG text. It reads one character at a time
         * and can push back one character through lastChar. Line and column are tracked by
         * readChar and newLine, and every token records where it starts so that errors and
         * DetailedYstmt positions can point into the source.
         */
        final static class Tokenizer {
            enum TokenType {
                EOF, TOKEN, COMMENT, SINGLE_COMMENT, OPEN_STMT, CLOSE_STMT, SEMICOLON
            }

            String fileName;
            /**
             * Starts at 1 unless the handler asks for zero-based lines. character counts the
             * characters read on the current line, so right after reading the first character of a
             * line it is 1.
             */
            int lineNum;
            int character;
            /**
             * Stack of the statements still being built, innermost first. Its only use is to name
             * the open statement when EOF arrives inside it.
             */
            Deque<Ystmt> currentStmt;
            /**
             * A token already read that ended the previous statement by mistake. It is handed to
             * the next nextStmt call instead of being lost.
             */
            TokenType retryToken;
            int currentStartLine;
            int currentStartChar;
            /**
             * Single character of pushback, with 0 meaning empty. It holds a delimiter that ended
             * a bare word, or the first character after a quoted string.
             */
            int lastChar;
            /**
             * Quote character that opened the current token, or -1 for a bare word or a non-word
             * token.
             */
            int quotedWith;

            Reader yang;
            StringBuilder currentToken;

            boolean allowIllegalStrEsc;

            /**
             * Message for an illegal escape found in the last quoted token. It is cleared at every
             * nextToken call, so nextStmt must copy it before reading further.
             */
            String illegalEscWarning;

            Schemas.SchemaStore schemaStore;
            Schemas.ModuleStmtProvider stmtProv;

            /**
             * Characters that end a bare word even without whitespace, so that "leaf x;" splits
             * into the word x followed by a semicolon.
             */
            static final Set<Character> delimChars = new HashSet<Character>();

            static {
                delimChars.add(Character.valueOf('{'));
                delimChars.add(Character.valueOf('}'));
                delimChars.add(Character.valueOf(';'));
            }

            /**
             * Reports an error that has no statement yet. A short dummy statement is made from the
             * current token, cut to 16 characters plus "..." so the message stays short.
             */
            void parseError(Schemas.Diagnostic.Error error, int line, int character,
                            String message, Object ... args) throws IOException {
                Ystmt dummyStmt;
                String keyword = currentToken.toString();
                if (keyword.length() > 16) {
                    keyword = keyword.substring(0, 16) + "...";
                }

                dummyStmt = createYstmt(keyword, null, line, character, line,
                                        character);
                parseError(error, dummyStmt, message, args);
            }

            /**
             * With a schema store, the error is only recorded and parsing goes on. For an illegal
             * escape with patching enabled, the statement is also marked for auto-patching under a
             * header holding the message up to its first comma. Without a store, every error
             * throws an IOException tagged with file and line, except an illegal escape when
             * allowIllegalStrEsc is set, which is silently accepted.
             */
            void parseError(Schemas.Diagnostic.Error error, Ystmt stmt,
                            String message, Object ... args) throws IOException {
                String msg = String.format(message, args);
                if (schemaStore != null) {
                    schemaStore.compilerError(error, stmt, message, args);
                    if (error == Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC &&
                        stmtProv.doPatchYstmts()) {
                        PatchedYstmt pstmt = stmtProv.patchYstmt(stmt);
                        pstmt.disableCommentStmt();
                        msg = msg.substring(0, msg.indexOf(','));
                        pstmt.setCommentHeader(String.format("AUTO-PATCHED: %s", msg));
                    }
                } else if (error != Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC ||
                           !allowIllegalStrEsc){
                    msg = String.format("%s (%s:%d)", msg, fileName,
                                        stmt.stmtStartLine);
                    throw new IOException(msg);
                }
            }

            /**
             * Turns a token type into quoted text for error messages. Words and other types show
             * the current token text.
             */
            String wrongTypeToReadable(TokenType type) {
                String readable;
                switch (type) {
                    case OPEN_STMT:
                        readable = "'{'";
                        break;
                    case CLOSE_STMT:
                        readable = "'}'";
                        break;
                    case SEMICOLON:
                        readable = "';'";
                        break;
                    default:
                        readable = String.format("'%s'", currentToken.toString());
                        break;
                }

                return readable;
            }

            Tokenizer(Reader yang, String fileName) {
                // Interned, so that the many statements from one file that store this name all
                // share a single String instance.
                this.fileName = fileName.intern();
                this.lastChar = 0;
                this.lineNum = 1;
                this.currentStmt = new LinkedList<Ystmt>();
                this.retryToken = null;
                this.character = 0;
                this.yang = yang;
                doYstmtDetails = false;
            }

            boolean doYstmtDetails;

            /**
             * Must be called before parsing starts, because it may reset lineNum to 0. A null
             * store leaves the tokenizer building plain Ystmt nodes and throwing on errors.
             */
            void setSchemaStore(Schemas.SchemaStore schemaStore) {
                this.schemaStore = schemaStore;
                this.stmtProv = null;

                if (schemaStore != null) {
                    this.stmtProv = schemaStore.getModuleStmtProvider();
                    YstmtHandler stmtHandler
                        = schemaStore.getYstmtHandler(fileName);
                    if (stmtHandler != null) {
                        if (stmtHandler.doZeroBasedYstmtLine())
                            lineNum = 0;

                        doYstmtDetails = stmtHandler.doYstmtDetails();
                    }
                }
            }

            /**
             * Appends everything up to the newline, which is consumed but not appended, and counts
             * the new line. At EOF it returns without counting one.
             */
            void readToEOL(StringBuilder rest) throws IOException {
                int c = readChar();
                while (c != '\n') {
                    rest.append((char)c);
                    c = readChar();
                    if (c == -1) {
                        return;
                    }
                }
                newLine();
            }

            /**
             * Skips a stray braced block after an unexpected '{'. It starts with one open brace
             * and counts nested braces until they balance or EOF is reached. Braces inside strings
             * or comments are counted too, because this scan does not tokenize.
             */
            void skipStmt() throws IOException {
                int c;
                int open = 1;
                c = 0;
                while (c > -1 && open > 0) {
                    c = readChar();
                    if (c == '}') {
                        open--;
                    } else if (c == '{') {
                        open++;
                    } else if (c == '\n') {
                        newLine();
                    }
                }
            }

            /**
             * Without a statement provider, builds a plain Ystmt that keeps only file and start
             * line. With a provider, it passes the full start and argument positions, which the
             * provider may keep in a DetailedYstmt.
             */
            Ystmt createYstmt(String keyword, String arg, int startLine,
                              int startChar, int argStartLine,
                              int argStartChar) {
                Ystmt newStmt = null;

                if (stmtProv == null) {
                    newStmt = new Ystmt(keyword, arg);
                    newStmt.stmtStartLine = startLine;
                    newStmt.fileName = fileName;
                } else {
                    newStmt = stmtProv.createYstmt(fileName,
                                                   keyword, arg,
                                                   startLine, startChar,
                                                   argStartLine, argStartChar);
                }

                return newStmt;
            }

            void newLine() {
                lineNum++;
                character = 0;
            }

            int readChar() throws IOException {
                character++;
                return yang.read();
            }

            void readComment(StringBuilder comment) throws IOException {
                int c;
                int startLine  = lineNum;
                int startChar = character;
                boolean done = false;
                for (; !done; done = comment.length() >= 2 &&
                         "*/".equals(comment
                                     .substring(comment.length() - 2))) {
                    c = readChar();
                    if (c == -1) {
                        parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                   startLine, startChar,
                                   "Unexpected EOF in comment");
                        break;
                    }
                    if ((char)c == '\n') {
                        newLine();
                    }
                    comment.append((char)c);
                }
                comment.setLength(comment.length() - 2); // Remove */
            }

            /**
             * Returns the first character that is not whitespace, counting newlines on the way.
             * EOF is returned as -1, which is not whitespace when cast to char.
             */
            int skipWhitespace() throws IOException {
                int c;
                for (c = readChar(); Character.isWhitespace((char)c);
                     c = readChar()) {
                    if ((char)c == '\n') {
                        newLine();
                    }
                }
                return c;
            }

            int skipEmbeddedComment() throws IOException {
                int c;
                StringBuilder skip = new StringBuilder();

                c = readChar();
                if (c == '/') {
                    readToEOL(skip);
                } else if (c == '*') {
                    readComment(skip);
                } else {
                    parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                               lineNum, character - 1,
                               "Unexpected embedded token starting with /%c",
                               (char)c);
                }

                return skipWhitespace();
            }

            /**
             * Reads one token. A character held in lastChar is used before any new input is read.
             * Comments come back as tokens so that the caller can forward them.
             */
            TokenType nextToken() throws IOException {
                TokenType type;
                int c;

                illegalEscWarning = null;
                c = lastChar != 0 ? lastChar : skipWhitespace();
                lastChar = 0;

                // EOF inside an open statement is reported, but the caller still gets EOF, which
                // ends every nested nextStmt loop.
                if (c == -1) {
                    Ystmt curStmt = currentStmt.peekFirst();
                    // EOF outside any statement is not an error
                    if (curStmt != null) {
                        String kwarg
                            = String.format("'%s%s'",
                                            curStmt.keyword,
                                            curStmt.arg != null
                                            ? " " + curStmt.arg : "");
                        parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                   curStmt, "Unterminated yang stmt %s", kwarg);
                    }
                    return TokenType.EOF;
                }

                currentToken = new StringBuilder();
                type = TokenType.TOKEN;
                quotedWith = -1;
                currentStartLine = lineNum;
                // The first character has already been read, so this column is 1-based. Callers
                // subtract 1 to store a 0-based column.
                currentStartChar = character;
                switch ((char)c) {
                    case '/':
                        c = readChar();
                        boolean isComment = false;
                        boolean singleLine = false;

                        if ((char)c == '/') {
                            isComment = true;
                            singleLine = true;
                            readToEOL(currentToken);
                        } else if ((char)c == '*') {
                            isComment = true;
                            readComment(currentToken);
                        }
                        if (isComment) {
                            type = singleLine ? TokenType.SINGLE_COMMENT
                                : TokenType.COMMENT;
                            break;
                        }
                        // A lone '/' that does not start a comment begins an ordinary word.
                        // Falling through keeps the character after the slash as the next
                        // character of that word, so "/a/b" becomes one word.
                        currentToken.append("/");
                        // Fall-through
                    default:
                        while (!Character.isWhitespace((char)c) &&
                               !delimChars.contains((char)c)) {
                            currentToken.append((char)c);
                            c = readChar();
                            if (c == -1) {
                                parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                           currentStartLine, currentStartChar,
                                           "Unterminated token: %s",
                                           currentToken.toString());
                                break;
                            }
                        }

                        // A word ended by a newline must still count the line. A word ended by a
                        // delimiter pushes it back so the delimiter becomes the next token. Other
                        // whitespace is simply dropped.
                        if ((char)c == '\n') {
                            newLine();
                        } else if (delimChars.contains((char)c)) {
                            lastChar = c;
                        }
                        break;
                    case ';':
                        type = TokenType.SEMICOLON;
                        break;
                    case '{':
                        type = TokenType.OPEN_STMT;
                        break;
                    case '}':
                        type = TokenType.CLOSE_STMT;
                        break;
                    // Quoted string, possibly joined by '+' into parts, each part with its own
                    // quote character. For example, "ab" + 'c' yields the single word abc. Line
                    // breaks inside the quotes are kept in the text.
                    case '\'':
                    case '"':
                        boolean isDoubleQuote = c == '"';
                        boolean stringCont = true;
                        quotedWith = c;

                        int q = c;
                        while (stringCont) {
                            stringCont = false;
                            c = readChar();
                            while (c != q) {
                                if (c == -1) {
                                    int i = currentToken.indexOf("\n");
                                    if (i > -1) {
                                        currentToken.delete(i, currentToken.length());
                                        currentToken.append(" ...");
                                    }
                                    parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                               currentStartLine, currentStartChar,
                                               "Unterminated quoted string: %c%s",
                                               (char)q, currentToken.toString());
                                    break;
                                }
                                if ((char)c == '\n') {
                                    newLine();
                                }

                                // In double quotes, the escapes \" \\ \t and \n are decoded. Any
                                // other escape keeps both the backslash and the character and
                                // records a warning, which nextStmt reports only after the
                                // statement is built.
                                if (isDoubleQuote && (char)c == '\\') {
                                    c= readChar();
                                    switch ((char)c) {
                                        case '"':
                                        case '\\':
                                            break;
                                        case 't':
                                            c = '\t';
                                            break;
                                        case 'n':
                                            c = '\n';
                                            break;

                                        default:
                                            illegalEscWarning
                                                = String.format("Illegal string escape '\\%c', consider changing to single-quoted string or add '\\'", (char)c);
                                            currentToken.append('\\');
                                            break;
                                    }
                                }

                                currentToken.append((char)c);
                                c = readChar();
                            }
                            // Looks past whitespace and an optional comment for a '+'. If none is
                            // found, the character read is pushed back so it becomes the next
                            // token.
                            c = skipWhitespace();
                            if (c == '/') {
                                c = skipEmbeddedComment();
                            }
                            if (c == '+') {
                                int contLine = lineNum;
                                int contChar = character;
                                stringCont = true;
                                c = skipWhitespace();
                                if (c == '/') {
                                    c = skipEmbeddedComment();
                                }
                                // A '+' must be followed by a new quoted part. If it is not, the
                                // error is reported and the offending character is pushed back as
                                // the start of the next token.
                                if ((char)c != '"' && (char) c != '\'') {
                                    parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                               contLine, contChar,
                                               "Illegal start of continuation of string '%c'",
                                               (char) c);
                                    stringCont = false;
                                    lastChar = c;
                                }
                                q = c;
                            } else {
                                lastChar = c;
                            }
                        }

                        break;
                }

                return type;
            }

            /**
             * Skips comment tokens. Each comment is passed to the statement provider with a
             * 0-based start column before the next token is read.
             */
            TokenType nextNonCommentToken() throws IOException {
                TokenType type;
                for (type = nextToken();
                     type == TokenType.COMMENT ||
                         type == TokenType.SINGLE_COMMENT;
                     type = nextToken()) {
                    if (stmtProv != null) {
                        stmtProv.createYcomment(fileName,
                                                type == TokenType.SINGLE_COMMENT,
                                                currentToken.toString(),
                                                currentStartLine,
                                                currentStartChar - 1);
                    }
                }

                return type;
            }

            /**
             * Reads one complete statement, together with its sub-statements, by recursion. It
             * returns null on '}' or EOF, which is how a parent's sub-statement loop learns that
             * its body is finished. A stray '{' or ';' where a keyword should be is reported and
             * skipped, and parsing then goes on with the next statement.
             */
            public Ystmt nextStmt() throws IOException {
                TokenType type = retryToken;
                retryToken = null;
                if (type == null) {
                    type = nextNonCommentToken();
                }
                int stmtStartLine = currentStartLine;
                int stmtStartChar = currentStartChar - 1;

                switch (type) {
                    case OPEN_STMT:
                    case SEMICOLON:
                        parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                   stmtStartLine, stmtStartChar,
                                   "Invalid statement, expected keyword got %s",
                                   wrongTypeToReadable(type));
                        if (type == TokenType.OPEN_STMT) {
                            skipStmt();
                        }

                        return nextStmt();
                    case CLOSE_STMT:
                    case EOF:
                        return null;
                    default:
                        break;
                }

                String keyword = currentToken.toString();
                int argStartLine = -1;
                int argStartChar = -1;
                int argRealLength = -1;
                int argQuotedWith = -1;
                String arg = null;

                String argIllegalEscWarning = null;

                // The token after the keyword is the argument only when it is a word. A '{', ';'
                // or '}' there means the statement has no argument.
                type = nextNonCommentToken();
                if (type == TokenType.TOKEN) {
                    argIllegalEscWarning = illegalEscWarning;
                    arg = currentToken.toString();
                    argStartLine = currentStartLine;
                    argStartChar = currentStartChar - 1;
                    argQuotedWith = quotedWith;
                    // Counts the two quote characters for a quoted argument. For example, "a b" in
                    // the source has an arg of length 3 and a real length of 5.
                    argRealLength = arg.length()
                        + (argQuotedWith != -1 ? 2 : 0);
                    type = nextNonCommentToken();
                }

                Ystmt newStmt = createYstmt(keyword, arg,
                                            stmtStartLine, stmtStartChar,
                                            argStartLine, argStartChar);
                // Pushed before the sub-statements are parsed, so an EOF inside the body names
                // this statement as the one left open.
                currentStmt.addFirst(newStmt);

                switch (type) {
                    case OPEN_STMT:
                        Ystmt sub = nextStmt();
                        // Called even when the first sub-statement is null, so that an empty "{ }"
                        // body still gives a non-null subs list and is emitted with braces.
                        newStmt.needSubStmts();
                        while (sub != null) {
                            newStmt.addSubStmt(sub);
                            if (sub instanceof DetailedYstmt) {
                                ((DetailedYstmt)sub).
                                    setParent((DetailedYstmt) newStmt);
                            }
                            sub = nextStmt();
                        }
                        break;
                    case SEMICOLON:
                    case EOF:
                        break;
                    default:
                        parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                   newStmt,
                                   "Invalid statement, expected ';' or '{' got %s",
                                   wrongTypeToReadable(type));
                        // The unexpected token, for example a second word as in "leaf a b;", is
                        // kept so that the next call parses it as a keyword instead of losing it.
                        // retryToken is only set when no earlier token is already waiting.
                        if (retryToken == null) {
                            retryToken = type;
                        }
                        break;
                }

                // The end position is taken after the closing ';' or '}' has been read, so it
                // marks the end of the whole statement.
                if (stmtProv != null &&
                           newStmt instanceof DetailedYstmt) {
                    ((DetailedYstmt)newStmt).setEnd(lineNum, character);
                    ((DetailedYstmt)newStmt).setArgRealLength(argQuotedWith,
                                                              argRealLength);
                }

                if (argIllegalEscWarning != null) {
                    parseError(Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC,
                               newStmt, argIllegalEscWarning);
                }
                currentStmt.removeFirst();
                return newStmt;
            }
        }

        /**
         * Every parse overload returns only the first top-level statement in the input. Any text
         * after it is not read.
         */
        public static Ystmt parse(Reader yang)  throws IOException {
            return parse(yang, "<inline>");
        }

        public static Ystmt parse(Reader yang, String fileName)
                throws IOException {
            return parse(yang, fileName, false);
        }

        public static Ystmt parse(Reader yang, String fileName,
                                  boolean allowIllegalStrEsc)
                throws IOException {
            return parse(yang, fileName, allowIllegalStrEsc, null);
        }

        public static Ystmt parse(Reader yang, String fileName,
                                  boolean allowIllegalStrEsc,
                                  Schemas.SchemaStore schemaStore)
                throws IOException {
            Tokenizer tokenizer = new Tokenizer(yang, fileName);
            tokenizer.allowIllegalStrEsc = allowIllegalStrEsc;
            tokenizer.setSchemaStore(schemaStore);
            Ystmt top = tokenizer.nextStmt();
            return top;
        }
    }

    /**
     * Statement that also keeps source positions so that editor-style lookups can map a line and
     * column to a statement. Columns are stored as shorts, and the argument line is stored as a
     * delta from the statement's start line, with -1 when there is no argument.
     */
    public static class DetailedYstmt extends Ystmt {
        public final short  stmtStartChar;
        public final short argStartLineDelta;
        public final short argStartChar;

        // quotedWith == 39 -> '\'', 34 -> '"'
        public char quotedWith;

        // num characters in argument including quotes
        public short argRealLength;
        public int stmtEndLine;
        public short stmtEndChar;
        Set<Schemas.SchemaNode> referrers;

        public DetailedYstmt(String fileName, String keyword, String arg,
                             int stmtStartLine,  int stmtStartChar,
                             int argStartLine, int argStartChar) {
            super(keyword, arg);
            this.fileName = fileName;
            this.stmtStartLine = stmtStartLine;
            this.stmtStartChar = (short)stmtStartChar;
            this.argStartLineDelta = argStartLine > -1
                ? (short) (argStartLine - stmtStartLine) : -1;
            this.argStartChar = (short)argStartChar;
            this.quotedWith = 0;
            this.argRealLength = -1;
            this.referrers = null;
        }

        /**
         * Builds a new list on each call and returns an empty one for a leaf. Every sub-statement
         * must be a DetailedYstmt, or the cast fails.
         */
        public List<DetailedYstmt> getDetailedSubStmts() {
            List<DetailedYstmt> dsubs =
                new ArrayList<DetailedYstmt>();
            List<Ystmt> subs = getSubStmts();

            if (subs != null) {
                for (Ystmt s : subs) {
                    dsubs.add((DetailedYstmt)s);
                }
            }
            return dsubs;
        }

        public DetailedYstmt parent;

        public void setParent(DetailedYstmt parent) {
            this.parent = parent;
        }

        public void setEnd(int endLine, int endChar) {
            this.stmtEndLine = endLine;
            this.stmtEndChar = (short)endChar;
        }

        public int getArgRealLength() {
            return this.argRealLength;
        }

        public void setArgRealLength(int quotedWith, int argRealLength) {
            this.quotedWith = (char)quotedWith;
            this.argRealLength = (short)argRealLength;
        }

        /**
         * Searches depth-first for the innermost statement whose full span contains the position.
         * The first matching child wins. It returns this statement when no child matches and null
         * when this statement does not contain the position.
         */
        public DetailedYstmt getEnclosingChild(int line, int character) {
            DetailedYstmt enclosingChild = null;

            if (compareToWhole(line, character) == 0) {
                for (DetailedYstmt s : getDetailedSubStmts()) {
                    enclosingChild = s.getEnclosingChild(line, character);
                    if (enclosingChild != null) {
                        break;
                    }
                }
                if (enclosingChild == null) {
                    enclosingChild = this;
                }
            }

            return enclosingChild;
        }

        /**
         * For a statement with no argument, returns the column of the keyword's last character.
         * Otherwise, the end line is the argument's start line plus the number of line breaks in
         * the argument. For a one-line argument, the column is argStartChar plus argRealLength:
         * "abc" quoted at column 7 gives 7 + 5 = 12.
         */
        public int[] getArgEndPos() {
            int endLine, endChar;
            int from, last;
            if (arg == null) {
                return new int[] {
                    stmtStartLine, stmtStartChar + keyword.length() - 1
                };
            }
            endLine = stmtStartLine + argStartLineDelta;
            from = -1;
            while ((last = arg.indexOf('\n', from + 1)) > -1) {
                endLine++;
                from = last;
            }
            if (from == -1) {
                endChar = argStartChar + argRealLength;
            } else {
                endChar = argRealLength - from;
            }
            return new int[] { endLine, endChar };
        }

        /**
         * Returns a positive value if the position lies before the statement's start, 0 if it lies
         * between start and end (both included), and a negative value if it lies after the end.
         * For example, with start (5,2) and end (9,1), the position (7,0) gives 5-7 = -2, then 9-7
         * = 2, which is not negative, so 0. The position (10,0) gives 9-10 = -1.
         */
        public int compareToWhole(int line, int character) {
            int cmp = stmtStartLine - line;
            if (cmp == 0) {
                cmp = stmtStartChar - character;
            }
            if (cmp < 0) {
                cmp = stmtEndLine - line;
                if (cmp == 0) {
                    cmp = stmtEndChar - character;
                }
                if (!(cmp < 0)) {
                    cmp = 0;
                }
            }

            return cmp;
        }

        /**
         * Works like compareToWhole but stops at the end of the keyword and argument instead of
         * the end of the whole statement. A character of -1 matches any column on the start or end
         * line.
         */
        public int compareToKwArg(int line, int character) {
            int cmp = stmtStartLine - line;
            if (cmp == 0) {
                if (character == -1) {
                    return 0;
                }

                cmp = stmtStartChar - character;
            }
            if (cmp < 0) {
                int[] endPos = getArgEndPos();
                int endLine = endPos[0];
                int endChar = endPos[1];

                cmp = endLine - line;
                if (cmp == 0) {
                    if (character == -1) {
                        return 0;
                    }

                    cmp = endChar - character;
                }

                if (!(cmp < 0)) {
                    cmp = 0;
                }
            }

            return cmp;
        }

        /**
         * Column range is half-open: from the keyword's first column up to but not including start
         * plus its length.
         */
        public boolean isKeywordAt(int line, int character) {
            if (this.stmtStartLine == line) {
                return character >= this.stmtStartChar &&
                    character < this.stmtStartChar + this.keyword.length();
            }

            return false;
        }

        /**
         * Uses the unquoted argument length from argStartChar on the argument's start line, so for
         * a quoted argument the closing quote column lies outside the range.
         */
        public boolean isArgAt(int line, int character) {
            if (this.stmtStartLine + this.argStartLineDelta == line) {
                return character >= this.argStartChar &&
                    character < this.argStartChar + this.arg.length();
            }

            return false;
        }

    }

}
