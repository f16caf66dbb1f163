package com.mavericks.molasdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * The game's native helper for Unity: keeps the game activity, resolves picked photos to file
 * paths, and saves images that Unity hands over into the device's pictures.
 */
public class UnityHelper {
    private static final String TAG = "UnityHelper";
    private static final UnityHelper instance = new UnityHelper();

    private Activity activity;
    private String imagePath;

    public static UnityHelper getInstance() {
        return instance;
    }

    public void SetContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called by Unity with the image file to save. Below Android 10 the storage permission is
     * asked for first, and LocalActivity's answer for request code 9527 saves it.
     */
    public void SaveImageToGallery(String imagePath) {
        this.imagePath = imagePath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9527);
            return;
        }
        SaveImage();
    }

    /** Inserts the image handed over by Unity into the pictures and tells Unity whether it worked. */
    public void SaveImage() {
        boolean saved = false;
        try {
            File file = new File(imagePath);
            byte[] bytes = Files.readAllBytes(file.toPath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    out.write(bytes);
                    saved = true;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Image save failed", e);
        }
        UnityPlayer.UnitySendMessage("UnityNativeInterface", "OnPhotoSaveCallback", saved ? "true" : "false");
    }

    /** The file path of a picked image, or null when the URI resolves to none. */
    public static String getFilePathFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = instance.activity.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Can not resolve " + uri, e);
            }
        }
        return null;
    }

    /** Tells the user the storage permission was refused, with a way to this app's settings. */
    public static void PermissionDined(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission denied")
                .setMessage("Saving images needs the storage permission. Please allow it in Settings.")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
