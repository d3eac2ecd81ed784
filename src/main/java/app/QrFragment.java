/*
 * Turns camera frames into one server request per scanned QR code and hands the reply to the host.
 * Frames are decoded in the frame processor, and the first decoded text sets scanned and is posted
 * to the camera view, where sendCode builds the request from item's id and the code and runs it
 * asynchronously. onAttach finds the host and onCreate reads item before the view exists and
 * scanning starts. A success goes to the listener, while an error or failed response clears
 * scanned so frames are decoded again.
 */
package app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;
import com.garsator.android.network.bean.ResponseQR;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.QrResponseHolder;
import app.session.Session;
import money.whish.android.R;
import money.whish.android.request.RequestQR;
import money.whish.android.response.ResponseGeneral;

/**
 * Page of a "qr" menu item: the camera scans a QR code, the code is sent with the item id, and the
 * payment details the server answers with go to the listener.
 */
public class QrFragment extends BaseLocationFragment {

    /**
     * Host callback, taken in onAttach from the activity or else the parent fragment.
     */
    public QrListener listener;
    /**
     * Read from the "item" argument; its id goes into each request.
     */
    public ResponseGeneral item;
    public CameraView camera;
    /**
     * Set by the first decoded frame, so one code is sent at a time; a failed request clears it.
     */
    public volatile boolean scanned;

    public interface QrListener {
        void onQrResult(ResponseQR result, ResponseGeneral item);
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_qr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, so it wins when both it and the parent fragment implement
        // QrListener.
        if (context instanceof QrListener) {
            listener = (QrListener) context;
        } else if (getParentFragment() instanceof QrListener) {
            listener = (QrListener) getParentFragment();
        } else {
            throw new RuntimeException(context + " must implement QrListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = (ResponseGeneral) getArguments().getSerializable("item");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        camera = view.findViewById(R.id.camera);
        // Binding to the view's lifecycle opens and closes the camera along with the view.
        camera.setLifecycleOwner(getViewLifecycleOwner());
        camera.addFrameProcessor(new FrameProcessor() {
            @Override
            public void process(Frame frame) {
                // Skips frames while a code is pending and frames whose data is not a byte array,
                // since decode needs raw bytes.
                if (scanned || frame.getDataClass() != byte[].class) {
                    return;
                }
                final String code = decode(frame.<byte[]>getData(), frame.getSize().getWidth(), frame.getSize().getHeight());
                if (code != null) {
                    // Set before posting, so frames processed before the post runs stop at the
                    // check above.
                    scanned = true;
                    camera.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCode(code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads a QR code from the luminance plane of a camera frame; null when none is found.
     */
    public static String decode(byte[] data, int width, int height) {
        try {
            // The crop covers the whole frame, offset 0,0 with full width and height, without
            // mirroring; only the luminance bytes are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            // Any failure, including no code in the frame, becomes null, so the processor waits
            // for the next frame.
            return null;
        }
    }

    public final void sendCode(String code) {
        RequestQR request = new RequestQR();
        request.setId(item.getId());
        request.setQr(code);
        ApiTask task = new ApiTask(Session.instance.url + "sale/qr", true);
        task.setBody(request);
        // The double cast stores QrResponseHolder under the field's generic type and is unchecked
        // at compile time.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new QrResponseHolder();
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler<ResponseQR>(this) {
            @Override
            public void onSuccess(ResponseQR result) {
                if (listener != null) {
                    listener.onQrResult(result, item);
                }
            }

            @Override
            public void onError(ApiTask task, Exception ex) {
                super.onError(task, ex);
                // Clearing scanned after the base handling lets the next decoded frame send again;
                // after a success it stays set, so nothing more is sent.
                scanned = false;
            }

            @Override
            public void onRequestFailed(Response<ResponseQR> response) {
                super.onRequestFailed(response);
                scanned = false;
            }
        };
        task.executeAsync();
    }
}
