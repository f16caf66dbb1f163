/*
 * The Unity player activity hands itself to UnityHelper as the context, forwards each new intent
 * to Firebase's MessageForwardingService, and turns permission and image-pick results into
 * UnitySendMessage calls. Request code 132 is used both for a permission answer and for the
 * image-pick result. Codes 9527 and 123 both lead to UnityHelper.SaveImage when storage access is
 * granted, and otherwise to a "false" OnPhotoSaveCallback plus a toast.
 */
package com.unity3d.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.firebase.messaging.MessageForwardingService;
import com.mavericks.molasdk.UnityHelper;

public class LocalActivity extends UnityPlayerActivity {

    private static final String TAG = "LocalActivity";
    private int requestMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so UnityHelper receives a fully created activity.
        UnityHelper.getInstance().SetContext(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Installs a VmPolicy with no detections set, which replaces whatever VM policy was in
            // force for the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The action is set to the C2DM RECEIVE action, and the extras and data are copied, so the
        // service handles the intent as a received message.
        Intent forwarded = new Intent(this, MessageForwardingService.class);
        forwarded.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwarded.putExtras(intent);
        forwarded.setData(intent.getData());

        MessageForwardingService.enqueueWork(this, forwarded);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as when the dialog is cancelled, is reported as "false"
        // just like a denial.
        if(requestCode == 132) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("MolaManager", "PhotoRequestEnd", "true");
            } else {
                //User has denied from permission dialog
                UnityPlayer.UnitySendMessage("MolaManager", "PhotoRequestEnd", "false");
            }
        }

        // This request code re-checks WRITE_EXTERNAL_STORAGE directly instead of reading
        // grantResults.
        if (requestCode == 9527 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For example, if storage permission is missing, PermissionDined runs first and then
            // the failure branch sends "false" and shows the toast.
            boolean havePermission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!havePermission) {
                UnityHelper.PermissionDined(this);
            }
            if (havePermission) {
                UnityHelper.getInstance().SaveImage();
            } else {
                UnityPlayer.UnitySendMessage("UnityNativeInterface", "OnPhotoSaveCallback", "false");
                Toast.makeText(this, "Sorry，Image  save failed", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityHelper.getInstance().SaveImage();
            } else {
                UnityPlayer.UnitySendMessage("UnityNativeInterface", "OnPhotoSaveCallback", "false");
                Toast.makeText(this, "Sorry，Image  save failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a URI with no resolvable path, sends nothing to Unity.
        if(resultCode == RESULT_OK && requestCode == 132) {
            // The resolved file path itself is the message argument sent to Unity.
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                String path = UnityHelper.getFilePathFromUri(selectedImage);
                if (path != null) {
                    UnityPlayer.UnitySendMessage("MolaManager", "SelectImage", path);
                }
            }
        }
    }
}
