/*
 * Loads an image file as a downsampled Bitmap and helps correct its orientation.
 * bitmapProfileImage decodes the file twice. A bounds-only pass feeds calculateInSampleSize, which
 * picks a power-of-two factor aimed at about 300x300, and the real decode then applies it.
 * getExifAngel maps the EXIF orientation tag to 0, 90, 180 or 270 degrees, which a caller can pass
 * to rotateImage.
 */
package com.jalbebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Profile image resizing and etc.
 * 
 */
public class ProfileImageUtil {


    /**
     * Returns null when the path does not exist or a FileNotFoundException is thrown.
     */
    public static Bitmap bitmapProfileImage(String srcImagePath) {
        File imgFile = new File(srcImagePath);
        Bitmap b = null;
        if(imgFile.exists()){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no
                // pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new FileInputStream(imgFile), null, options);
                int insSampleSize = calculateInSampleSize(options, 300, 300);
                // A fresh Options clears inJustDecodeBounds, so the second decode returns real
                // pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = insSampleSize;
                b = BitmapFactory.decodeStream(new FileInputStream(imgFile), null, options);
            } catch (FileNotFoundException e1) {

            }


        }
        return b;
    }

    /**
     * The result is 1 when the image already fits, otherwise the largest power of two that keeps
     * both halved sides at or above the request. Example with 1200x900 and 300x300: the halves are
     * 600 and 450. With a factor of 1 both stay at least 300, so it becomes 2. Then 600/2=300
     * passes but 450/2=225 fails, so 2 is returned and decoding gives 600x450.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // Double inSampleSize while the halved dimensions divided by it
            // still stay larger than or equal to the requested height and width.
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int getExifAngel(String srcImagePath) {
        ExifInterface exif;
        // Returns 0 when no rotation applies or reading fails.
        int exifAngel = 1;
        try {
            exif = new ExifInterface(srcImagePath);
            // A missing orientation tag yields 0, which matches no branch and falls through to
            // return 0.
            exifAngel = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            if (exifAngel == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            else if (exifAngel == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            else if (exifAngel == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }

        }
        catch (IOException e) {

        }
        return 0;
    }

    /**
     * If createBitmap produces a new object, the input bitmap is recycled and must not be used
     * afterward. A null input returns null.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int angle) {
        Bitmap rotateImage = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        if (bitmap != null) {
            rotateImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotateImage != bitmap) {
                bitmap.recycle();
            }

        }
        return rotateImage;
    }
}
