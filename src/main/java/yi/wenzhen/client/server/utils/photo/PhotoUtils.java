package yi.wenzhen.client.server.utils.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes or picks a picture, crops it and hands it back through the listener.
 * Request codes: 2 crop, 3 camera, 4 gallery. Screens that forward these to onActivityResult get
 * the cropped picture; screens that handle 3 and 4 themselves read the camera picture from
 * getTackPictureUri() and the picked one from the result data.
 */
public class PhotoUtils {

    private static final int CROP_PICTURE = 2;
    private static final int TAKE_PICTURE = 3;
    private static final int SELECT_PICTURE = 4;

    private OnPhotoResultListener mListener;
    private int mOutX;
    private int mOutY;
    private Uri mTackPictureUri;
    private Uri mCropUri;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }

    /**
     * Crops to a 200 x 200 square, as for a portrait.
     */
    public PhotoUtils(OnPhotoResultListener listener) {
        this(listener, 200, 200);
    }

    /**
     * The crop keeps the aspect ratio outX:outY and scales to outX x outY pixels.
     */
    public PhotoUtils(OnPhotoResultListener listener, int outX, int outY) {
        mListener = listener;
        mOutX = outX;
        mOutY = outY;
    }

    public void takePicture(Activity activity) {
        activity.startActivityForResult(getTakeIntent(activity), TAKE_PICTURE);
    }

    public void takePicture(Fragment fragment) {
        fragment.startActivityForResult(getTakeIntent(fragment.getActivity()), TAKE_PICTURE);
    }

    /**
     * Picks an image from the media store.
     */
    public void selectPicture(Activity activity) {
        activity.startActivityForResult(getPickIntent(), SELECT_PICTURE);
    }

    public void selectPicture(Fragment fragment) {
        fragment.startActivityForResult(getPickIntent(), SELECT_PICTURE);
    }

    /**
     * Picks an image through the document chooser (local files).
     */
    public void selectFromPicture(Activity activity) {
        activity.startActivityForResult(getContentIntent(), SELECT_PICTURE);
    }

    public void selectFromPicture(Fragment fragment) {
        fragment.startActivityForResult(getContentIntent(), SELECT_PICTURE);
    }

    /**
     * Where the camera writes the last picture taken.
     */
    public Uri getTackPictureUri() {
        return mTackPictureUri;
    }

    /**
     * 3 and 4 start the crop, 2 delivers the cropped picture. A result other than RESULT_OK calls
     * onPhotoCancel.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            mListener.onPhotoCancel();
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                startCrop(activity, mTackPictureUri);
                break;
            case SELECT_PICTURE:
                startCrop(activity, data.getData());
                break;
            case CROP_PICTURE:
                mListener.onPhotoResult(mCropUri);
                break;
        }
    }

    /**
     * The output is a new media store entry, so the camera app may write it and its file path can
     * be read back through the DATA column.
     */
    private Intent getTakeIntent(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mTackPictureUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTackPictureUri);
        return intent;
    }

    private Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private Intent getContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Crops into a file in the external cache. When no crop activity is installed, the picture is
     * handed back uncropped.
     */
    private void startCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            mListener.onPhotoResult(uri);
            return;
        }
        mCropUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mOutX);
        intent.putExtra("aspectY", mOutY);
        intent.putExtra("outputX", mOutX);
        intent.putExtra("outputY", mOutY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CROP_PICTURE);
    }
}
