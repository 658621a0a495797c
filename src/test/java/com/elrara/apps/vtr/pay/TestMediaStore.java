/*
 * Implements a ContentProvider registered under MediaStore's authority and backed by an in-memory
 * SQLite images table. install registers it and returns the instance. onCreate builds the table.
 * addPhoto writes a real JPEG file through writePhoto and inserts a matching row. query answers
 * every URI from that single table, and the other operations change nothing. Photos must be added
 * through the instance returned by install, since the table belongs to that provider.
 */
package com.elrara.apps.vtr.pay;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The device's media store as the photo picker queries it: an images table holding real image files. */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate and held only by this provider instance; rows added through addPhoto are
     * what query returns.
     */
    private SQLiteDatabase db;

    static TestMediaStore install() {
        // Registers under MediaStore.AUTHORITY, so content resolver queries for media reach this
        // provider; the returned instance is the one tests add photos to.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so nothing persists beyond this provider.
        db = SQLiteDatabase.create(null);
        // The column names follow MediaStore's image columns; _id is the integer primary key, so
        // each insert gets its own id.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, date_modified INTEGER)");
        return true;
    }

    /** A photo written to dir/name and recorded in the album; returns its path. */
    String addPhoto(File dir, String name, String album, long modified, Color color) throws IOException {
        File file = new File(writePhoto(dir, name, color));
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("bucket_display_name", album);
        values.put("mime_type", "image/jpeg");
        // _size is the written file's actual length, so the file must be written before the row is
        // built.
        values.put("_size", file.length());
        values.put("date_modified", modified);
        db.insert("images", null, values);
        return file.getAbsolutePath();
    }

    /** A small JPEG photo of one colour at dir/name; returns its path. */
    static String writePhoto(File dir, String name, Color color) throws IOException {
        File file = new File(dir, name);
        // A 64 by 48 RGB image filled with one colour.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        // ImageIO encodes the image as JPEG into dir/name and throws IOException if the file
        // cannot be written.
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // The URI is ignored: every query reads the images table, and selection, arguments and
        // sortOrder pass through, so any ordering comes from the caller's sortOrder.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and insert, delete and update below change nothing; rows enter
        // only through addPhoto.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
