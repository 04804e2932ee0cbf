/*
 * Implements NedLogger sinks on a shared Base, which reads the level from NED settings and routes
 * error, info, verbose and debug into one abstract write. Java sends messages to a log4j logger
 * through reflected methods. Trace writes to the NED worker's trace and buffers messages while no
 * worker is available. Store appends one JSON entry per message to a file named from the NED
 * metadata. Mux is the public entry point: it builds all three sinks, forwards writes to Java and
 * Trace, and returns a sink by type.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedWorker;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultLogger {

    private DefaultLogger() {
    }

    @SuppressWarnings("PMD.UseStringBufferForStringAppends")
    private static String format(String msg, Object... args) {
        try {
            return String.format(msg, args);
        } catch (Exception error) {
            return msg;
        }
    }


    private abstract static class Base implements NedLogger {
        protected NedInterface ned;
        protected Type type;
        protected boolean enabled = true;
        protected Level level = Level.INFO;

        public Base(NedInterface ned, Type type) {
            this.ned = ned;
            this.type = type;

            // Precedence is logger/debug, then logger/verbose, then logger/level (default "info");
            // with no settings the level stays INFO.
            NedSettings ns = ned.getSettings();
            if (ns != null) {
                level = Level.fromString(ns.getString("logger/level", "info"));
                if (ns.getBoolean("logger/debug", false)) {
                    level = Level.DEBUG;
                } else if (ns.getBoolean("logger/verbose", false)) {
                    level = Level.VERBOSE;
                }
            }
        }

        protected abstract void write(Level level, Exception exception,
                                      String msg, Object... args);

        public void setTracer(NedWorker worker) {
            // The worker is attached to the CLI session only when tracing is on and a session
            // exists.
            if (ned != null
                && this.ned.isTrace()) {
                CliSession session = this.ned.getSession();
                if (session != null) {
                    session.setTracer(worker);
                }
            }
        }

        protected String getStackTrace(Exception exception) {
            if (exception == null) {
                return "";
            }
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw, true));
            return sw.getBuffer().toString();
        }

        protected String getTimeStamp() {
            Date date = new Date(System.currentTimeMillis());
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd-MMM-yyyy::HH:mm:ss.SSS");
            return simpleDateFormat.format(date);
        }

        @Override
        public boolean isLevel(Level level) {
            // A message passes when the configured level's value is at least the message level's
            // value.
            return this.level.getValue() >= level.getValue();
        }

        @Override
        public Level getLevel() {
            return this.level;
        }

        @Override
        public void setLevel(Level level) {
            this.level = level;
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void error(Exception exception, String msg, Object... args) {
            write(Level.ERROR, exception, msg, args);
        }

        @Override
        public void error(String msg, Object... args) {
            write(Level.ERROR, null, msg, args);
        }

        @Override
        public void info(String msg, Object... args) {
            write(Level.INFO, null, msg, args);
        }

        @Override
        public void verbose(String msg, Object... args) {
            write(Level.VERBOSE, null, msg, args);
        }

        @Override
        public void debug(String msg, Object... args) {
            write(Level.DEBUG, null, msg, args);
        }

        @Override
        public NedLogger getLogger(Type type) {
            // A plain sink resolves only its own type and returns null for every other type.
            if (this.type == type) {
                return this;
            }
            return null;
        }
    }

    // Dependency - log4j
    private static class Java extends Base {
        /**
         * Static, so it is shared by every Java sink; it is named after the class of the first NED
         * that creates one, and later instances reuse it.
         */
        private static Logger logger4j;
        private Method[] method;

        public Java(NedInterface ned) {
            super(ned, Type.JAVA);
            if (Java.logger4j == null) {
                Java.logger4j = LogManager.getLogger(ned.getClass());
            }
            // Slot 0 holds error(Object, Throwable), slot 1 info(Object) and slot 2 debug(Object);
            // write picks the slot by level.
            method = new Method[3];
            try {
                method[0] = Java.logger4j.getClass().getMethod("error",
                                                               Object.class,
                                                               Throwable.class);
                method[1] = Java.logger4j.getClass().getMethod("info",
                                                               Object.class);
                method[2] = Java.logger4j.getClass().getMethod("debug",
                                                               Object.class);
            } catch (NoSuchMethodException e) {
            }

            NedSettings ns = ned.getSettings();
            if (ns != null) {
                // The log4j sink is on unless the logger/java setting turns it off.
                enabled = ns.getBoolean("logger/java", true);
            }
        }

        @SuppressWarnings("PMD.PreserveStackTrace")
        @Override
        protected void write(Level level, Exception exception, String msg,
                             Object... args) {
            if (!enabled || !isLevel(level)) {
                return;
            }

            msg = ned.getDeviceId() + " " + format(msg, args);
            try {
                switch (level) {
                    case ERROR:
                        method[0].invoke(logger4j, msg, exception);
                        break;
                    case INFO:
                        method[1].invoke(logger4j, msg);
                        break;
                    // log4j gets no separate verbose call, so VERBOSE and DEBUG both go through
                    // debug.
                    case VERBOSE:
                    case DEBUG:
                        method[2].invoke(logger4j, msg);
                        break;
                }
            } catch (InvocationTargetException error) {
                // since we have reflection set up to use invoke
                // re-throw InvocationTargetException as Error
                throw new Error(format("Error in log4j.Logger.%s: %s", level,
                                       error.getCause().getMessage()));
            } catch (IllegalAccessException e) {
                // XXX we should never get here, only from reflection
            }
        }
    }

    // Dependency - Tracer
    private static class Trace extends Base {
        private boolean timestamp = false;
        /**
         * Holds formatted lines written while the NED had no worker; every access is synchronized
         * on this sink.
         */
        private List<String> buffered = new ArrayList<>();

        public Trace(NedInterface ned) {
            super(ned, Type.TRACE);

            // Tracing state is taken from the NED at construction and overrides the default of
            // enabled.
            enabled = ned.isTrace();
            setTracer(ned.getWorker());

            NedSettings ns = ned.getSettings();
            if (ns != null) {
                timestamp = ns.getBoolean("developer/trace-timestamp", false);
            }
        }

        @Override
        protected void write(Level level, Exception exception, String msg,
                             Object... args) {
            if (!enabled || !isLevel(level)) {
                return;
            }

            String tmsg = formatMessage(level, msg, args);
            NedWorker worker = ned.getWorker();

            if (worker != null) {
                // we have a worker, output to trace

                List<String> oobtrace = null;
                synchronized (this) {
                    // The buffer is swapped out under the lock so the trace calls run outside it;
                    // lines added by other threads after the swap go into the new list.
                    if (buffered.size() > 0) {
                        oobtrace = buffered;
                        buffered = new ArrayList<>();
                    }
                }

                if (oobtrace != null) {
                    for (String l : oobtrace) {
                        // replace the leading "--" with a non-worker marker
                        worker.trace("-- [non-worker]" + l.substring(2), "out",
                                     ned.getDeviceId());
                    }
                }

                worker.trace(tmsg, "out", ned.getDeviceId());
                if (exception != null) {
                    // The stack trace is sent as its own trace entry after the message.
                    worker.trace(getStackTrace(exception), "out",
                                 ned.getDeviceId());
                }
            } else {
                // no worker to trace with,
                // buffer up and flush on next call with a worker

                synchronized (this) {
                    // Only the formatted message is buffered; an exception's stack trace is not
                    // kept for a later flush.
                    buffered.add(tmsg);
                }
            }
        }

        @SuppressWarnings("PMD.UseStringBufferForStringAppends")
        private String formatMessage(Level level, String msg,
                                     Object... args) {
            msg = format(msg, args);
            if (level == Level.ERROR) {
                // Error messages are prefixed with the level's string form and a colon.
                msg = format("%s: %s", level.toString(), msg);
            }
            // A timestamp is added when the developer/trace-timestamp setting is on, or for any
            // message that starts with "progress: ".
            if (timestamp
                || (msg != null && msg.startsWith("progress: "))) {
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "dd-MMM-yyyy::HH:mm:ss.SSS");
                msg = format("[%s] %s", simpleDateFormat.format(date), msg);
            }
            // we output a newline at the end, else
            // trace will give us byte read/write messages
            // which we do not want, or at least not now
            return format("-- %s%s", msg, "\n");
        }
    }

    // Dependency - NSON
    private static class Store extends Base {
        /**
         * Stays null when the NED metadata has no properties, and write then does nothing.
         */
        private String path;

        public Store(NedInterface ned) {
            super(ned, Type.STORE);

            NedSettings ns = ned.getSettings();
            if (ns != null) {
                enabled = ns.getBoolean("logger/store", false);
            } else {
                enabled = false;
            }

            // The file name is built from the ned-name and ned-version properties, "cli" or "gen"
            // depending on the NED base class, and the device id.
            if (NedMetaData.properties != null) {
                String name = NedMetaData.properties.getProperty("ned-name");
                String type = (ned instanceof NedComCliBase) ? "cli" : "gen";
                String version = NedMetaData.properties.getProperty(
                    "ned-version");
                String id = ned.getDeviceId();

                path = format("logs/ned-%s-%s-%s-%s.nson",
                              name, type, version, id);
            }
        }

        @Override
        protected void write(Level level, Exception exception, String msg,
                             Object... args) {
            if (!enabled || !isLevel(level) || path == null) {
                return;
            }

            // Index 2 skips getStackTrace and this method. Frames of classes whose name contains
            // NedLogger or DefaultLogger are also skipped, and the first other frame is reported
            // as the caller.
            StackTraceElement[] info = Thread.currentThread().getStackTrace();
            int index = 2;

            while (info[index].getClassName().contains("NedLogger")
                   || info[index].getClassName().contains("DefaultLogger")) {
                ++index;
            }

            JsonObject json = new JsonObject();
            json.put("level", level.toString());
            // Depth is the number of stack frames from the reported caller down to the thread's
            // first frame.
            json.put("depth", info.length - index);
            json.put("timestamp", getTimeStamp());
            json.put("filename", info[index].getFileName());
            json.put("lineno", info[index].getLineNumber());
            json.put("classname", info[index].getClassName());
            json.put("methodname", info[index].getMethodName());
            json.put("message", format(msg, args));
            json.put("exception", getStackTrace(exception));

            // Each entry ends with a comma and a newline, so the file is a run of comma-separated
            // objects rather than one JSON array.
            String entry = format("%s,\n", JsonUtils.prettyPrint(json));

            try {
                File f = new File(path);
                // The file is opened in append mode; an IOException drops this entry and logging
                // continues.
                FileUtils.writeStringToFile(f, entry, StandardCharsets.UTF_8, true);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Combines the three sinks behind a single logger that also has its own enabled flag and
     * level.
     */
    public static class Mux extends Base {
        private Java java;
        private Trace trace;
        private Store store;

        public Mux(NedInterface ned) {
            super(ned, Type.MUX);
            java = new Java(ned);
            trace = new Trace(ned);
            store = new Store(ned);
        }

        @Override
        protected void write(Level level, Exception exception, String msg,
                             Object... args) {
            // A message reaches a sink only when both the Mux and that sink are enabled, and the
            // sink's write then applies its own level check; the Store sink receives nothing from
            // this method.
            if (java.enabled && enabled) {
                java.write(level, exception, msg, args);
            }

            if (trace.enabled && enabled) {
                trace.write(level, exception, msg, args);
            }
        }

        @Override
        public void setLevel(Level level) {
            // The new level is copied to the Trace and Java sinks; the Store sink keeps the level
            // it read from the settings.
            super.setLevel(level);
            trace.setLevel(level);
            java.setLevel(level);
        }

        @Override
        public NedLogger getLogger(Type type) {
            // Sinks are returned by type; MUX and any other type give null rather than this
            // logger.
            if (type == Type.JAVA) {
                return java;
            } else if (type == Type.TRACE) {
                return trace;
            } else if (type == Type.STORE) {
                return store;
            }
            return null;
        }
    }
}
