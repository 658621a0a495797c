/*
 * Keeps the whole car list as one serialized ArrayList in the app's files directory. Reads and
 * saves both synchronize on the class. save reads the list, drops every entry with the same plate,
 * puts the new entity first and rewrites the whole file. This keeps the list newest first with one
 * entry per plate.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's cars ("my cars"), newest first, kept in a file of the app: one entry per plate.
 */
public class CarInfoCache {
    private static final String FILE_NAME = "carins_cars.dat";

    public static synchronized List<CarInfoEntity> getCarList(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            // With no file yet, the result is an empty list the caller may change.
            return new ArrayList<CarInfoEntity>();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                @SuppressWarnings("unchecked")
                List<CarInfoEntity> list = (List<CarInfoEntity>) in.readObject();
                return list;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // an unreadable file counts as no cars
            return new ArrayList<CarInfoEntity>();
        }
    }

    /** The cached car with the plate, or null (a car without a plate is never looked up). */
    public static CarInfoEntity getCarByNum(Context context, String plate) {
        // An empty or null plate never matches, even though plateless entries are stored with "".
        if (plate == null || plate.length() == 0) {
            return null;
        }
        for (CarInfoEntity entity : getCarList(context)) {
            if (plate.equals(entity.getCarDriverNum())) {
                return entity;
            }
        }
        return null;
    }

    static synchronized void save(Context context, CarInfoEntity entity) {
        List<CarInfoEntity> list = getCarList(context);
        // Walking backwards lets each removal happen without skipping the next entry.
        for (int i = list.size() - 1; i >= 0; i--) {
            // getCarDriverNum never returns null, so all plateless cars share "" and replace one
            // another.
            if (list.get(i).getCarDriverNum().equals(entity.getCarDriverNum())) {
                list.remove(i);
            }
        }
        list.add(0, entity);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
            try {
                // Whatever list type came in, an ArrayList is written, and getCarList reads it
                // back as a List.
                out.writeObject(new ArrayList<CarInfoEntity>(list));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write is only logged, and the caller is not told.
            e.printStackTrace();
        }
    }
}
