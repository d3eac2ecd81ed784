/*
 * Converts bitmaps into printer image commands and preloads header images into the session file
 * cache. renderBitmap lays an image out at a fixed width, and toRasterBytes or toBitImageBytes
 * then encodes it, chosen by the printer type setting (0 for raster, any other value for bit
 * image). loadImages fetches each header's image URL with Glide, converts it the same way and
 * stores the bytes in Session.instance.fileCache under that URL. It calls onFinished once every
 * header has succeeded, failed, been found already cached, or thrown.
 */
package app.print.receipt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.RequestFactory;
import app.prefs.PrinterSettings;
import app.printer2.PrinterCommands;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.response.ActivityItemHeader;

public class ImagePrintHelper {
    public ArrayList<ActivityItemHeader> headers;
    public Activity activity;
    public PrintCallback callback;
    /**
     * Counts headers that have completed in any way; onFinished fires when the count reaches
     * headers.size().
     */
    public int loadedCount;

    public ImagePrintHelper(ArrayList<ActivityItemHeader> headers, Activity activity, PrintCallback callback) {
        this.headers = headers;
        this.activity = activity;
        this.callback = callback;
    }

    public static Bitmap renderBitmap(Context context, Bitmap bitmap) {
        // lay the image out at the printable width of 322 dots
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_whish, null);
        ((ImageView) layout.findViewById(R.id.image)).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        layout.setLayoutParams(new ViewGroup.LayoutParams(322, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring without limits and then laying out at 322 wide fixes the width and lets the
        // image decide the height.
        layout.layout(0, 0, 322, layout.getMeasuredHeight());
        Bitmap finalBitmap = UiUtils.viewToBitmap(layout);
        Matrix matrixnuevo = new Matrix();
        return Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrixnuevo, true);
    }

    public static List<Byte> toRasterBytes(Bitmap bitmap) {
        List<Byte> bytes = new ArrayList<>();
        byte[] image;
        int stripesPerImage = 10;
        // The stripe count is the height divided by 10, rounded up: a 25-pixel image gives stripes
        // of 10, 10 and 5 rows, the last one shorter.
        for(int n=0;n<(int) Math.ceil(bitmap.getHeight()/(double) stripesPerImage);n++) {
            //cut bitmap into 10px slices
            Bitmap slice = Bitmap.createBitmap(bitmap, 0, n * stripesPerImage, bitmap.getWidth(), Math.min(stripesPerImage, bitmap.getHeight() - n * stripesPerImage));
            //convert to grey scale
            Bitmap greyscaleBitmap = Bitmap.createBitmap(slice.getWidth(), slice.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(greyscaleBitmap);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Zero saturation draws the slice in grey so the colour channels become equal, which
            // lets the test below read only one of them.
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(slice, 0, 0, paint);

            // Each row is padded to whole bytes: 322 pixels need 41 bytes, and the last of these
            // holds only 2 pixels.
            int bytesPerLine = (int) Math.ceil(greyscaleBitmap.getWidth()/8.0);
            int imageSize = bytesPerLine * greyscaleBitmap.getHeight();
            int imageDataSplitter = 5;
            image = new byte[imageSize];
            byte color = 0;
            int imagePos=0;
            int alphaPos = 0;

            int x = greyscaleBitmap.getWidth();
            int y = greyscaleBitmap.getHeight();
            int[] mPixels = new int[x * y];;
            greyscaleBitmap.getPixels(mPixels, 0, x, 0, 0, x, y);

            for (int h = 0; h < greyscaleBitmap.getHeight(); h++) {
                for (int w = 0; w< greyscaleBitmap.getWidth(); w++) {
                    // Masks bit 7 of the lowest colour byte. After greying it is set for light
                    // pixels (128 and above), which stay zero, while darker pixels set their bit,
                    // filled from the most significant bit down.
                    if((greyscaleBitmap.getPixel(w,h)&0x80)>0) {
                        alphaPos++;
                    } else {
                        color |= (byte) (Integer.valueOf((int) Math.pow(2, (7 - alphaPos))).byteValue());
                        alphaPos++;
                    }
                    // Forcing alphaPos to 8 at the end of a row flushes a partly filled byte, so
                    // every row starts on a new byte.
                    if(w==greyscaleBitmap.getWidth()-1) {
                        alphaPos=8;
                    }

                    if(alphaPos==8) {
                        image[imagePos] = color;
                        imagePos++;
                        color = 0;
                        alphaPos = 0;
                    }
                }
            }

            byte[] stripeData = new byte[imageSize + imageDataSplitter];
            stripeData[0] = 0x1B;
            stripeData[1] = 0x58;// 'X';
            stripeData[2] = 0x31;// '1';
            // The header carries the row width in bytes and the stripe height; each fits in one
            // byte only while the width stays at or under 2040 pixels and stripes are at most 10
            // rows.
            stripeData[3] = Integer.valueOf((int) Math.ceil(greyscaleBitmap.getWidth()/8.0)).byteValue();
            stripeData[4] = Integer.valueOf(greyscaleBitmap.getHeight()).byteValue();

            for(int bit=0;bit<image.length;bit++) {
                stripeData[imageDataSplitter+bit] = image[bit];
            }

            for(int n_2=0;n_2<stripeData.length;n_2++) {
                bytes.add(stripeData[n_2]);
            }
        }
        byte[] newLine = RequestFactory.printerText(
            "\n",
            PrinterCommands.fontSizeCode("small"),
            (byte) 0x01,
            (byte) 0x1a,
            (byte) 0x0,
            true,
            true,
            false
        );
        for(int i = 0; i < newLine.length; i++) {
            bytes.add(newLine[i]);
        }
        return bytes;
    }

    public static List<Byte> toBitImageBytes(Bitmap bitmap) {
        List<Byte> bts = new ArrayList<>();
        byte[] PREFIX = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x1b, 0x25, 0x1b, 0x33, 0x00};
        for (int i = 0; i < PREFIX.length; i++) {
            bts.add(PREFIX[i]);
        }
        // one byte holds 8 vertical dots of a column
        byte[] temp = new byte[((bitmap.getHeight() - 1) / 8 + 1) * bitmap.getWidth()];
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int z = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = pixels[y * bitmap.getWidth() + x];
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);
                // Standard luminance weights; pixels darker than 140 on the 0 to 255 scale print
                // as dots.
                int black = (int)(0.299 * R + 0.587 * G + 0.114 * B);
                if (black < 140) {
                    // z counts rows just as y does, so z / 8 picks the 8-row band and y % 8 picks
                    // the bit, with the band's top row in the most significant bit.
                    temp[z / 8 * bitmap.getWidth() + x] |= (byte) (0x80 >> (byte) (y % 8));
                }
            }
            z++;
        }
        // lines of 322 dots, 3 bytes (24 dots) per column: 966 bytes per line
        byte[] output = new byte[temp.length + 1932];

        Arrays.fill(output, (byte) 0);
        // pos and count start below zero so that index 0 moves them to the first line and first
        // band. Each 966-byte line interleaves three consecutive 322-byte bands column by column.
        // Example: temp[322], the first column of the second band, lands at output[1], and
        // temp[966] starts the next line at output[966]. This relies on the bitmap being 322 wide.
        int pos = -966;
        int count = -1;
        for (int i = 0; i < temp.length; i++) {
            int placeInBlock = (i % 322);
            if (placeInBlock == 0) count++;
            if ((i % 966) == 0) {
                pos += 966;
                count = 0;
            }

            output[ pos + (placeInBlock * 3 + count) ] = temp[i];
        }

        // The output is cut into 966-byte lines, each wrapped in a five-byte header and ended with
        // carriage return and line feed. Bytes after the last full line are not sent, and the 1932
        // padding bytes ensure the last, possibly partial, group of bands still falls inside a
        // full line.
        byte[] lineData = new byte[966];
        int linePos = 0;
        for (int i = 0; i < output.length; i++) {
            lineData[linePos] = output[i];
            linePos++;
            if (linePos == 966) {
                byte[] newLine = new byte[5 + lineData.length + 2]; // command header, line data, line separator
                Arrays.fill(newLine, (byte) 0);
                newLine[0] = 0x1B; // 27
                newLine[1] = 0X2A; // 42
                newLine[2] = 33;
                // At 3 bytes per column a 966-byte line holds 322 columns, matching 66 + 1 × 256
                // in these two bytes.
                newLine[3] = 66;
                newLine[4] = 1;
                System.arraycopy(lineData, 0, newLine, 5, lineData.length);
                // line separator
                newLine[newLine.length - 2] = 13;
                newLine[newLine.length - 1] = 10;
                // refresh and clear it
                lineData = new byte[966];
                linePos = 0; // go to 0
                for(int i_3 = 0; i_3 < newLine.length; i_3++) {
                    bts.add(newLine[i_3]);
                }
            }
        }
        return bts;
    }

    /**
     * Starts one load per header and returns at once; completion arrives through
     * callback.onFinished, which runs immediately for an empty list.
     */
    public void loadImages() {
        if (headers.isEmpty()) {
            callback.onFinished();
        } else {
            for (int i = 0; i < headers.size(); i++) {
                String url = headers.get(i).getValue();
                try {
                    // onStart is called once for each header, before its cache check.
                    callback.onStart();
                    // A URL already in the cache is not fetched again, so bytes from an earlier
                    // load are reused.
                    if (!Session.instance.fileCache.containsKey(url)) {
                        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                List<Byte> data;
                                if (PrinterSettings.instance.getPrinterType() == 0) {
                                    data = toRasterBytes(renderBitmap(activity, resource));
                                } else {
                                    data = toBitImageBytes(renderBitmap(activity, resource));
                                }
                                byte[] rasterImage = new byte[data.size()];
                                for (int k = 0; k < data.size(); k++) {
                                    rasterImage[k] = data.get(k);
                                }
                                // Stored under the URL, the key that printHeader's image case
                                // looks up.
                                Session.instance.fileCache.put(url, rasterImage);
                                loadedCount++;
                                if (loadedCount == headers.size()) {
                                    callback.onFinished();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed download still counts toward completion, so onFinished
                                // fires with that image missing, and its header is later left out
                                // of the printout.
                                loadedCount++;
                                if (loadedCount == headers.size()) {
                                    callback.onFinished();
                                }
                            }

                            // Clearing does not count toward completion.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    } else {
                        loadedCount++;
                        if (loadedCount == headers.size()) {
                            callback.onFinished();
                        }
                    }
                } catch (Exception e) {
                    // An exception while starting a load also counts that header as done.
                    e.printStackTrace();
                    loadedCount++;
                    if (loadedCount == headers.size()) {
                        callback.onFinished();
                    }
                }
            }
        }

    }

    /**
     * onStart fires as each header's load begins, and onFinished fires when every header has been
     * accounted for.
     */
    public interface PrintCallback {
        void onStart();
        void onFinished();
    }
}
