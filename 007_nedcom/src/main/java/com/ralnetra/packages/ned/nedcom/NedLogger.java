package com.ralnetra.packages.ned.nedcom;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Handles logging at different levels
 */
public interface NedLogger {

    /**
     * Fixed prefixes for payload and response log lines, shared by all loggers.
     */
    String INBOUND_PAYLOAD_RAW = "inbound raw payload:";
    String INBOUND_PAYLOAD_TRANSFORMED = "inbound transformed payload:";
    String OUTBOUND_PAYLOAD_RAW = "outbound raw payload:";
    String OUTBOUND_PAYLOAD_TRANSFORMED = "outbound transformed payload:";
    String DEVICE_RESPONSE = "device response:";

    /** Enumerated different types to the logger instances */
    enum Type {
        JAVA,
        TRACE,
        STORE,
        MUX,
        CUSTOM
    };
    
    /** Enumerated different log levels  */
    enum Level {
        /**
         * DISABLED is -1, below every real level, so a logger at DISABLED passes isLevel for none
         * of them.
         */
        DISABLED(-1),
        ERROR(0),
        INFO(1),
        VERBOSE(2),
        DEBUG(3);

        /**
         * get the level value used by worker
         */
        public int getValue() {
            return value;
        }

        private final int value;
        private Level(int l) {
            value = l;
        }

        /**
         * 
         * @param level The level, as text, to match to the Enum constant
         * @return The level found (or DISABLED)
         */
        public static Level fromString(String level) {
            // Only exact lowercase names match. Null, "INFO" or any other text gives DISABLED.
            Level l = DISABLED;
            if ("error".equals(level))
                l = ERROR;
            else if ("info".equals(level))
                l = INFO;
            else if ("verbose".equals(level))
                l = VERBOSE;
            else if ("debug".equals(level))
                l = DEBUG;
            return l;
        }
    }

    /**
     * @return is enabled?
     */
    boolean isEnabled();
    
    /**
     * disables / enables this logger instance.
     * @param enable
     */
    void setEnabled(boolean enable);
    
    /**
     * @return the current log level
     */
    Level getLevel();
    
    /**
     * sets the log level
     * @param level the new level
     */
    void setLevel(Level level);

    /**
     * Used internally.
     * @param level the level to test
     * @return if the current log level is >= a level
     */
    boolean isLevel(Level level);
    
    /**
     * @return if the current log level is >= VERBOSE
     */
    default boolean isVerbose() {
        return isLevel(Level.VERBOSE);
    }
    
    /**
     * @return if the current log level is >= DEBUG
     */
    default boolean isDebug() {
        return isLevel(Level.DEBUG);
    }
    
    /**
     * log an error
     * @param e optional exception
     * @param msg the error message
     * @param args optional arguments for String.format, if used
     */
    void error(Exception e, String msg, Object... args);
    
    /**
     * log an error
     * @param msg the error message
     * @param args optional arguments for String.format, if used
     */
    void error(String msg, Object... args);
    
    /**
     * log a visible information
     * @param msg the information message
     * @param args optional arguments for String.format, if used
     */
    void info(String msg, Object... args);
    
    /**
     * log a verbose information
     * @param msg the verbose information message
     * @param args optional arguments for String.format, if used
     */
    void verbose(String msg, Object... args);
    
    /**
     * log a debug information
     * @param msg the debug information message
     * @param args optional arguments for String.format, if used
     */
    void debug(String msg, Object... args);
    
    /**
     * returns a different (nested) logger for java or trace
     * or returns this for unsupported types
     * @param type the type of logger
     * @return the nested logger
     */
    NedLogger getLogger(Type type);
    
    /**
     * simple implementation - writes everything to the given PrintStream
     */
    class PrintStreamLogger implements NedLogger {

        boolean enabled;
        Level level;
        PrintStream logStream;
        
        /**
         * the only constructor
         */
        public PrintStreamLogger(PrintStream logStream, Level level) {
            this.logStream = logStream;
            this.enabled = true;
            this.level = level;
        }
        
        private void write(Level level, String msg, Object... args) {
            if (enabled && isLevel(level)) {
                // Formatting happens only when args are given, so a message like "100% done" with
                // no args is printed verbatim. With args, any literal % must be written as %%.
                if (args.length > 0) {
                    msg = String.format(msg, args);
                }
                // Each entry is the level name, a colon and the message, for example "ERROR:
                // connect failed".
                logStream.append(level.toString());
                logStream.append(": ");
                logStream.append(msg);
                logStream.append("\n");
            }
        }
        
        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enable) {
            enabled = enable;
            
        }

        @Override
        public Level getLevel() {
            return level;
        }

        @Override
        public void setLevel(Level level) {
            this.level = level;
        }

        @Override
        public boolean isLevel(Level level) {
            // Higher values are more detailed. At DEBUG (3) every level passes; at INFO (1) only
            // ERROR and INFO pass.
            return this.level.getValue() >= level.getValue();
        }
        
        @Override
        public void error(Exception e, String msg, Object...args) {
            // The stack trace is written as its own ERROR entry before the message. It is passed
            // with no args, so % signs in the trace are not treated as format codes.
            if (e != null) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw, true));
                write(Level.ERROR, sw.getBuffer().toString());
            }
            write(Level.ERROR, msg, args);
        }

        @Override
        public void error(String msg, Object... args) {
            // A null exception logs only the message.
            error(null, msg, args);
        }

        @Override
        public void info(String msg, Object... args) {
            write(Level.INFO, msg, args);
        }
        
        @Override
        public void verbose(String msg, Object... args) {
            write(Level.VERBOSE, msg, args);
        }

        @Override
        public void debug(String msg, Object... args) {
            write(Level.DEBUG, msg, args);
        }

        @Override
        public NedLogger getLogger(Type type) {
            // There are no nested loggers, so getLogger(TRACE).setEnabled changes this same
            // instance.
            return this;
        }
        
    }
    
    /** logger writing to stderr */
    NedLogger stderrLogger = new PrintStreamLogger(System.err, Level.DEBUG);
}
