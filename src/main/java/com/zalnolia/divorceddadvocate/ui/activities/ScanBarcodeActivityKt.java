package com.zalnolia.divorceddadvocate.ui.activities;

public final class ScanBarcodeActivityKt {
    /**
     * Same value as the request code ScanBarcodeActivity uses for the camera permission.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
}
