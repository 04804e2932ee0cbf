/*
 * Step timing: reportProgressStart traces "msg..." and returns a Progress holding the NED, message
 * and start time, which must later be passed to reportProgressStop to trace the result and elapsed
 * milliseconds. Both go through reportProgress, which writes only when the NED has a worker.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.NedWorker;

/**
 * Progress of a driver's steps, reported through the worker's trace: a step is started, and
 * stopped with its result and the time it took.
 */
public class NedProgress {

    /**
     * Step messages meant as msg for reportProgressStart; CONNECT_DEV, for example, traces "--
     * progress: connecting to device...".
     */
    public static final String CONNECT_DEV = "connecting to device";
    public static final String GET_PLATFORM_INFO = "getting platform info";
    public static final String GET_SMART_LICENSE_INFO = "getting smart license info";
    public static final String EXTENDED_PARSING = "parsing config";
    public static final String POPULATING_CDB = "populating cdb";
    public static final String GET_TRANS_ID = "getting transaction id";
    public static final String READ_CONFIG = "reading config";
    public static final String READ_PART_CONFIG = "reading partial config";
    public static final String SEND_CONFIG = "sending config";
    public static final String COMMIT_CONFIG = "committing config";
    public static final String ROLLBACK_CONFIG = "rolling back config";
    public static final String SAVE_CONFIG = "saving config";
    public static final String TRANSFORM_IN = "transforming input";
    public static final String TRANSFORM_OUT = "transforming output";
    public static final String GET_STATS = "getting live-status";
    public static final String EXEC_RPC = "executing rpc";
    public static final String ERROR = "error";

    public enum Verbosity {
        NORMAL,
        DEBUG
    }

    /**
     * A started step.
     */
    public static class Progress {
        final NedInterface ned;
        final String msg;
        /**
         * Taken when the Progress is built, just after the start line is traced, so the stop
         * line's elapsed time includes only the step itself.
         */
        final long start = System.currentTimeMillis();

        Progress(NedInterface ned, String msg) {
            this.ned = ned;
            this.msg = msg;
        }
    }

    /**
     * Utility class
     */
    private NedProgress() {
        // Throws even if reached by reflection, so no instance can exist.
        throw new IllegalStateException("Utility class");
    }

    public static Progress reportProgressStart(NedInterface ned, String msg) {
        reportProgress(ned, Verbosity.NORMAL, msg + "...");
        return new Progress(ned, msg);
    }

    public static void reportProgressStop(Progress progress) {
        // A step stopped without a result is reported as "ok".
        reportProgressStop(progress, "ok");
    }

    public static void reportProgressStop(Progress progress, String result) {
        // For example, msg "reading config", result "ok", stopped 1200 ms after start gives
        // "reading config ok (1200 ms)".
        reportProgress(progress.ned, Verbosity.NORMAL, String.format("%s %s (%d ms)", progress.msg,
                       result, System.currentTimeMillis() - progress.start));
    }

    public static void reportProgress(NedInterface ned, Verbosity verbosity, String msg) {
        NedWorker worker = ned.getWorker();
        // Without a worker the message is dropped and nothing fails.
        if (worker != null) {
            // DEBUG only changes the prefix to "-- progress (debug): "; both levels are traced as
            // "out" for the NED's device id.
            worker.trace("-- progress" + (verbosity == Verbosity.DEBUG ? " (debug): " : ": ")
                         + msg, "out", ned.getDeviceId());
        }
    }
}
