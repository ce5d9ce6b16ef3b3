/*
 * Turns image files and bitmaps into data URIs for web pages, and looks up thumbnails.
 * encodePhotoToBase64 chains the steps: it decodes the file downsampled to fit a width and height
 * and reads the EXIF orientation. It rotates if needed, then JPEG-compresses and Base64-encodes at
 * full quality, and recycles the bitmap. Thumbnails come from the media store by matching the file
 * path.
 */
package com.brivenix.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Base64;

import com.brivenix.framework.basiclibrary.log.JLog;
import com.brivenix.model.entity.methodparam.PhotoOptions;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <b>功能描述：</b>位图工具<br />
 */
public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * 功能描述：从本地获取位图的缩略图<br />
     */
    public static Bitmap getImageThumbnail(Context applicationContext, String urlpath) {
        Bitmap bitmap = null;
        // 通过URI在媒体库中查询图片ID
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String where = MediaStore.Images.Media.DATA + " = ?";
        ContentResolver contentResolver = applicationContext.getContentResolver();
        // Looks up the media-store row whose DATA column equals the given path, to get its image
        // id.
        Cursor cursor =
                contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        proj, where, new String[] {String.valueOf(urlpath)}, null);
        // No cursor or no match returns null; if the first row cannot be read, the id stays 0.
        if (cursor != null && cursor.getCount() != 0) {
            int imageId = 0;
            if (cursor.moveToFirst()) {
                imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            }
            cursor.close();
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inDither = false;
            // RGB_565 stores two bytes per pixel, half of ARGB_8888, lowering thumbnail memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, options);
        }
        return bitmap;
    }


    /**
     * 描述：将原始图片转成HTML支持的DataURI数据<br />
     */
    public static String toBase64DataUri(Bitmap decodedBitmap, int compressLevel) {
        // A null bitmap yields an empty string, not null.
        String dataUri = "";
        if (decodedBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // compressLevel is the JPEG quality from 0 to 100; the type label below is fixed to
            // jpg to match.
            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, baos);
            String type = "jpg";
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String byteAry = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            dataUri = "data:image/" + type + ";base64," + byteAry;
        }
        return dataUri;
    }


    public static String toBase64DataUri(Bitmap decodedBitmap) {
        return toBase64DataUri(decodedBitmap, 100);
    }

    /**
     * 功能描述：将图片解码成位图，并且指定宽高<br />
     */
    public static Bitmap decodeScaledBitmap(String filePath, int maxWidth, int maxHeight) {
        // A zero or negative bound returns null without reading the file.
        if (maxWidth > 0 && maxHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            JLog.d("scaleBitmap ", "outWidth " + options.outWidth + ",  outHeight "
                    + options.outHeight);
            float sx = options.outWidth / (float) maxWidth;
            float sy = options.outHeight / (float) maxHeight;
            // The larger ratio wins so both sides fit. Example: 4000x3000 into 1000x1000 gives sx
            // 4, sy 3, scale 4 and inSampleSize 4, about 1000x750. BitmapFactory rounds
            // inSampleSize down to a power of two, so a scale of 2.5 ceils to 3 yet decodes at
            // half size, which can exceed the bounds.
            float scale = sx > sy ? sx : sy;
            Bitmap sbitmap = null;
            if (scale > 1) {
                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) Math.ceil(scale);
                JLog.d("scaleBitmap ", "options.inSampleSize " + options.inSampleSize);
                sbitmap = BitmapFactory.decodeFile(filePath, options);
            } else {
                // An image already within bounds is decoded at full size.
                sbitmap = BitmapFactory.decodeFile(filePath);
            }
            return sbitmap;
        } else {
            return null;
        }
    }

    /**
     * 描述：获取图片的实际的角度<br />
     */
    public static int getExifRotation(String path) {

        int rotate = 0;
        try {
            // 使用ExifInterface来解析图片，以获得图片的旋转角度
            ExifInterface exif = new ExifInterface(path);
            // 后面的参数很明显是默认值，表示没有旋转
            int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation values map to degrees; normal, mirrored or unknown
            // orientations, and unreadable files, give 0.
            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 功能描述：位图旋转变换<br />
     */
    public static Bitmap rotateBitmap(int angle2, Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle2);
        Logger.t(TAG).d("angle2=" + angle2);
        // createBitmap builds a new bitmap with the rotation applied; filter true smooths the
        // rotated pixels.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * 功能描述：将选择的图片位图编码压缩输出base64位编码方式<br />
     */
    public static String encodePhotoToBase64(Context context, PhotoOptions options,
            String imagePath) throws IOException {
        Bitmap decodedBitmap =
                decodeScaledBitmap(imagePath, options.getWidth(), options.getHeight());
        int ro = getExifRotation(imagePath);
        // Rotation is skipped when decoding failed, so a null bitmap reaches toBase64DataUri and
        // produces an empty string.
        if (ro != 0 && decodedBitmap != null) {
            decodedBitmap = rotateBitmap(ro, decodedBitmap);
        }
        String dataUri = toBase64DataUri(decodedBitmap);
        // The pixels are freed only after they have been encoded.
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
        }
        return dataUri;
    }
}
