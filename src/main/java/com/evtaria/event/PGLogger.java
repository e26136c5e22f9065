/*
 * Persists queued items across restarts: add() collects them in memory, save() writes them as one
 * batch file, and a single daemon thread reads pending batches back and passes their items to
 * processPending(). A batch leaves the pending list once its file is gone after processing, or
 * after getMaxAttempts() runs that leave it on disk, where a later instance's loadPending() finds
 * it. initialize() must run first, as it sets the folder and the starting delay.
 */
package com.evtaria.event;

import android.content.Context;

import com.evtaria.user.UserSession;
import com.evtaria.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Persistent queue: added items are saved as batch files (one serialized item a line) in a folder
 * of the app's files, and processed off the main thread, now or on a schedule that backs off.
 */
public abstract class PGLogger {
    protected final Context context;
    private final List<Object> queue = new ArrayList<>();
    private final List<File> pending = new ArrayList<>();
    private final Map<File, Integer> attempts = new HashMap<>();
    /**
     * One thread, so batches are never processed concurrently; daemon, so it does not keep the
     * process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PGLogger");
        thread.setDaemon(true);
        return thread;
    });
    private File storage;
    private long delay;
    private int batchCount;

    protected PGLogger(Context context) {
        this.context = context;
    }

    protected final void initialize() {
        storage = new File(context.getFilesDir(), getStorageName());
        storage.mkdirs();
        delay = getRetryDelayMillis();
    }

    protected final synchronized void add(Object item) {
        queue.add(item);
    }

    /**
     * Writes the queued items as one batch file
     */
    protected final synchronized void save() {
        if (queue.isEmpty()) return;
        // Names look like 5000-3.batch: save time in milliseconds, then a counter that keeps saves
        // in the same millisecond apart.
        File batch = new File(storage, System.currentTimeMillis() + "-" + (batchCount++) + ".batch");
        try (Writer writer = new FileWriter(batch)) {
            for (Object item : queue) {
                // Each item must serialize to one line, since processBatches() reads one item per
                // line.
                writer.write(serialize(item) + "\n");
            }
            // Cleared only after every line is written; on IOException the items stay queued for
            // the next save().
            queue.clear();
            pending.add(batch);
        } catch (IOException exc) {
            Logger.INSTANCE.error(getTag(), "Error saving batch: " + exc.getMessage());
        }
    }

    /**
     * Picks up the batches an earlier instance left
     */
    protected final synchronized void loadPending() {
        File[] files = storage.listFiles();
        // listFiles() gives null for a missing or unreadable folder; a non-persistent logger takes
        // over no old files.
        if (!isPersistent() || files == null) return;
        for (File file : files) {
            if (!pending.contains(file)) pending.add(file);
        }
    }

    protected final void processNow() {
        executor.execute(this::processBatches);
    }

    /**
     * Processes now if batches are pending, else after the delay; then again after the delay, which doubles while batches stay pending
     */
    protected final void scheduleProcessing() {
        scheduleProcessing(pending.isEmpty() ? delay : 0);
    }

    private void scheduleProcessing(long after) {
        executor.schedule(() -> {
            processBatches();
            synchronized (this) {
                // With a retry delay of 1000 and a maximum of 8000, runs that leave batches
                // pending give waits of 2000, 4000, 8000, 8000; a run that empties the list resets
                // the wait to 1000.
                delay = pending.isEmpty() ? getRetryDelayMillis() : Math.min(delay * 2, getMaxDelayMillis());
            }
            // Each run schedules the next, so the chain never ends; every call to
            // scheduleProcessing() starts another chain.
            scheduleProcessing(delay);
        }, after, TimeUnit.MILLISECONDS);
    }

    protected final synchronized boolean deleteFile(File file) {
        pending.remove(file);
        attempts.remove(file);
        return file.delete();
    }

    private void processBatches() {
        List<File> batches;
        synchronized (this) {
            // A copy lets add(), save() and deleteFile() run during processing; batches saved
            // meanwhile wait for the next run.
            batches = new ArrayList<>(pending);
        }
        for (File batch : batches) {
            List<Object> items = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new FileReader(batch))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Object item = deserialize(line);
                    if (item != null) items.add(item);
                }
            } catch (IOException exc) {
                Logger.INSTANCE.error(getTag(), "Error reading batch: " + exc.getMessage());
                // An unreadable batch is dropped, not retried.
                deleteFile(batch);
                continue;
            }
            processPending(items, batch);
            synchronized (this) {
                if (!batch.exists()) continue;
                int runs = attempts.containsKey(batch) ? attempts.get(batch) + 1 : 1;
                attempts.put(batch, runs);
                // With a maximum of 3, a batch whose file still exists after its third run leaves
                // this instance's lists.
                if (runs >= getMaxAttempts()) {
                    // Left for a later start() to pick up
                    pending.remove(batch);
                    attempts.remove(batch);
                }
            }
        }
    }

    protected abstract boolean isPersistent();

    protected abstract String getTag();

    protected abstract String getStorageName();

    protected abstract int getMaxAttempts();

    protected abstract long getRetryDelayMillis();

    protected abstract long getMaxDelayMillis();

    public abstract void setAccount(UserSession account);

    protected abstract String serialize(Object object);

    protected abstract Object deserialize(String json);

    public abstract void start();

    /**
     * Gets one batch's items and its file, outside the lock; if the file still exists on return,
     * the run counts as a failed attempt.
     */
    protected abstract void processPending(List requests, File f);
}
