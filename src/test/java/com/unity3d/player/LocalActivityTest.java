/*
 * Starts a LocalActivity under Robolectric and checks what it hands to UnityHelper, Firebase and
 * Unity. The tests cover the VM policy and held activity after start, intents forwarded on
 * reopening, photo permission answers, picked photo paths, and the image save with its storage
 * permission answers. Unity's side is seen through UnityPlayer.sentMessages. Saved images are read
 * back from the MediaStore images collection that UnityHelper.SaveImage inserts into. Image files
 * are written to a TemporaryFolder, so each test has its own.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;

import com.google.firebase.messaging.MessageForwardingService;
import com.mavericks.molasdk.UnityHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game activity, its reopening intents, photo pick and image save. */
@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {
    /**
     * The callback UnityHelper.SaveImage sends, as object.method argument, for a save that worked
     * and for one that did not.
     */
    private static final String SAVED = "UnityNativeInterface.OnPhotoSaveCallback true";
    private static final String NOT_SAVED = "UnityNativeInterface.OnPhotoSaveCallback false";
    /**
     * Compared character for character with the toast LocalActivity shows, including its
     * full-width comma and double space.
     */
    private static final String TOAST = "Sorry，Image  save failed";
    /**
     * The values of PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, used as permission
     * results.
     */
    private static final int GRANTED = 0;
    private static final int DENIED = -1;
    /**
     * The collection SaveImage inserts into and pictures reads back.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * JUnit deletes this folder and its files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<LocalActivity> controller;
    private LocalActivity activity;
    private ContentResolver resolver;

    /**
     * The static recorders are cleared first. A strict detectAll VM policy is set before setup so
     * that the start test can see LocalActivity replace it.
     */
    @Before
    public void launch() {
        UnityPlayer.sentMessages.clear();
        MessageForwardingService.enqueuedIntents.clear();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().build());
        controller = Robolectric.buildActivity(LocalActivity.class).setup();
        activity = controller.get();
        resolver = activity.getContentResolver();
    }

    /** Unity hands an image file over to be saved. */
    private void handOverImage(byte[] bytes) throws Exception {
        // Named .png so guessContentTypeFromName gives image/png. SaveImageToGallery saves at once
        // on Q or above, or when the storage permission is held; otherwise it asks with code 9527
        // and returns.
        File image = folder.newFile("puzzle.png");
        Files.write(image.toPath(), bytes);
        UnityHelper.getInstance().SaveImageToGallery(image.getPath());
    }

    /** Each image in the device's pictures: its MIME type and bytes. */
    private List<String> pictures() throws Exception {
        // One entry per image row: its MIME type and the bytes opened through the row's id URI. An
        // empty list means nothing was inserted.
        List<String> pictures = new ArrayList<>();
        try (Cursor cursor = resolver.query(IMAGES, new String[]{"_id", "mime_type"}, null, null, null)) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(IMAGES, cursor.getLong(0)))) {
                    pictures.add(cursor.getString(1) + " " + Arrays.toString(in.readAllBytes()));
                }
            }
        }
        return pictures;
    }

    /** A photo already in the gallery, and the file path the MediaStore keeps for it. */
    private String[] galleryPhoto() {
        // Inserts a row with only a display name, then reads back the _data path the resolver
        // keeps for it. That path is what getFilePathFromUri returns for this content URI.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        Uri uri = resolver.insert(IMAGES, values);
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            return new String[]{uri.toString(), cursor.getString(0)};
        }
    }

    @Test
    public void startHandsTheActivityToUnityHelperAndSetsTheVmPolicy() throws Exception {
        // launch set a strict policy, yet after start the policy is LAX. UnityHelper's private
        // activity field, read by reflection, holds this activity.
        assertEquals(StrictMode.VmPolicy.LAX.toString(), StrictMode.getVmPolicy().toString());
        Field held = UnityHelper.class.getDeclaredField("activity");
        held.setAccessible(true);
        assertSame(activity, held.get(UnityHelper.getInstance()));
    }

    @Test
    public void reopeningIntentIsForwardedToFirebase() {
        Uri data = Uri.parse("game://open/level/4");
        // Delivers an intent to the running activity. Exactly one intent is expected to be
        // enqueued, with the RECEIVE action and the original extras and data kept.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data).putExtra("campaign", "winter"));
        assertEquals(1, MessageForwardingService.enqueuedIntents.size());
        Intent forwarded = MessageForwardingService.enqueuedIntents.get(0);
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("winter", forwarded.getStringExtra("campaign"));
        assertEquals(data, forwarded.getData());
    }

    @Test
    public void photoPermissionAnswerReachesUnity() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Three answers to request 132: granted sends true, denied sends false, and an empty
        // result array, as for an interrupted request, also sends false.
        activity.onRequestPermissionsResult(132, permissions, new int[]{GRANTED});
        activity.onRequestPermissionsResult(132, permissions, new int[]{DENIED});
        activity.onRequestPermissionsResult(132, permissions, new int[0]);
        assertEquals(Arrays.asList("MolaManager.PhotoRequestEnd true", "MolaManager.PhotoRequestEnd false",
                "MolaManager.PhotoRequestEnd false"), UnityPlayer.sentMessages);
    }

    @Test
    public void pickedPhotoPathReachesUnityUnlessCancelledOrUnresolved() {
        String[] photo = galleryPhoto();
        Uri content = Uri.parse(photo[0]);
        // Only two of the five results reach Unity: the MediaStore content URI resolves through
        // its _data column, and the file URI resolves to its path. The cancelled result sends
        // nothing. So do the unknown content authority and the game scheme, for which
        // getFilePathFromUri returns null.
        activity.onActivityResult(132, Activity.RESULT_OK, new Intent().setData(content));
        activity.onActivityResult(132, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        activity.onActivityResult(132, Activity.RESULT_CANCELED, new Intent().setData(content));
        activity.onActivityResult(132, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other.app/1")));
        activity.onActivityResult(132, Activity.RESULT_OK, new Intent().setData(Uri.parse("game://a/b")));
        assertEquals(Arrays.asList("MolaManager.SelectImage " + photo[1], "MolaManager.SelectImage /sdcard/a.png"),
                UnityPlayer.sentMessages);
    }

    @Test
    public void imageFromUnityIsSavedToThePictures() throws Exception {
        // The file is read whole and written to a new row. (byte) 0x89 reads back as -119 because
        // Java bytes are signed, and the MIME type comes from the .png name.
        handOverImage(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals(List.of("image/png [-119, 80, 78, 71]"), pictures());
        assertEquals(List.of(SAVED), UnityPlayer.sentMessages);
    }

    @Test
    public void unreadableImageIsReportedAsNotSaved() throws Exception {
        // Files.readAllBytes throws for the missing file before any insert, so SaveImage catches
        // it, reports false and leaves the pictures empty.
        UnityHelper.getInstance().SaveImageToGallery(new File(folder.getRoot(), "missing.png").getPath());
        assertEquals(List.of(NOT_SAVED), UnityPlayer.sentMessages);
        assertEquals(List.of(), pictures());
    }

    @Test
    public void refusedStoragePermissionShowsTheSettingsDialogAndTheToast() throws Exception {
        handOverImage(new byte[]{1});
        // Clears the handover's own callback so only the answers' callbacks are counted.
        UnityPlayer.sentMessages.clear();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A refusal for 9527 reports false and shows both the toast and PermissionDined's dialog.
        // The dialog's positive button starts the app-details settings screen for package:<this
        // package>.
        activity.onRequestPermissionsResult(9527, permissions, new int[]{DENIED});
        assertEquals(List.of(NOT_SAVED), UnityPlayer.sentMessages);
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // An empty result under code 123 is also reported as not saved.
        activity.onRequestPermissionsResult(123, permissions, new int[0]);
        assertEquals(Arrays.asList(NOT_SAVED, NOT_SAVED), UnityPlayer.sentMessages);
    }

    @Test
    public void grantedStoragePermissionSavesTheImage() throws Exception {
        handOverImage(new byte[]{1});
        UnityPlayer.sentMessages.clear();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both granted answers save, including the one under code 123. Three pictures means the
        // handover saved once before any answer, plus once per answer. No refusal dialog is shown.
        activity.onRequestPermissionsResult(123, permissions, new int[]{GRANTED});
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(9527, permissions, new int[]{GRANTED});
        assertEquals(Arrays.asList(SAVED, SAVED), UnityPlayer.sentMessages);
        assertEquals(3, pictures().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
