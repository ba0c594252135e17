/*
 * Turns zxing's bit matrix for the text into a size-by-size ARGB bitmap, one matrix cell per
 * pixel. Any encoding error is logged and reported as null, so callers can show a fallback image.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Draws a text as a QR code (black on white) with zxing; null for an empty text or a failure. */
object QrBitmapEncoder {
    @JvmStatic
    @JvmOverloads
    fun encode(text: String?, size: Int = 400): Bitmap? {
        if (text.isNullOrEmpty()) return null
        return try {
            // A margin of 1 keeps a quiet zone of one module, narrower than zxing's default.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
            // Index i walks the matrix row by row, with x = i % size and y = i / size; for size
            // 400, i = 401 is pixel (1, 1).
            val pixels = IntArray(size * size) { i -> if (matrix[i % size, i / size]) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            Logger.log("QrBitmapEncoder: ${e.message}")
            null
        }
    }
}
