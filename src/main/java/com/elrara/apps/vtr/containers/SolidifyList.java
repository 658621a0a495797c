/*
 * Keeps a list of items in memory and mirrors it to a Java-serialized file in the app's private
 * solid_list directory, rewriting the whole file after each change. Instances with the same file
 * name share one lock object from a static map, so their reads and writes on that file never
 * overlap. The constructor loads the file; add, addAll and remove change the list, fire the
 * optional Listener, then call saveToFile, which trims to maxSize before writing. Class aliases
 * and converters, registered statically before loading, let stored data be read back as other
 * classes.
 */
package com.elrara.apps.vtr.containers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SolidifyList<T> {
    private static final String TAG = SolidifyList.class.getSimpleName();
    /**
     * Maps each file name to its lock; entries are never removed, so every instance for a name
     * gets the same object.
     */
    private static Map<String, Object> lockObjects = new HashMap<>();

    private Context context;
    private String filePath;
    private String fileName;
    /**
     * -1 means unbounded; any other value caps the list, checked before adds and enforced by tail
     * trimming in saveToFile.
     */
    private int maxSize;
    private LinkedList<T> items;
    private Object lock;
    private Listener<T> listener;
    /**
     * Keyed by the class name of the first stored element; the chosen converter replaces the whole
     * loaded list.
     */
    private static Map<String, Converter> converters;
    /**
     * Maps a class name read from the stream to the Class used in its place.
     */
    private static Map<String, Object> classAliases;

    public SolidifyList(Context context, String fileName, int maxSize, Listener<T> listener) {
        this.context = context;
        this.fileName = fileName;
        this.maxSize = maxSize;
        this.listener = listener;
        filePath = this.context.getDir("solid_list", Context.MODE_PRIVATE) + "/" + this.fileName;
        // The lock must exist before loadFromFile, which synchronizes on it.
        ensureLock();
        loadFromFile();
    }
    private void ensureLock() {
        synchronized (lockObjects) {
            if (!lockObjects.containsKey(fileName)) {
                lockObjects.put(fileName, new Object());
            }
            lock = lockObjects.get(fileName);
        }
    }

    private void loadFromFile() {
        synchronized (lock) {
            {
                File file = new File(filePath);
                // No file yet means an empty list, not an error.
                if (!file.exists()) {
                    items = new LinkedList<>();
                    return;
                }
            }
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(filePath);
                ObjectInputStream in;

                // Without registered aliases a plain stream is enough.
                if (classAliases == null) {
                    in = new ObjectInputStream(fileIn);
                } else {
                    in = new ObjectInputStream(fileIn) {

                        @Override
                        protected ObjectStreamClass readClassDescriptor()
                                throws IOException, ClassNotFoundException {
                            ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
                            // Swapping in the aliased class's descriptor makes the stream build
                            // that class, so objects written under an old class name load as the
                            // registered one.
                            if (classAliases.containsKey(resultClassDescriptor.getName())) {
                                resultClassDescriptor = ObjectStreamClass
                                        .lookup((Class<?>) classAliases.get(resultClassDescriptor.getName()));
                            }
                            return resultClassDescriptor;
                        }
                    };
                }
                LinkedList<T> storedItems = (LinkedList<T>) in.readObject();
                // The converter is chosen from the first element only; an empty stored list makes
                // get(0) throw, which the catch turns into an empty list.
                if (converters != null && converters.containsKey(storedItems.get(0).getClass().getName())) {
                    items = converters.get(storedItems.get(0).getClass().getName()).convert(storedItems);
                } else {
                    items = storedItems;
                }
                in.close();
            } catch (Exception ee) {
                // Any read, cast or class error discards the stored content; the file stays as it
                // is until the next save overwrites it.
                items = new LinkedList<>();
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Removes the first equal element; onRemoved fires only if no equal copy remains, so for [a,
     * b, a] remove(a) leaves [b, a] and fires nothing. The file is saved only when something was
     * removed.
     */
    public boolean remove(T obj) {
        synchronized (lock) {
            if (items.remove(obj)) {
                if (-1 == items.lastIndexOf(obj)) {
                    if (listener != null) {
                        listener.onRemoved(obj);
                    }
                }
                saveToFile();
                return true;
            }
            return false;
        }
    }

    /**
     * Appends in order until maxSize is reached, firing onAdded for each, and returns true only if
     * every element fit. With maxSize 3, two stored items and input [x, y], x is added, y is not,
     * and false is returned; the file is saved either way.
     */
    public boolean addAll(List<T> input) {
        synchronized (lock) {
            int i = 0;
            for (; i < input.size(); i++) {
                if (-1 != maxSize && items.size() >= maxSize) {
                    break;
                }
                T obj = input.get(i);
                items.addLast(obj);
                if (listener != null) {
                    listener.onAdded(obj);
                }
            }
            saveToFile();
            return i >= input.size();
        }
    }

    public boolean add(T obj) {
        synchronized (lock) {
            // A full list returns false without calling the listener or saving.
            if (-1 != maxSize && items.size() >= maxSize) {
                return false;
            }
            items.addLast(obj);
            if (listener != null) {
                listener.onAdded(obj);
            }
            saveToFile();
            return true;
        }
    }

    /**
     * Serializes into memory first, so the file is opened and truncated only after serialization
     * succeeded; failures are printed, not thrown, and the in-memory list is already trimmed by
     * then.
     */
    public void saveToFile() {
        synchronized (lock) {
            FileOutputStream fileOut = null;
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                // Drops items from the tail until the size fits; as in remove, onRemoved fires
                // only when no equal copy is left.
                while (-1 != maxSize && items.size() > maxSize) {
                    T obj = items.removeLast();
                    if (-1 == items.lastIndexOf(obj)) {
                        if (listener != null) {
                            listener.onRemoved(obj);
                        }
                    }
                }
                out.writeObject(items);
                out.close();
                fileOut = new FileOutputStream(filePath);
                fileOut.write(bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A limit of 0 makes saveToFile drop every item from the tail, firing onRemoved, and write an
     * empty list; the old limit is then restored.
     */
    public void clear() {
        synchronized (lock) {
            int previousMaxSize = maxSize;
            setMaxSize(0);
            saveToFile();
            setMaxSize(previousMaxSize);
        }
    }

    public void setMaxSize(int maxSize) {
        synchronized (lock) {
            this.maxSize = maxSize;
        }
    }

    public int size() {
        synchronized (lock) {
            return items.size();
        }
    }

    /**
     * Returns the live list, not a copy, and the lock is released on return; changes made through
     * it skip the listener and reach the file only at the next saveToFile.
     */
    public LinkedList<T> getItems() {
        synchronized (lock) {
            return items;
        }
    }

    public interface Listener<E> {
        public void onAdded(E obj);

        public void onRemoved(E obj);
    }

    public interface Converter<T> {
        /**
         * The raw result is assigned directly as the instance's items.
         */
        public LinkedList convert(LinkedList<T> items);
    }

    /**
     * Not synchronized; aliases only affect instances constructed after registration, since
     * loading happens in the constructor.
     */
    public static void registerClassAlias(String key, Class<?> cls) {
        if (classAliases == null) {
            classAliases = new HashMap<>();
        }
        classAliases.put(key, cls);
    }

    public static void registerConverter(String key, Converter converter) {
        if (converters == null) {
            converters = new HashMap<>();
        }
        converters.put(key, converter);
    }

}
