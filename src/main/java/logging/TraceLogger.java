package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's trace log. Each line and each caught error goes to Crashlytics, which keeps them with
 * its crash reports.
 */
public final class TraceLogger {
    /**
     * Created once when the class loads; getInstance() always returns this one.
     */
    private static final TraceLogger INSTANCE = new TraceLogger();

    public final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static TraceLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        crashlytics.log(message);
    }

    public void logError(Throwable error) {
        crashlytics.recordException(error);
    }

    /**
     * Same as logError: both record the error with Crashlytics as a non-fatal report.
     */
    public void logException(Throwable error) {
        logError(error);
    }
}
