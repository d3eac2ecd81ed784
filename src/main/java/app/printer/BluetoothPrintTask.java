/*
 * Prints a batch of receipts over a Bluetooth serial socket on a background thread, optionally
 * preceded by a logo image. doInBackground records the device as the connected printer, opens an
 * RFCOMM socket, and builds the logo's printer bytes once, keeping them in the static cachedRaster
 * until the configured printer type changes. renderLogo draws the logo from a layout, and
 * toRasterCommands (printer type 0) or toBitImageCommands (any other type) turns it into commands.
 * Each receipt from PrintData is then written in chunks after the optional logo and a header built
 * with ReceiptBuilder, and the task returns 0 or, on failure, a string resource id.
 */
package app.printer;

import app.util.RequestFactory;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bluetooth.BluetoothConnectTask;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.printer2.PrinterCommands;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.R;

public class BluetoothPrintTask extends AsyncTask {

    public BluetoothDevice device;
    public BluetoothSocket socket;
    public Context context;
    public PrintData data;
    /**
     * Shared by all tasks: the printer type that cachedRaster was built for, or -1 before the
     * first build.
     */
    public static int printerModel = -1;
    /**
     * Logo command bytes reused across tasks; rebuilt only when null or when the printer type
     * changes.
     */
    public static byte[] cachedRaster;

    public BluetoothPrintTask(BluetoothDevice device, PrintData data, Context context) {
        this.device = device;
        this.data = data;
        this.context = context;

    }

    /**
     * Lays the view out at a fixed width of 322 pixels with its natural height, the same width
     * toBitImageCommands slices by, then copies the drawn bitmap through an identity Matrix.
     */
    public static Bitmap renderLogo(Context context) {
        View logoView = LayoutInflater.from(context).inflate(R.layout.layout_whish, null);
        logoView.setLayoutParams(new ViewGroup.LayoutParams(322, ViewGroup.LayoutParams.WRAP_CONTENT));
        logoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = logoView.getMeasuredHeight();
        logoView.layout(0, 0, 322, measuredHeight);
        Bitmap bitmap = UiUtils.viewToBitmap(logoView);
        Matrix matrix = new Matrix();
        Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resized;
    }


    // For raster images (printerModel == 0)
    public final List<Byte> toRasterCommands(Bitmap bmpOriginal) {
        List<Byte> listcommands = new ArrayList<>();
        // Works in bands of 10 rows: a 25-pixel-tall image gives ceil(2.5) = 3 bands of 10, 10 and
        // 5 rows, each sent with its own 5-byte header.
        for (int y = 0, count_y = 0; y < (int) Math.ceil(bmpOriginal.getHeight() / 10.0); y++, count_y += 10) {
            Bitmap bmp = Bitmap.createBitmap(bmpOriginal, 0, count_y, bmpOriginal.getWidth(), Math.min(10, bmpOriginal.getHeight() - count_y));
            Bitmap monoBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix ma = new ColorMatrix();
            // Saturation 0 turns the band grey, so a pixel's colour channels are close to each
            // other and one channel's top bit is enough to tell light from dark.
            ma.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(ma));
            Canvas canvas = new Canvas(monoBmp);
            canvas.drawBitmap(bmp, 0, 0, paint);
            // Bytes per row, rounded up: a 322-pixel row needs ceil(40.25) = 41 bytes, and the
            // last of these holds only 2 pixels.
            int mWidth = (int) Math.ceil(monoBmp.getWidth() / 8.0);
            int mHeight = monoBmp.getHeight();
            byte[] rasterBytes = new byte[mWidth * mHeight];
            int[] pixels = new int[monoBmp.getWidth() * monoBmp.getHeight()];
            monoBmp.getPixels(pixels, 0, monoBmp.getWidth(), 0, 0, monoBmp.getWidth(), mHeight);
            int p = 0;
            int k = 0;
            byte multiplier = 0;
            for (int i = 0; i < mHeight; i++) {
                for (int j = 0; j < monoBmp.getWidth(); j++) {
                    // 0x80 is the top bit of the blue channel. When it is set, the pixel counts as
                    // light and its bit stays 0; otherwise bit 7 - p is set, so pixels fill each
                    // byte from the highest bit down.
                    if ((monoBmp.getPixel(j, i) & 0x80) > 0) {
                        p++;
                    } else {
                        // Adding distinct powers of two gives the same result as OR-ing them, so
                        // even though 2^7 becomes -128 as a byte, the wrapped sum still has the
                        // right bit pattern.
                        multiplier += Integer.valueOf((int) Math.pow(2, 7 - p)).byteValue();
                        p++;

                    }
                    // the last byte of each row is emitted even when it is incomplete
                    if (j == monoBmp.getWidth() - 1) {
                        // Forcing p to 8 flushes the partial byte and makes the next row start
                        // again at bit 7.
                        p = 8;
                    }
                    if (p == 8) {
                        rasterBytes[k] = multiplier;
                        k++;
                        multiplier = 0;
                        p = 0;
                    }
                }
            }

            byte[] bytes = new byte[rasterBytes.length + 5];

            // After the three fixed bytes, cmd[3] holds the bytes per row and cmd[4] the band's
            // row count; both are cast to byte, so values above 255 wrap.
            byte[] cmd = new byte[]{0x1b, 0x58, '1', 0, 0};
            cmd[3] = Integer.valueOf((int) Math.ceil(monoBmp.getWidth() / 8.0)).byteValue();
            cmd[4] = Integer.valueOf(mHeight).byteValue();

            System.arraycopy(cmd, 0, bytes, 0, cmd.length);
            System.arraycopy(rasterBytes, 0, bytes, cmd.length, rasterBytes.length);
            for (int i = 0; i < bytes.length; i++) {
                listcommands.add(bytes[i]);
            }
        }
        // A trailing text line follows the last band.
        byte[] pmResult = RequestFactory.printerText("\n", PrinterCommands.fontSizeCode("normal"), (byte) 1, (byte) 0x1a, (byte) 0, true, false, true);
        for (int i = 0; i < pmResult.length; i++) {
            listcommands.add(pmResult[i]);
        }
        return listcommands;
    }

    // For ESC/POS (printerModel != 0)
    public final List<Byte> toBitImageCommands(Bitmap bmp) {
        List<Byte> listcommands = new ArrayList<>();

        // these bytes indicate whitespace feed on paper.
        byte[] spaceCommand = new byte[]{0x0, 0, 0, 0, 0, 0, 0, 0, 0x1b, 0x25, 0x1b, 0x33, 00};

        for (int i = 0; i < spaceCommand.length; i = i + 1) {
            listcommands.add(spaceCommand[i]);
        }

        // Actual printing bytes start from here

        int numberofWidthbytesTotal = (int) Math.ceil(bmp.getWidth()); // Number of X bytes.

        // One byte covers 8 vertical dots, so the number of byte rows is ceil(height / 8). A
        // height of 20 gives (19 / 8) + 1 = 3, and with one byte per column, streamLength is width
        // * 3.
        int numberofHeightbytesTotal = (((bmp.getHeight() - 1) / 8) + 1);// Number of Y bytes.
        int streamLength = numberofWidthbytesTotal * numberofHeightbytesTotal;


        byte[] stream = new byte[streamLength];
        int[] intStream = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(intStream, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        // Pack each vertical set of 8 pixels into a single byte
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                int rValue = Color.red(intStream[i * bmp.getWidth() + j]);
                int gValue = Color.green(intStream[i * bmp.getWidth() + j]);
                int bValue = Color.blue(intStream[i * bmp.getWidth() + j]);

                // Uses the standard luma weights; below 140 counts as dark and prints. Pure red
                // (255, 0, 0) gives 76 and prints, while white gives 255 and stays blank.
                int brightness = (int) (0.299 * rValue + 0.587 * gValue + 0.114 * bValue);

                int binaryPixelValue = 0;
                // determine the base 2 pixel number.
                if (brightness < 140) { // cutoff can be adjusted.
                    binaryPixelValue = 1;
                }
                if (binaryPixelValue != 0) {
                    // Byte (i / 8) * width + j holds column j of the (i / 8)-th 8-dot row, with
                    // the top dot in bit 0x80: pixel row 10 sets bit 0x80 >> 2 = 0x20 in byte row
                    // 1.
                    stream[((i / 8) * bmp.getWidth()) + j] = (byte) (stream[((i / 8) * bmp.getWidth()) + j] |
                            (byte) ((byte) (0x80 >> (byte) (i - (i / 8) * 8))));
                }
            }
        }

        // Regroup the rows into slices of 322 columns with 3 bytes (24 dots) per column.
        byte[] imageArraySliceByPixel = new byte[streamLength + 1932];

        // Two extra 966-byte blocks of zeros (1932 = 2 * 966) follow the stream, where 966 = 322
        // columns * 3 bytes.
        Arrays.fill(imageArraySliceByPixel, (byte) 0);
        // Requires a 322-pixel-wide image. Each byte goes to slot i + column * 3 + k, where k (0
        // to 2) is its row's place in a group of three and i is the group's 966-byte base. Count 0
        // lands at 0, 1 at 3, 322 at 1, and 966 at 966 once k resets, so each column gets three
        // stacked 8-dot bytes, 24 dots in all.
        for (int i = -966, k = -1, count1 = 0; count1 < streamLength; count1++) {
            int column = count1 % 322;
            if (column == 0) {
                k++;// this is the row - vertically arranged 3 pixel columns
            }
            if ((count1 % 966) == 0) {
                i += 966;
                k = 0;
            }
            imageArraySliceByPixel[k + column * 3 + i] = stream[count1];
        }

        int p = 0;
        byte[] temp = new byte[966];
        // Now send these arrayslices to printer.
        for (int m = 0; m < imageArraySliceByPixel.length; ) {
            temp[p++] = imageArraySliceByPixel[m++];
            {
                if (p == temp.length) {
                    // send
                    byte[] sendbytes = new byte[temp.length + 7];
                    Arrays.fill(sendbytes, (byte) 0);
                    byte[] cmds = new byte[5];


                    cmds[0] = 0x1b; // ESC
                    cmds[1] = 0x2a; // *
                    cmds[2] = 0x21; // !
                    // nL + nH * 256 = 0x42 + 256 = 322 columns, matching the slice width.
                    cmds[3] = 0x42; // nL
                    cmds[4] = 0x01; // nH

                    System.arraycopy(cmds, 0, sendbytes, 0, cmds.length);
                    // copy textbytes
                    System.arraycopy(temp, 0, sendbytes, cmds.length, temp.length);
                    int length = sendbytes.length;
                    sendbytes[length - 2] = 0xD;
                    sendbytes[length - 1] = 0xA;

                    // Sending
                    for (int i = 0; i < sendbytes.length; i++) {
                        listcommands.add(sendbytes[i]);
                    }
                    p = 0;
                }
            }
        }
        byte[] cmds = new byte[]{0x1d, 'L', 0x1F, 0};
        for (int i = 0; i < cmds.length; i++) {
            listcommands.add(cmds[i]);
        }
        return listcommands;
    }

    /**
     * Returns 0 on success, or the no-printer string resource id when any step after connecting
     * throws, including a write to a socket that never connected.
     */
    @Override
    public Object doInBackground(Object[] objects) {
        Integer result = 0;
        // Saved before any connection attempt, so the device is recorded even when printing fails.
        PrinterSettings.instance.saveConnectedPrinter(device);
        try {
            this.socket = this.device.createRfcommSocketToServiceRecord(BluetoothConnectTask.SPP_UUID);
            this.socket.connect();
        } catch (IOException e) {
            // Fallback: close the half-made socket, then open channel 1 through reflection, since
            // createRfcommSocket is not part of the public BluetoothDevice API.
            try {
                if (this.socket != null) this.socket.close();
            } catch (IOException ignored) {
            }
            try {
                this.socket = (BluetoothSocket) this.device.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(this.device, new Object[]{Integer.valueOf(1)});
                this.socket.connect();
            } catch (Exception ignored) {
                // a failed connection surfaces when writing below
            }
        }
        try {
            // Rebuilds on first use, or when the saved printer type differs from the one the cache
            // was built for.
            if (cachedRaster == null || printerModel != PrinterSettings.instance.getPrinterType()) {
                printerModel = PrinterSettings.instance.getPrinterType();
                List<Byte> rawRasterCommands;
                if (printerModel == 0) {
                    rawRasterCommands = toRasterCommands(renderLogo(context));
                } else {
                    rawRasterCommands = toBitImageCommands(renderLogo(context));
                }

                cachedRaster = new byte[rawRasterCommands.size()];
                for (int i = 0; i < cachedRaster.length; i++) {
                    cachedRaster[i] = rawRasterCommands.get(i);
                }
            }

            // If both connection attempts failed, the socket is unconnected or null, and this
            // throws into the catch below.
            OutputStream opstream = this.socket.getOutputStream();
            List<byte[]> bytesList = this.data.getData();

            for (byte[] bytes : bytesList) {
                boolean printDefaultLogo = ServerConfig.instance.printLogo;

                // The logo goes out ahead of every receipt, but only when printLogo is on and the
                // printer type is not 0.
                if (printDefaultLogo && printerModel != 0) {
                    writeChunked(opstream, 0L, cachedRaster);
                }

                String w = Session.instance.storeAddress;


                // A fresh header for each receipt: the server name in the large size, then tva and
                // the contact number, the store name and address, then the account ID line. In
                // appendStyledLine the last flag feeds the isMargin slot of appendTextStyled.
                ReceiptBuilder builder = new ReceiptBuilder();

                builder.appendStyledLine(ServerConfig.instance.name, "large", false, true);
                builder.appendStyledLine(ServerConfig.instance.tva, null, false, false);
                builder.appendStyledLine(ServerConfig.instance.contactNumber, null, false, false);
                builder.newLine();
                builder.appendStyledLine(Session.instance.storeName, null, false, false);
                builder.appendStyledLine(Session.instance.storeAddress, null, false, false);
                builder.newLine();
                builder.appendTextStyled("Account ID: " + Session.instance.userId, PrinterCommands.fontSizeCode(null), (byte) 0, true, false, false);

                writeChunked(opstream, 0L, builder.buffer);

                writeChunked(opstream, 0L, bytes);
                try {
                    // Pause between receipts: 800 ms, or 2500 ms on printers of a type other than
                    // 0 when the logo is on. An interrupted sleep is printed and the loop goes on.
                    if (printerModel == 0) {
                        Thread.sleep(800);
                    } else {
                        Thread.sleep(printDefaultLogo ? 2500 : 800);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            byte[] pmResult = RequestFactory.printerText("\n", PrinterCommands.fontSizeCode(null), (byte) 0, (byte) 0x1a, (byte) 0, true, false, false);
            opstream.write(pmResult);

            opstream.flush();
            this.socket.close();
        } catch (Exception e) {
            result = R.string.no_printer_connected;
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, including after the close above; close errors are ignored.
                if (this.socket != null) this.socket.close();
            } catch (IOException ignored) {
            }
        }

        return result;
    }

    /**
     * Writes slices of at most 6168 bytes with a flush after each, so 13,000 bytes go out as 6168,
     * 6168 and 664. totalWriteCount is a local running sum of offsets, reset above 24672; it is
     * not returned and does not change what is written.
     */
    public final void writeChunked(OutputStream stream, long totalWriteCount, byte[] bytes) throws IOException {
        int writeCount;
        for (int offset = 0; offset < bytes.length; ) {
            writeCount = Math.min(bytes.length - offset, 6168);
            stream.write(bytes, offset, writeCount);
            offset += writeCount;
            totalWriteCount += offset;
            stream.flush();

            if (totalWriteCount > 24672) {
                totalWriteCount = 0;
            }
        }
    }
}
