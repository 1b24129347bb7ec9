/*
 * Lets a user pick a gallery image, crop it to a square and upload the result as the avatar.
 * pickImage launches the picker with request code 1001, and the caller must forward its activity
 * results to onActivityResult. On 1001 that method starts a square crop into a file under
 * AppConfig.appDir. On 6709 it decodes that file, hands the bitmap to AppDataManager and returns
 * it. The static imageUri carries the crop destination from the first step to the second, so the
 * pick must come before the crop result.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;
import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.util.AppUtils;

import java.io.File;

public class AvatarPicker {
    /**
     * Crop destination written in the 1001 branch and read in the 6709 branch; while it is still
     * null, a crop result is dropped.
     */
    static Uri imageUri;

    public static void pickImage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Launch failures, such as no activity answering ACTION_PICK, are only logged, so the
            // user sees no message.
            activity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a bitmap only for a successful crop result, and it is null if BitmapFactory cannot
     * decode the file; a pick result, any other request code, a cancel or a failure returns null.
     */
    public static Bitmap onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked from the gallery
            case 1001:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Uri imageUri2 = data.getData();
                        imageUri = Uri.fromFile(createAvatarFile());
                        // The picked image is cropped into the fixed head.jpg path; any exception
                        // while preparing or starting the crop shows the failure toast instead.
                        Crop.of(imageUri2, imageUri).asSquare().start(activity);
                    } catch (Throwable throwable) {
                        AppUtils.showToastRes(activity, R.string.modify_avatar_failed);
                    }
                }
                break;
            // cropped image ready
            case 6709:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        // With no destination from the pick step there is nothing to decode, so
                        // this returns null without a toast.
                        if (imageUri == null) {
                            break;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                        // Upload is triggered before the bitmap is handed back to the caller.
                        uploadAvatar(bitmap);
                        return bitmap;
                    } catch (Throwable throwable) {
                        AppUtils.showToastRes(activity, R.string.modify_avatar_failed);
                    }
                } else {
                    // A cancelled crop or missing result data counts as a failure, unlike a
                    // cancelled pick in case 1001, which is silent.
                    AppUtils.showToastRes(activity, R.string.modify_avatar_failed);
                }
                break;
        }
        return null;
    }

    /**
     * Prepares appDir/head.jpg as the crop output. The app directory is created if absent; an
     * existing file is deleted, otherwise an empty file is created, creating parent directories
     * first if needed. Any exception yields null.
     */
    private static File createAvatarFile() {
        File file = null;
        try {
            if (!AppConfig.appDir.exists()) {
                AppConfig.appDir.mkdir();
            }
            String headPath = AppConfig.appDir + "/head.jpg";
            file = new File(headPath);
            if (file.exists())
                file.delete();
            else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } else
                    file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            file = null;
        }
        return file;
    }

    private static void uploadAvatar(final Bitmap mAvatar) {
        // No result or error comes back here; whatever the upload does is up to AppDataManager.
        AppDataManager.getInstance().uploadAvatar(mAvatar);
    }
}
