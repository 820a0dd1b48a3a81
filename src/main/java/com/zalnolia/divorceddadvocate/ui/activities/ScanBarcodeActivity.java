/*
 * Scans barcodes with the camera and hands the first one found back in a result intent. onCreate
 * asks for the camera permission when it is missing, and otherwise calls cameraSource.
 * cameraSource builds a detector and camera, starts the camera once the preview surface exists and
 * stops it when the surface is destroyed. The detector's processor puts the first detected Barcode
 * into the result and finishes. The camera is only built from onCreate, so a permission granted
 * later makes the activity relaunch itself with the result forwarded, and onDestroy releases the
 * camera if one was built.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.utilities.UtilMethods;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public final class ScanBarcodeActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    /**
     * The request code ScanBarcodeActivity uses for the camera permission.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    /**
     * The surface that holds the camera feed to be scanned
     */
    SurfaceView surfaceView;

    /**
     * The camera built by cameraSource(), released with its detector in onDestroy
     */
    private CameraSource camera;

    /**
     * Builds a BarcodeDetector with default settings and wraps it in a CameraSource with autofocus
     * and a requested 1600 by 1024 preview. It keeps that camera in the field so onDestroy can
     * release it. It dereferences surfaceView, so it must run after onCreate has assigned that
     * view, and it starts nothing itself: the camera starts only from the surface callback.
     */
    private final void cameraSource() {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this)
                .build();

        final CameraSource cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1600, 1024)
                .build();
        camera = cameraSource;

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Not required
            }

            // The permission lint is suppressed because this code runs only after onCreate has
            // found CAMERA granted and called cameraSource. A failed start is logged and not
            // rethrown.
            @Override
            @SuppressLint("MissingPermission")
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    cameraSource.start(surfaceView.getHolder());
                } catch (IOException ioException) {
                    UtilMethods.INSTANCE.printStackTrace(ioException);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping on surface loss lets a later surfaceCreated start the same camera
                // again.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                // Not required
            }

            // Called with the detections from each processed frame. When several barcodes are
            // present, valueAt(0) takes the SparseArray entry with the lowest key. The Barcode is
            // parcelled into the result under "intent_barcode_number" before finish.
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcode = detections.getDetectedItems();
                if (barcode.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_barcode_number", barcode.valueAt(0));
                    ScanBarcodeActivity.this.setResult(RESULT_CANCELED, intent);
                    ScanBarcodeActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);

        surfaceView = findViewById(R.id.caera_preview);
        // A missing permission leaves the camera unbuilt until onRequestPermissionsResult reacts
        // to the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 100 is the camera permission request code
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            cameraSource();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // camera is still null when the permission was missing, because cameraSource never ran in
        // that instance.
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults counts as not granted, as does a denial, which only shows a
            // toast and leaves the screen open without a camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Restart so the camera is set up now that the permission is granted
                startActivity(Companion.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                // With FLAG_ACTIVITY_FORWARD_RESULT, the new instance's result goes to whoever
                // started this one, so finishing here does not lose the caller.
                finish();
            } else {
                Toast.makeText(
                        this,
                        getString(R.string.item_track_scan_no_permission_text), Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, ScanBarcodeActivity.class);
        }
    }
}
