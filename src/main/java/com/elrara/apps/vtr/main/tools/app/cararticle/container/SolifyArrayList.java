/*
 * An ArrayList that mirrors itself into a file of serialized objects, named by the given name, in
 * the app-private solid_list directory. The constructor reads any earlier file back into the list.
 * Each overridden add or remove then writes the whole list again, synchronously on the calling
 * thread. When a maximum size is set, only the first maxSize elements are written, and mutations
 * that cannot change that prefix skip the write.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.container;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 不能并发读和写
 */
public class SolifyArrayList<E> extends ArrayList<E> {
    private static final long   serialVersionUID = 1L;

    private static final String LOG_TAG          = SolifyArrayList.class.getSimpleName();

    private static final String LIST_FILE_DIR    = "solid_list";

    /**
     * Passing this as maxSize turns off both the write limit and the skip checks.
     */
    public static final int     UNLIMITED_SIZE   = -1;

    private String              _path;
    private String              _name;
    private int                 _maxSize;

    public SolifyArrayList(Context context, String name, int maxSize) {
        _name = name;
        _maxSize = maxSize;
        // context.getDir returns a File, which concatenates as its path. _path must be set before
        // createList reads it.
        _path = context.getDir(LIST_FILE_DIR, Context.MODE_PRIVATE) + "/" + _name;
        createList();
    }

    private void createList() {
        File file = new File(_path);

        if (file.exists()) {
            ArrayList<E> list = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(_path);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // A missing, unreadable or differently typed file leaves list null, so the list
                // starts empty and no error is raised.
                list = (ArrayList<E>)ois.readObject();
                ois.close();

            } catch (Exception e) {
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (null != list) {
                // super.addAll is used so that loading the file does not trigger the overridden
                // addAll and rewrite the file just read.
                super.addAll(list);
            }
        }
    }

    private void solidify() {
        ArrayList<E> list = (ArrayList<E>)this;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(_path);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // For example, maxSize 3 with 5 elements writes a copy of elements 0 to 2 only.
            if (_maxSize != UNLIMITED_SIZE && size() > _maxSize) {
                list = new ArrayList<E>(this.subList(0, _maxSize));
            }

            oos.writeObject(list);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean isReachMaxSize() {
        return (_maxSize != UNLIMITED_SIZE && size() >= _maxSize);
    }

    private boolean isOutOfMaxSize() {
        return (_maxSize != UNLIMITED_SIZE && size() > _maxSize);

    }

    //////////////////////////////////override start, 注意，只需要重写写相关的接口，读的接口不需要重写/////////////////////////////
    @Override
    public boolean add(E object) {
        // The check is made before adding. With maxSize 3 and 3 elements, the new fourth element
        // lands past the written prefix, so nothing is written.
        boolean shouldSolidify = !isReachMaxSize();
        boolean success = super.add(object);
        if (shouldSolidify)
            solidify();
        return success;
    }

    @Override
    public void add(int index, E object) {
        // Even when the list is full, an insert below maxSize shifts the written prefix, so the
        // file is rewritten. For example, index 1 with maxSize 3 triggers a write.
        boolean shouldSolidify = !isReachMaxSize() || index < _maxSize;
        super.add(index, object);
        if (shouldSolidify)
            solidify();
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean shouldSolidify = !isReachMaxSize();
        boolean success = super.addAll(collection);
        if (shouldSolidify)
            solidify();
        return success;
    }

    @Override
    public boolean remove(Object object) {
        boolean success = super.remove(object);
        // Writes only when the size after removal is at most maxSize. While the list stays longer
        // than that, the file is left as it was.
        if (!isOutOfMaxSize())
            solidify();
        return success;
    }

    @Override
    public E remove(int index) {
        E object = super.remove(index);
        if (!isOutOfMaxSize())
            solidify();
        return object;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean success = super.removeAll(collection);
        if (!isOutOfMaxSize())
            solidify();
        return success;
    }

}
