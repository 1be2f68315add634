/*
 * Buffers log events in memory and sends them in batches. addEvent copies each event to an
 * immutable form and, on a pooled worker thread, schedules it on an EventLogger built with an
 * interval of 20 * 1000 and a limit of 10. When that logger fires its callback, tryRequest sends
 * the batch through a newly created LogEventSender and logs each result. It returns the events of
 * failed responses as the callback's result. IDependencies supplies the sender, the logger and the
 * endpoint formatting, so a test can replace all three through the three-argument constructor.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.eventlogger.EventLogger;
import jp.lorlevik.fluctsdk.internal.obfuscated.LogEventSender;
import jp.lorlevik.fluctsdk.internal.obfuscated.LogSendResponse;
import jp.lorlevik.fluctsdk.shared.LogWriter;

/**
 * ログイベントをメモリに保持し、送信を試行するLogEventRecorder。
 */
class LogEventRecorder_InMemory extends LogEventRecorder {

    /**
     * Factory seam for everything this recorder creates or formats; the two-argument constructor
     * fills it with the real LogEventSender, EventLogger and URI handling.
     */
    interface IDependencies {
        LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat);
        EventLogger<ImmutableLogEvent> newLogger(long interval, EventLogger.ICallback<ImmutableLogEvent> callback, int logLimit);
        String retrieveEndpoint(URL url);
    }

    /**
     * addEvent hands every copied event to this pool, so the scheduling never runs on the caller's
     * thread. A cached pool starts threads as needed and reuses idle ones.
     */
    private final ExecutorService warmer = Executors.newCachedThreadPool();

    private final Context applicationContext;

    private final EventLogger<ImmutableLogEvent> logger;

    private final LogWriter logcat;

    private static final String TAG = "LogEventRecorder_InMemory";

    /**
     * Field initializers run before the constructor body, so this callback is already non-null
     * when the constructor passes it to newLogger. Whatever list tryRequest returns is handed back
     * to EventLogger as the result of debounced.
     */
    final EventLogger.ICallback<ImmutableLogEvent> callback = new EventLogger.ICallback<ImmutableLogEvent>() {
        @Override
        public List<ImmutableLogEvent> debounced(List<ImmutableLogEvent> events) {
            return tryRequest(events);
        }
    };

    private @NonNull final IDependencies deps;

    /**
     * Default wiring used outside tests: each method builds the real object with the arguments it
     * is given.
     */
    LogEventRecorder_InMemory(Context context, LogWriter logcat) {
        this(context, logcat, new IDependencies() {
            @Override
            public LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat) {
                return new LogEventSender<>(context, logcat);
            }

            @Override
            public EventLogger<ImmutableLogEvent> newLogger(long interval, EventLogger.ICallback<ImmutableLogEvent> callback, int logLimit) {
                return new EventLogger<>(interval, callback, logLimit);
            }

            @Override
            public String retrieveEndpoint(final URL url) {
                // Rebuilds the URL without its query, so the sent-message log shows only the
                // endpoint; for example, a URL ending in /log?id=1&t=2 becomes the same URL ending
                // in /log.
                return Uri.parse(url.toString()).buildUpon().clearQuery().build().toString();
            }
        });
    }

    LogEventRecorder_InMemory(Context context, LogWriter logcat, IDependencies deps) {
        // Holding the application context instead of the passed one means a passed Activity is not
        // kept alive by this recorder.
        this.applicationContext = context.getApplicationContext();
        this.logcat = logcat;
        // deps is assigned only after newLogger returns, and tryRequest reads this.deps, so the
        // logger must not invoke the callback before the constructor finishes.
        this.logger = deps.newLogger((long) (20 * 1000), callback, 10);
        this.deps = deps;
    }

    @NonNull private List<ImmutableLogEvent> tryRequest(final @NonNull List<ImmutableLogEvent> unsent) {
        final List<ImmutableLogEvent> remains = new LinkedList<>();
        // A new sender is created for every batch, so no sender state carries over between
        // attempts.
        final LogEventSender<ImmutableLogEvent> sender = this.deps.newLogEventSender(this.applicationContext, this.logcat);
        final Collection<Pair<LogSendResponse, List<ImmutableLogEvent>>> record = sender.send(unsent);

        // Each pair holds one response and the events it carried. For example, three pairs where
        // two succeed with 4 and 1 events and one fails with 2 events give two debug lines, one
        // warning, and a returned list of those 2 events.
        for (final Pair<LogSendResponse, List<ImmutableLogEvent>> res : record) {
            if (LogEventSender.isSuccessful(res.first)) {
                final String uri = this.deps.retrieveEndpoint(res.first.getRequest().getUrl());
                this.logcat.debug(TAG, LogEventSender.buildSentMessage(res.second.size(), uri));
            } else {
                this.logcat.warn(TAG, "failed to send LogEvents");
                remains.addAll(res.second);
            }
        }

        return remains;
    }

    @Override
    public void addEvent(@NonNull final LogEvent mutable) {
        // The copy is taken when addEvent is called, so later changes by the caller are not
        // recorded.
        final ImmutableLogEvent immutable = mutable.copyAsImmutable();
        // Scheduling and its debug message run on the pool thread in that order, so the message
        // appears only after the event is handed to the logger.
        warmer.execute(new Runnable() {
            @Override
            public void run() {
                logger.schedule(immutable);
                logcat.debug(TAG, LogEventSender.buildScheduledMessage(immutable));
            }
        });
    }
}
