/*
 * Wraps Glide requests for the app's image views: a plain load, a crop with all corners or chosen
 * corners rounded, and a circle crop. Each call starts a new request into the view, which replaces
 * any earlier request for that view.
 */
package app.core

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Loads images into views through Glide. The model is a URL, a drawable resource id or a Drawable. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context?, model: Any?, imageView: ImageView) {
        // A null context falls back to the image view's own context.
        Glide.with(context ?: imageView.context).load(model).into(imageView)
    }

    /** Cropped to the view, with every corner rounded by radius pixels. */
    @JvmStatic
    fun load(context: Context, model: Any?, imageView: ImageView, radius: Int) {
        // Glide's RoundedCorners rejects a radius of 0, so 0 or less is raised to 1 pixel.
        Glide.with(context).load(model).transform(CenterCrop(), RoundedCorners(maxOf(radius, 1))).into(imageView)
    }

    /** Cropped to the view, with the chosen corners rounded by radius pixels. */
    @JvmStatic
    fun loadImage(
        imageView: ImageView, model: Any?, radius: Int,
        topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean
    ) {
        // An off corner gets radius 0, which leaves it square.
        fun r(on: Boolean) = if (on) radius.toFloat() else 0f
        Glide.with(imageView).load(model)
            .transform(CenterCrop(), GranularRoundedCorners(r(topLeft), r(topRight), r(bottomRight), r(bottomLeft)))
            .into(imageView)
    }

    /** A round avatar. */
    @JvmStatic
    fun loadAvatar(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
