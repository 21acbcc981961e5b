/*
 * Runs a portrait barcode scanner: the back camera previews onto a SurfaceView and its frames go
 * one at a time to a background thread for zxing decoding. openCamera is tried from
 * surfaceCreated, from onResume when a surface exists and from the permission result, and returns
 * early when already open or without permission. The camera closes on pause, when the surface goes
 * and once a code is found. Results come back through a main-thread handler, which either finishes
 * with the code or asks for the next frame.
 */
package com.velrivel.tknown.scanpackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.scanpackage.view.ViewfinderView;
import com.velrivel.tknown.title.BaseTitle;

import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scanner. Camera preview frames are decoded with zxing; the first code found goes back to
 * the caller (request 521) with result code RESULT_CODE and the text in the "CODE" extra. Without a
 * camera the screen still opens and only shows a toast.
 */
public class CaptureActivity extends TYBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int RESULT_CODE = 520;
    public static final String CODE = "CODE";
    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_CAMERA = 1;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean permissionRequested;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "扫一扫"));
        setContentView(R.layout.a_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes zxing spend more time per frame to find more codes; the same reader and
        // hints serve every frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread starts on every resume because onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        decodeThread.quit();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Clearing the holder keeps onResume and the permission result from opening the camera
        // without a surface.
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceHolder != null) {
            openCamera();
        }
    }

    /** Opens the back camera on the preview surface; any failure (no camera, in use) is caught. */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is asked for at most once per activity instance; after a refusal later
            // calls return quietly with no camera.
            if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return;
        }
        try {
            // Camera.open() returns null on devices without a back camera; the exception sends
            // that case into the same catch block as other failures, where the toast is shown.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The screen is portrait while the sensor is landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            viewfinderView.drawViewfinder();
            // setDisplayOrientation turns only the on-screen preview, not the frame bytes, hence
            // the rotated retry in decode. The one-shot callback delivers a single frame, and the
            // next is asked for only after it is decoded, so at most one frame is in flight.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.w(TAG, "camera not available", e);
            closeCamera();
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** One frame at a time: decoded on the decode thread, then the next frame is asked for. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The preview size is read here and captured for the decode thread along with the frame
        // bytes.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != null) {
                            handleDecode(code);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one YUV (NV21) frame of width x height and, when it holds a code, returns the code to
     * the caller. Returns whether a code was found.
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        String code = decode(data, width, height);
        if (code != null) {
            handleDecode(code);
        }
        return code != null;
    }

    /**
     * Reads the luminance plane as it is and, failing that, turned a quarter: held upright in a
     * portrait screen a barcode lies across the landscape frame.
     */
    private String decode(byte[] data, int width, int height) {
        String code = decodeLuminance(data, width, height);
        if (code == null) {
            // Only the luminance plane is rotated, a quarter turn clockwise: pixel (x, y) lands at
            // row x, column height-1-y of an image height wide. For a 4x2 frame, (0,0) goes to
            // index 0*2+2-0-1 = 1, row 0 column 1 of the 2x4 result.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[y * width + x];
                }
            }
            code = decodeLuminance(rotated, height, width);
        }
        return code;
    }

    private String decodeLuminance(byte[] data, int width, int height) {
        // The crop covers the whole buffer, unmirrored; only the first width*height bytes, the Y
        // plane of NV21, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // reset runs after every attempt, found or not, clearing the reader's per-decode
            // state.
            reader.reset();
        }
    }

    private void handleDecode(String code) {
        // The camera closes before finishing so no further frame is decoded or asked for; the code
        // goes back in the CODE extra under result code 520.
        closeCamera();
        Intent data = new Intent();
        data.putExtra(CODE, code);
        setResult(RESULT_CODE, data);
        finish();
    }
}
