package de.fentalia.vetmed.xbook.api.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide registry of listeners: value listeners per table name (told when entries of
 * that table were saved or deleted) and project listeners (told when projects changed).
 */
public final class EventRegistry {

    /**
     * Told when a project was loaded, saved or deleted.
     */
    public interface ProjectListener {
        void onProjectChanged(ProjectEvent evt);
    }

    private static final HashMap<String, List<ValueEventListener>> valueListeners = new HashMap<>();
    /**
     * Copy-on-write, so notifying iterates a snapshot and listeners may unregister while being
     * notified.
     */
    private static final List<ProjectListener> projectListeners = new CopyOnWriteArrayList<>();

    private EventRegistry() {
    }

    public static synchronized void addValueListener(String tableName, ValueEventListener listener) {
        // One list per table; a listener may be registered for several tables, but only once per
        // table.
        List<ValueEventListener> listeners = valueListeners.computeIfAbsent(tableName, k -> new ArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeValueListener(String tableName, ValueEventListener listener) {
        List<ValueEventListener> listeners = valueListeners.get(tableName);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Forgets all value listeners. */
    public static synchronized void clearValueListeners() {
        valueListeners.clear();
    }

    /**
     * Tells every listener of the table that its values changed.
     */
    public static void notifyValueUpdated(String tableName) {
        List<ValueEventListener> listeners;
        synchronized (EventRegistry.class) {
            // Copies under the lock and calls listeners outside it, so a listener may add or
            // remove listeners without a ConcurrentModificationException. An unknown table
            // notifies nobody.
            listeners = new ArrayList<>(valueListeners.getOrDefault(tableName, new ArrayList<>()));
        }
        for (ValueEventListener listener : listeners) {
            listener.onValueUpdated();
        }
    }

    public static void addProjectListener(ProjectListener listener) {
        if (!projectListeners.contains(listener)) {
            projectListeners.add(listener);
        }
    }

    public static void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public static void notifyProjectChanged(ProjectEvent evt) {
        for (ProjectListener listener : projectListeners) {
            listener.onProjectChanged(evt);
        }
    }
}
