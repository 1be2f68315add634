/*
 * Data binding adapters that let layout XML set bookmark images, installed-app names and icons,
 * dp-based sizes and padding, sp text sizes and a one- or two-color background. The image adapters
 * build a repository from the application context on each call. They load a stored favicon or
 * thumbnail file with Picasso when it exists, and otherwise fall back to a drawable supplied by
 * the repository. Each dp adapter uses the same conversion: the dp value times the display
 * density, plus 0.5, truncated to an Int, which rounds to the nearest pixel.
 */
package com.selvato.webnavigator.views.utils

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.selvato.webnavigator.R
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.models.repository.AppInfoRepository
import com.selvato.webnavigator.models.repository.BookmarkRepository
import com.selvato.webnavigator.views.controls.FolderBreadcrumb
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@BindingAdapter("itemMainImage", "imageType")
fun ImageView.setBindingItemMainImage(item: BookmarkItem, imageType: String)  {
    val app = context.applicationContext as Application
    val repository = BookmarkRepository(app)
    // Any imageType other than "icon" selects the thumbnail file.
    val imageFile = if (imageType == "icon") repository.getFaviconFile(item) else repository.getThumbnailFile(item)
    if (imageFile.exists()) {
        // Thumbnails get a border background, while favicons clear any background, including a
        // border left by an earlier binding of the same view.
        if (imageType != "icon") setBackgroundResource(R.drawable.border_item) else background = null
        try {
            // fit() scales the image to the view's measured size. Exceptions thrown here are
            // printed, and the view keeps its current content.
            Picasso.get().load(imageFile).fit().into(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        // Cleared so that a thumbnail border from an earlier binding does not frame the fallback
        // drawable.
        background = null
        setImageDrawable(repository.getItemDrawable(item))
    }
}

@BindingAdapter("itemSubImage")
fun ImageView.setBindingItemSubImage(item: BookmarkItem)  {
    val app = context.applicationContext as Application
    val repository = BookmarkRepository(app)
    // Unlike the main image, this uses only the favicon and leaves the background untouched.
    val iconFile = repository.getFaviconFile(item)
    if (iconFile.exists()) {
        try {
            Picasso.get().load(iconFile).fit().into(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        setImageDrawable(repository.getItemDrawable(item))
    }
}

@BindingAdapter("appName")
fun TextView.setBindingAppName(appPackageName: String) {
    val application = context.applicationContext as Application
    val repository = AppInfoRepository(application)
    text = repository.getAppName(appPackageName)
}
@BindingAdapter("appIcon")
fun ImageView.setBindingAppIcon(appPackageName: String) {
    // Clears the previous icon first, so a reused view shows nothing while the new icon loads.
    setImageDrawable(null)
    // Load the icon asynchronously, then set it on the main thread
    CoroutineScope(Dispatchers.Main).launch {
        // The repository lookup runs on the IO dispatcher. The outer coroutine is already on Main,
        // so the drawable is set on the main thread after await.
        val job = async(Dispatchers.IO) {
            val repository = AppInfoRepository(context.applicationContext as Application)
            repository.getAppIcon(appPackageName)
        }
        withContext(Dispatchers.Main){
            setImageDrawable(job.await())
        }
    }
}
@BindingAdapter("android:layout_height")
fun View.setBindingHeight(dpHeight: Int) {
    // convert the dp measure into pixels
    val scale: Float = context.applicationContext.resources.displayMetrics.density
    // Example: 48 dp at density 2.625 gives 126.0 + 0.5 = 126.5, which truncates to 126 px.
    val pixels = (dpHeight * scale + 0.5f).toInt()

    val params = layoutParams
    // Edits the existing layout params, so the view must already have layout params when this
    // runs. Setting them back lays the view out again.
    params.height = pixels
    layoutParams = params
}
@BindingAdapter("android:layout_height")
fun FolderBreadcrumb.setBindingHeight(dpHeight: Int) {
    // convert the dp measure into pixels
    val scale: Float = context.applicationContext.resources.displayMetrics.density
    val pixels = (dpHeight * scale + 0.5f).toInt()

    // The breadcrumb takes the converted pixel height through its own setLayoutHeight rather than
    // through layout params.
    setLayoutHeight(pixels)
}
@BindingAdapter("padding")
fun View.setBindingPadding(dpSize: Int) {
    // convert the dp measure into pixels
    val scalePadding: Float = context.applicationContext.resources.displayMetrics.density
    val padding = (dpSize * scalePadding + 0.5f).toInt()

    // Applies the same value to all four sides, replacing any earlier padding.
    setPadding(padding, padding, padding, padding)
}
@BindingAdapter("paddingVertical")
fun View.setBindingPaddingVertical(dpSize: Int) {
    // convert the dp measure into pixels
    val scalePadding: Float = context.applicationContext.resources.displayMetrics.density
    val padding = (dpSize * scalePadding + 0.5f).toInt()

    // Keeps the current left and right padding and replaces only the top and bottom.
    setPadding(paddingLeft, padding, paddingRight, padding)
}
@BindingAdapter("android:layout_width")
fun View.setBindingWidth(dpWidth: Int) {
    // convert the dp measure into pixels
    val scale: Float = context.applicationContext.resources.displayMetrics.density
    val pixels = (dpWidth * scale + 0.5f).toInt()

    val params = layoutParams
    params.width = pixels
}
@BindingAdapter("android:textSize")
fun TextView.setBindingTextSize(size: Int) {
    // The Int is read as scaled pixels, so it follows the user's font scale, unlike the dp
    // adapters.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
}
@BindingAdapter("android:textSize")
fun FolderBreadcrumb.setBindingTextSize(size: Int) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
}

@BindingAdapter("use_gradation", "first_color", "second_color")
fun View.setBindingGradationColor(useGradation: Boolean, color1: Int, color2: Int) {
    if (useGradation) {
        val colors: IntArray = intArrayOf(color1, color2)
        // The gradient runs from color1 at the top to color2 at the bottom. In the else branch
        // color2 is ignored and color1 fills the view.
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    } else {
        setBackgroundColor(color1)
    }
}
