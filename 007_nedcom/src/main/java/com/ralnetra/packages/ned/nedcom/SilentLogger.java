package com.ralnetra.packages.ned.nedcom;

/**
 * Logger that keeps all messages in an in-memory storage which can be
 * flushed to the worker trace on demand.
 */
public class SilentLogger extends BasicLogger {

    public static final String CMD_RESET_STORAGE = "ned-logger-reset";

    protected boolean silent = false;
    /**
     * The default capacity is 10,000,000 characters.
     */
    private static final int LOG_DATA_CAPACITY = 10 * 1000 * 1000;
    private static final String MAIN = "MAIN";

    // Runtime
    private String module = null;
    private StringBuilder logData;

    // Settings
    private int capacity = LOG_DATA_CAPACITY;
    private boolean origin = false; // Display instance name
    private boolean resetManually = false;

    // Control
    private int phaseCount = 0;

    /**
     * Protected constructor
     */
    protected SilentLogger(NedInterface ned) {
        super(ned);
        this.module = MAIN;
        logData = new StringBuilder();
    }

    /**
     * Init logger, read settings
     */
    @Override
    public void init() {
        // Main logger, read/init all defaults and settings
        if (!MAIN.equals(module)) return;
        // Init
        super.init();
        // Settings
        NedSettings ns = ned.getSettings();
        if (ns != null) {
            capacity = ns.getInt("logger/silent/capacity", LOG_DATA_CAPACITY);
            origin = ns.getBoolean("logger/format/origin", false);
            resetManually = ns.getBoolean("logger/silent/manual-reset", false);
        }
        // Stored data is purged on each init unless manual reset is configured.
        if (!resetManually) {
            resetStorage();
        }
    }

    /**
     * Clone this object
     *
     * @see NedLogger#copy(java.lang.String)
     *
     * @param module Instance (module name for this logger)
     * @return NedLogger
     */
    @Override
    public NedLogger copy(String module) {
        SilentLogger logger = new SilentLogger(ned);
        logger.module = module;
        logger.device = device;
        logger.ned = ned;
        logger.trace = trace;
        // Copies share this buffer, and resetStorage clears it in place, so a reset purges data
        // from every module logger.
        logger.logData = logData;
        logger.capacity = capacity;
        logger.origin = origin;
        logger.timeStamp = timeStamp;
        logger.resetManually = resetManually;
        // Settings
        NedSettings ns = ned.getSettings();
        if (ns != null) {
            // Per-module keys fall back to this logger's value. For example, module "CLI" reads
            // "logger/cli/java".
            logger.java = ns.getBoolean(getPath("logger/java", module), java);
            logger.debug = ns.getBoolean(getPath("logger/debug", module), debug);
            logger.verbose = ns.getBoolean(getPath("logger/verbose", module), verbose);
            // MAIN never sets silent in init(), so copies default to false unless a module key
            // enables it.
            logger.silent = ns.getBoolean(getPath("logger/silent", module), silent);
        }
        return logger;
    }

    /**
     * SilentLogger enabled in logging settings
     *
     * @return flag
     */
    public boolean isSilent() {
        return silent;
    }

    /**
     * logger.silent() stores the log message only if silent logger is
     * enabled, for debugging purpose only
     *
     * @param msg Silent message with format string syntax
     * @param args Message substitutions
     */
    public void silent(String msg, Object... args) {
        if (silent) {
            storeMsg(Level.DEBUG, msg, args);
        }
    }

    /**
     * flush will concat all stored messages, send them to the worker trace()
     * and reset storage
     *
     * @param e an optional exception to be passed to worker.trace(), may be
     * null
     */
    public void flush(Exception e) {
        if (logData != null) {
            String msg = logData.toString();
            if (msg != null && !msg.isEmpty()) {
                msg = "\n# # # NEDCOM SILENT LOG START # # #\n" + msg;
                msg += "# # # NEDCOM SILENT LOG END # # #";

                // ERROR is used so the debug and verbose filters in writeTrace never drop the
                // dump. trace must still be on.
                writeTrace(Level.ERROR, msg, e);
            }

            logData.delete(0, logData.length());
        }
    }

    /**
     * startPhase marks start of phase
     */
    public void startPhase() {
        startPhase(null);
    }

    /**
     * startPhase stores/writes phase start message
     * @param msg is an optional string to be appended to the log line, may be null
     */
    public void startPhase(String msg) {
        info(formatPhase(msg, "START"));
        // Phases may nest. Storage is purged only when the outermost phase ends.
        phaseCount++;
    }

    /**
     * endPhase marks end of phase
     */
    public void endPhase() {
        endPhase(null);
    }

    /**
     * endPhase stores/writes phase end message
     * @param msg is an optional string to be appended to the log line, may be null
     */
    public void endPhase(String msg) {
        info(formatPhase(msg, "END"));
        phaseCount--;
        if (phaseCount == 0) {
            // Automatically purge data on phase end
            if (!resetManually) resetStorage();
        }
    }

    // Insert module before log component
    private String getPath(String path, String module) {
        // Every "logger" in the path is replaced. The keys used here contain it once.
        return path.replace("logger", "logger/" + module.toLowerCase());
    }

    /**
     * resetStorage - Purge collected logging data
     *
     * @return String data that was purged
     */
    public String resetStorage() {
        String out = null;
        if (logData != null && logData.length() != 0) {
            out = logData.toString();
            // The buffer is cleared in place rather than replaced, so copies sharing it see the
            // purge.
            logData.delete(0, logData.length());
        }
        return out;
    }

    @Override
    protected String formatTrace(NedLogger.Level level, String msg) {
        msg = super.formatTrace(level, msg);
        if(origin) {
            // This prefixes the text, padded to 18 characters, e.g. "CLI:INFO" followed by spaces.
            msg = String.format("%-18s ", module + ":" + level) + msg;
        }
        return msg;
    }

    private String formatPhase(String msg, String phaseMsg) {
        // Get caller class
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Frames are [0] getStackTrace, [1] formatPhase, [2] startPhase/endPhase(String) and [3]
        // its caller.
        String object = stackTrace[3].getClassName();
        String method = stackTrace[3].getMethodName();

        // Skip the frame of the no-argument startPhase()/endPhase() overload
        if ("startPhase".equals(method) || "endPhase".equals(method)) {
            object = stackTrace[4].getClassName();
            method = stackTrace[4].getMethodName();
        }
        // Reformat to Object.method()
        object = object.substring(object.lastIndexOf(".") + 1);

        // Compose string
        String out = String.format("%s.%s() %s", object, method, phaseMsg);
        if (msg != null) out += " " + msg;
        return out;
    }

    protected void storeMsg(Level level, String msg, Object... args) {
        Exception e = null;
        if (args.length > 0) {
            msg = String.format(msg, args);
            // Do not print exceptions unless ERROR is set
            if (level == Level.ERROR && args[args.length-1] instanceof Exception) {
                e = (Exception) args[args.length-1];
            }
        }
        // Format message
        msg = formatTrace(level, msg);
        // Limit storage size
        if (logData.length() + msg.length() >= capacity) logData.delete(0, capacity / 2);
        // Capture trace
        logData.append(msg);
        if (e != null) logData.append(getStackTrace(e));
    }

    @Override
    protected void writeMsg(Level level, String msg, Object... args) {
        // Messages are always stored. silent only suppresses the normal java and trace output.
        if (!silent) super.writeMsg(level, msg, args);
        storeMsg(level, msg, args);
    }

}
