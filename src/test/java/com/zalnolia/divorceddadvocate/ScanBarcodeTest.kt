/*
 * Tests the barcode scanner that fills the Track Now item number without a camera. The test grants
 * or withholds the camera permission and opens the scanner from the intent Track Now started for a
 * result. It then feeds barcode detections straight into the processor the scanner set on its
 * detector, found by reflection from the preview's surface callbacks. When the scanner finishes,
 * its result code and intent are handed to Track Now through callOnActivityResult, as the system
 * would do. The tests check the filled field, its error and any dialogs, and that no track request
 * goes out before the track button is tapped.
 */
package com.zalnolia.divorceddadvocate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.SparseArray
import android.view.SurfaceView
import android.widget.EditText
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.zalnolia.divorceddadvocate.ui.activities.ScanBarcodeActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Modifier

/**
 * J40: the barcode scan into the Track Now item number. The camera and the detector are a device:
 * the test hands detections to the processor the scanner set on its detector.
 */
@RunWith(RobolectricTestRunner::class)
class ScanBarcodeTest : ServerTest() {

    /**
     * Robolectric's shadow application grants CAMERA so the scanner's permission check passes. The
     * permission test leaves this out to see the request.
     */
    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /** Taps "Scan barcode" on Track Now and returns the scanner intent it starts for a result. */
    private fun TrackNowActivity.scan(): IntentForResult {
        click(this, R.id.scanTV)
        // nextStartedActivityForResult gives both the intent and the request code, and answer()
        // needs the request code later to deliver the result.
        return shadowOf(this).nextStartedActivityForResult
            .also { assertEquals(ScanBarcodeActivity::class.java.name, it.intent.component!!.className) }
    }

    /**
     * setup() takes the scanner through create, start and resume before it is returned.
     */
    private fun scanner(intent: Intent): ScanBarcodeActivity =
        Robolectric.buildActivity(ScanBarcodeActivity::class.java, intent).setup().get()

    /** The processor the scanner set on its detector, reached from the preview's surface callback. */
    @Suppress("UNCHECKED_CAST")
    private fun processorOf(scan: ScanBarcodeActivity): Detector.Processor<Barcode> {
        // The fake surface holder keeps the callbacks that the scanner added to its preview.
        val holder = shadowOf(scan.findViewById<SurfaceView>(R.id.caera_preview)).fakeSurfaceHolder
        // firstNotNullOf throws if no callback leads to a processor within the depth limit.
        return holder.callbacks.firstNotNullOf { reach(it, 4) } as Detector.Processor<Barcode>
    }

    /** The first Detector.Processor held within depth fields of from, through the vision library's objects. */
    private fun reach(from: Any, depth: Int): Any? {
        // Walks the class and every superclass, so inherited fields are searched too. Static and
        // primitive fields are skipped because they cannot hold the processor.
        for (type in generateSequence<Class<*>>(from.javaClass) { it.superclass }) for (field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
            field.isAccessible = true
            val value = field.get(from) ?: continue
            if (value is Detector.Processor<*>) return value
            // Only vision library objects are descended into, and depth falls by one at each
            // level. From processorOf's 4, fields are read on the callback and on up to four
            // vision objects beneath it.
            if (depth > 0 && value.javaClass.name.startsWith("com.google.android.gms.vision")) reach(value, depth - 1)?.let { return it }
        }
        return null
    }

    /** A frame in which the detector found barcodes with these raw values. */
    private fun detections(vararg values: String): Detector.Detections<Barcode> {
        val found = SparseArray<Barcode>()
        // The index i is each barcode's key, so the values keep their order. The raw value and the
        // display value are the same string.
        values.forEachIndexed { i, v -> found.put(i, Barcode().apply { rawValue = v; displayValue = v }) }
        // The final true marks the detector as operational.
        return Detector.Detections(found, Frame.Metadata(), true)
    }

    /** Hands the scanner's result to Track Now, as the system does when the scanner finishes. */
    private fun answer(track: TrackNowActivity, request: IntentForResult, scan: ScanBarcodeActivity) {
        // The scanner must already be finishing before its result code and intent are read.
        assertTrue(scan.isFinishing)
        shadowOf(track).callOnActivityResult(request.requestCode, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        settle()
    }

    @Test
    fun scannedBarcodeFillsTheItemNumber() {
        grantCamera()
        val track = start(TrackNowActivity::class.java)
        val request = track.scan()
        val scan = scanner(request.intent)
        // With two barcodes in one frame, only the first value reaches the field.
        processorOf(scan).receiveDetections(detections("123456", "234567"))
        answer(track, request, scan)

        val field = track.findViewById<EditText>(R.id.itemIdET)
        assertEquals("123456", field.text.toString())
        assertNull(field.error)
        // A scan only fills the field; the track request waits for the track button.
        assertFalse(server.requests().any { it.contains("track_now") })

        click(track, R.id.trackBtn)
        // Results appear only after the Continue dialog is confirmed.
        clickDialog("Continue")
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Chris, York"),
            texts(track.findViewById(R.id.fragment_container)))
    }

    @Test
    fun emptyFramesWrongLengthsAndBackAreHandled() {
        grantCamera()
        val track = start(TrackNowActivity::class.java)
        val request = track.scan()
        val scan = scanner(request.intent)
        // An empty frame is ignored and the scanner keeps running.
        processorOf(scan).receiveDetections(detections())
        assertFalse(scan.isFinishing)
        // A 13-digit value is still returned and written into the field, where the 6-digit rule
        // flags it.
        processorOf(scan).receiveDetections(detections("9780306406157"))
        answer(track, request, scan)
        val field = track.findViewById<EditText>(R.id.itemIdET)
        assertEquals("9780306406157", field.text.toString())
        assertEquals("Enter a 6-digit number.", field.error?.toString())

        val again = track.scan()
        val back = scanner(again.intent)
        // Backing out finishes the scanner with no barcode, and Track Now answers with the
        // invalid-barcode dialog.
        back.onBackPressed()
        answer(track, again, back)
        assertEquals(listOf("Invalid Barcode", "No valid barcode was read.", "Ok"), dialogTexts())
        assertFalse(server.requests().any { it.contains("track_now") })
    }

    @Test
    fun cameraPermissionIsAskedAndTheScanGoesOnOnceGranted() {
        val track = start(TrackNowActivity::class.java)
        val request = track.scan()
        val denied = scanner(request.intent)
        // Without the permission, the scanner asks for CAMERA alone under request code 100.
        val asked = shadowOf(denied).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // A denial shows a toast and leaves this scanner open.
        denied.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera permission is needed to scan.", ShadowToast.getTextOfLatestToast())
        assertFalse(denied.isFinishing)

        val first = scanner(request.intent)
        grantCamera()
        // A grant finishes this scanner and starts a new one with FLAG_ACTIVITY_FORWARD_RESULT, so
        // the new scanner's result goes to Track Now's original request.
        first.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(first.isFinishing)
        // The restarted scanner answers Track Now in place of the first one.
        val restarted = nextStarted(first)!!
        assertEquals(ScanBarcodeActivity::class.java.name, restarted.component!!.className)
        assertTrue(restarted.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        val scan = scanner(restarted)
        processorOf(scan).receiveDetections(detections("234567"))
        // The result code stays RESULT_CANCELED even after a detection, yet Track Now fills the
        // field, so the value is read from the result intent and not from the code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).resultCode)
        answer(track, request, scan)
        assertEquals("234567", track.findViewById<EditText>(R.id.itemIdET).text.toString())
    }
}
