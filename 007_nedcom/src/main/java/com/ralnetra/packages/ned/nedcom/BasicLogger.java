package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.NedWorker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class BasicLogger implements NedLogger {
    protected NedInterface ned;
    protected String device;
    protected boolean java = true;
    protected boolean trace = false;
    protected boolean debug = false;
    protected boolean verbose = false;
    protected boolean timeStamp = false;
    /**
     * Static, so every constructor call, including those in copy(), re-points the log4j logger for
     * all instances to the class of the given NED.
     */
    private static Logger logger4j;

    /**
     * Protected constructor
     */
    protected BasicLogger(NedInterface ned) {
        logger4j = Logger.getLogger(ned.getClass());
        this.ned = ned;
    }

    /**
     * Init logger, read settings
     */
    @Override
    public void init() {
        device = ned.getDeviceId();
        this.trace = ned.getTrace();
        if(this.trace && ned.getSession() != null)
            ned.getSession().setTracer(ned.getWorker());
        // The system property overrides every ned-setting and turns on java, debug and verbose
        // output. timeStamp is left as it was.
        if ("true".equals(System.getProperty("logger.enable.all", "false"))) {
            java = true;
            debug = true;
            verbose = true;
        } else {
            NedSettings ns = ned.getSettings();
            // With no settings, the defaults stay: java on and debug, verbose and timeStamp off.
            // trace and device are already read above.
            if (ns == null)
                return;
            java = ns.getBoolean("logger/java", true);
            // The logger/ key wins. The older key is the fallback, then false.
            verbose = ns.getBoolean("logger/verbose", ns.getBoolean("log-verbose", false));
            // If unset, debug follows log4j's own debug level or the developer trace flag.
            debug = ns.getBoolean("logger/debug", logger4j.isDebugEnabled() || ns.getBoolean("developer/trace-enable", false));
            timeStamp = ns.getBoolean("logger/format/time-stamp", ns.getBoolean("developer/trace-timestamp", false));
        }
    }

    /**
     * Create a new logger object with this logger.
     *
     * @param module Instance (module name for this logger)
     * @return NedLogger
     */
    @Override
    public NedLogger copy(String module) {
        // The module argument is not used here. The copy takes all current flags but shares
        // nothing mutable.
        BasicLogger logger = new BasicLogger(ned);
        logger.ned = this.ned;
        logger.device = this.device;
        logger.java = this.java;
        logger.trace = this.trace;
        logger.debug = this.debug;
        logger.verbose = this.verbose;
        logger.timeStamp = this.timeStamp;
        return logger;
    }

/** @cond developer */
    public void setTracer(NedWorker tracer) {
        if(trace)
            ned.getSession().setTracer(tracer);
    }

    /**
     * Verbose enabled in logging settings
     * @see NedLogger#verbose(java.lang.String, java.lang.Object...)
     *
     * @return flag
     */
    @Override
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Debug enabled in logging settings
     * @see NedLogger#debug(java.lang.String, java.lang.Object...)
     *
     * @return flag
     */
    @Override
    public boolean isDebug() {
        return debug;
    }

    /**
     * Overloads {@link NedLogger#error(java.lang.Exception, java.lang.String, java.lang.Object...) }
     * @see NedLogger#error(java.lang.Exception, java.lang.String, java.lang.Object...)
     *
     * @param e Exception with stacktrace
     * @param msg Error message with format string syntax
     * @param args Message substitutions
     */
    @Override
    public void error(Exception e, String msg, Object... args) {
        // The exception is passed on as the last argument, so writeMsg treats it as the
        // exception to log at ERROR.
        writeMsg(Level.ERROR, "%s", String.format(msg, args), e);
    }

    /**
     * Overloads {@link NedLogger#error(java.lang.String, java.lang.Object...) }
     * @see NedLogger#error(java.lang.String, java.lang.Object...)
     *
     * @param msg Error message with format string syntax
     * @param args Message substitutions
     */
    @Override
    public void error(String msg, Object... args) {
        writeMsg(Level.ERROR, msg, args);
    }

    /**
     * Overloads {@link NedLogger#info(java.lang.String, java.lang.Object...) }
     * @see NedLogger#info(java.lang.String, java.lang.Object...)
     *
     * @param msg Info message with format string syntax
     * @param args Message substitutions
     */
    @Override
    public void info(String msg, Object... args) {
            writeMsg(Level.INFO, msg, args);
    }

    /**
     * Overloads {@link NedLogger#verbose(java.lang.String, java.lang.Object...) }
     * @see NedLogger#verbose(java.lang.String, java.lang.Object...)
     *
     * @param msg Verbose message with format string syntax
     * @param args Message substitutions
     */
    @Override
    public void verbose(String msg, Object... args) {
        writeMsg(Level.VERBOSE, msg, args);
    }

    /**
     * Overloads {@link NedLogger#debug(java.lang.String, java.lang.Object...) }
     * @see NedLogger#debug(java.lang.String, java.lang.Object...)
     *
     * @param msg Debug message with format string syntax
     * @param args Message substitutions
     */
    @Override
    public void debug(String msg, Object... args) {
        writeMsg(Level.DEBUG, msg, args);
    }

    /**
     * Format a message and send it to the java logger and/or the worker trace
     *
     * @param level Log level
     * @param msg Message with format string syntax
     * @param args Message substitutions, a trailing exception is logged on ERROR level
     */
    protected void writeMsg(Level level, String msg, Object... args) {
        Exception e = null;
        // With no arguments the message is used as is, so a literal '%' needs no escaping.
        if (args.length > 0) {
            msg = String.format(msg, args);
            // Do not print exceptions unless ERROR is set
            if (level == Level.ERROR && args[args.length-1] instanceof Exception) {
                e = (Exception) args[args.length-1];
            }
        }
        // The java and trace outputs are independent, so one message may go to both.
        if (java) {
            writeJava(level, msg, e);
        }
        if (trace) {
            writeTrace(level, msg, e);
        }
    }

    protected String formatTrace(Level level, String msg) {
        String time = "";
        if(level == Level.ERROR) {
            msg = "ERROR: "+msg;
        }
        // Messages starting with "progress: " are always time-stamped, whatever the setting.
        if (this.timeStamp || (msg != null && msg.startsWith("progress: "))) {
            Date date = new Date(System.currentTimeMillis());
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                  "dd-MMM-yyyy::HH:mm:ss.SSS");
              time = "[" + simpleDateFormat.format(date) + "] ";
        }
        // For example, ERROR with "boom" and no timestamp gives "-- ERROR: boom\n".
        return String.format("-- %s%s\n", time, msg);
    }

    // Format to ascci Stack trace
    protected String getStackTrace(Exception e){
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw, true));
        return sw.getBuffer().toString() ;
    }

    /**
     * Java logger
     *
     * @param level Log level
     * @param msg Formatted message
     * @param e Exception to log on ERROR level, may be null
     */
    protected void writeJava(Level level, String msg, Exception e) {
        try {
            // Java Logger has no Verbose level, map to debug
            String jLevel = (Level.VERBOSE == level ? Level.DEBUG : level).toString().toLowerCase();
            if("error".equals(jLevel)) {
                Method method = logger4j.getClass().getMethod(jLevel, Object.class, Throwable.class);
                method.invoke(logger4j, device + " " + msg, e);
            } else {
                Method method = logger4j.getClass().getMethod(jLevel, Object.class);
                method.invoke(logger4j, device + " " + msg);
            }

        } catch (InvocationTargetException ex) {
            ex.getCause().printStackTrace();
            throw new Error(String.format("Error in log4j.Logger.%s: %s", level,
                    ex.getCause().getMessage()));
        } catch (IllegalAccessException | NoSuchMethodException ex) {
        }
    }


    /**
     * NED worker trace wrapper
     *
     * @param level Log level
     * @param msg Formatted message
     * @param e Exception whose stack trace is written, may be null
     */
    protected void writeTrace(Level level, String msg, Exception e) {
        // The debug and verbose flags only filter the trace output. writeJava does not check them.
        if ((!this.debug && level == Level.DEBUG) || (!this.verbose && level == Level.VERBOSE)) return;
        NedWorker worker = ned.getWorker();
        // trace is checked again because subclasses call writeTrace directly, bypassing writeMsg.
        if (!trace || worker == null) return;
        worker.trace(formatTrace(level, msg), "out", device);
        if (e != null) {
            worker.trace(getStackTrace(e), "out", device);
        }
    }
/** @endcond */
}
