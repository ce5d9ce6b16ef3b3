/*
 * Turns an image file into JPEG bytes small enough to upload. getImage first reads only the image
 * size and picks an integer sample size so the image roughly fits 1080 wide or 1280 tall, then
 * decodes with it. compressImage lowers JPEG quality in steps of 5 until the output is under
 * maxSize kilobytes, and then recycles the bitmap. compressBitmap encodes an existing bitmap once
 * at quality 70.
 */
package com.brivenix.okhttp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    public static byte[] getImage(String srcPath, int maxSize) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();

//开始读入图片，此时把opts.inJustDecodeBounds 设回true了

        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
        // no pixels, so reading the size costs little.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;

        int h = newOpts.outHeight;

        float hh = 1280f;//这里设置高度为1280f

        float ww = 1080f;//这里设置宽度为1080f

//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

        int be = 1;//be=1表示不缩放

        // Landscape images are scaled by width and portrait images by height, rounding any
        // fraction up. For example, 4000x3000 gives 4000/1080 ≈ 3.70, truncated to 3 and bumped to
        // 4; 1000x3000 gives 3000/1280 ≈ 2.34, which becomes 3. An image within bounds keeps 1.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放

            Logger.i("fileupload------原始缩放比例 --------" + newOpts.outWidth / ww);
            be = (int) (newOpts.outWidth / ww);
            if (newOpts.outWidth / ww > be) {
                be = be + 1;
            }
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放

            Logger.i("fileupload------原始缩放比例 --------" + newOpts.outHeight / hh);
            be = (int) (newOpts.outHeight / hh);
            if (newOpts.outHeight / hh > be) {
                be = be + 1;
            }
        }

        if (be <= 0) be = 1;

        // The sample size divides each dimension when the pixels are decoded below, so 4 turns
        // 4000x3000 into about 1000x750.
        newOpts.inSampleSize = be;//设置缩放比例

        Logger.i("fileupload------设置缩放比例 --------" + newOpts.inSampleSize);
//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了


        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return compressImage(bitmap, maxSize);//压缩好比例大小后再进行质量压缩

    }

    private static byte[] compressImage(Bitmap image, int maxSize) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        int length = baos.size() / 1024;

        Logger.t("BM").d("图片质量压缩前的大小为：%s kb", length);

        // Each pass re-encodes the whole bitmap at 5 points lower quality: 100, 95, 90 and so on.
        // Sizes use integer kilobytes, so with maxSize 200 the loop stops once the output is below
        // 204800 bytes.
        while (baos.toByteArray().length / 1024 >= maxSize) {  //循环判断如果压缩后图片是否大于maxSize kb,大于继续压缩

            Logger.i("fileupload------ByteArray--------" + baos.toByteArray().length / 1024);
            baos.reset();//重置baos即清空baos

//first参数 ：图片格式

//second参数: 图片质量，100为最高，0为最差

//third参数：保存压缩后的数据的流

            options = options - 5;

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

            Logger.i("fileupload------压缩质量--------" + options);

        }

        // The bytes are copied out before the bitmap is recycled, so the returned array does not
        // depend on the bitmap.
        byte[] bytes = baos.toByteArray();

//释放bitmap

        if (!image.isRecycled()) {

            image.recycle();

        }

        length = baos.toByteArray().length / 1024;

        Logger.t("BM").d("图片质量压缩后的大小为：%s kb", length);

        return bytes;

    }

    /**
     * 压缩图片质量并转化为byte[]
     *
     * @param bitmap 图片
     * @return 当处理后图片为null时，返回null
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        // A null bitmap gives null instead of an empty array.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }
}
