/*
 * Gathers preview data for a web page. getImage attaches an off-screen WebView to the activity's
 * decor view and loads the URL; the thumbnail comes from onPageFinished and the favicon from
 * onReceivedIcon, each delivered through its own callback. Both handlers share the flags captured
 * in getImage, so whichever result arrives second detaches the view, while a delayed task stops,
 * detaches and destroys it in any case. getTitle fetches the page with Jsoup on the IO dispatcher
 * and returns its title.
 */
package com.selvato.webnavigator.models.repository

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup

class WebPageRepository {

    /**
     * Decodes the URL's stream straight into a bitmap; a malformed URL or network error is printed
     * and yields null, and BitmapFactory also gives null for data it cannot decode.
     */
    private fun downloadBmpFromURL(strUrl: String): Bitmap? {
        return try {
            val url = URL(strUrl)
            return BitmapFactory.decodeStream(url.openStream())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A WebView is added to the activity's window, and the favicon and thumbnail are
     * delivered through the callbacks.
     */
    fun getImage(activity: Activity, url: String, loadFaviconCallback: ((Bitmap?) -> Unit)?, loadThumbCallback: ((Bitmap) -> Unit)?) {
        val webViewContainer = activity.window.decorView as ViewGroup
        // Guards the thumbnail callback so it fires at most once, since onPageFinished can run
        // again, for example after a redirect.
        var doLoadThumbCallback = false
        // This flag and loadFavicon record which result has arrived, so the handler that finishes
        // second can detach the view.
        var loadThumbnail = false
        var loadFavicon = false
        val webView = WebView(activity.applicationContext).apply {
            setWillNotDraw(true)
            settings.run {
                cacheMode = WebSettings.LOAD_DEFAULT
                loadsImagesAutomatically = true
                javaScriptEnabled = true
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(wv: WebView?, url: String?) {
                    super.onPageFinished(wv, url)
                    // A page without a favicon never calls onReceivedIcon, so the view is let go
                    // five seconds after the page has finished, whatever has arrived by then.
                    this@apply.postDelayed({
                        this@apply.stopLoading()
                        webViewContainer.removeView(this@apply)
                        this@apply.destroy()
                    }, 5000)
                    try {  // Avoid crashes on OutOfMemoryError
                        // The bitmap is square, width by width, so it holds the top of the page as
                        // laid out at the view's width; RGB_565 uses two bytes per pixel.
                        val thumbnail = Bitmap.createBitmap(this@apply.width, this@apply.width, Bitmap.Config.RGB_565).also {
                            val canvas = Canvas(it)
                            this@apply.draw(canvas)
                        }
                        // Scale extracted thumbnail
                        val scale = 300f / thumbnail.width
                        val m = Matrix().apply {
                            postScale(scale, scale)
                        }
                        // Filtering smooths the downscale, and the full-size source is recycled
                        // once the scaled copy exists.
                        val newBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.width, thumbnail.width, m,
                            true)
                        thumbnail.recycle()

                        if(!doLoadThumbCallback) { // Do not call more than once
                            loadThumbCallback?.invoke(newBitmap)
                            doLoadThumbCallback = true
                        }
                        loadThumbnail = true
                        // When the favicon came first, the view is detached now rather than
                        // waiting for the delayed task.
                        if(loadFavicon && loadThumbnail) {
                            this@apply.stopLoading()
                            webViewContainer.removeView(this@apply)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            } // WebViewClient

            webChromeClient = object : WebChromeClient() {
                override fun onReceivedIcon(wv: WebView, icon: Bitmap?) {
                    super.onReceivedIcon(wv, icon)
                    try {
                        // The icon may be null and is passed on as it is; this has no once-only
                        // guard, so each call to onReceivedIcon reaches the callback.
                        loadFaviconCallback?.invoke(icon)
                        loadFavicon = true
                        if(loadFavicon && loadThumbnail) {
                            wv.stopLoading()
                            webViewContainer.removeView(wv)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            } // WebChromeClient
        } // WebView
        // Full width with a height of one pixel makes the page lay out at the window's width,
        // which sets the thumbnail's size.
        webViewContainer.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        webView.loadUrl(url)
    }

    /**
     * Any failure in the fetch or parse is printed, and the caller gets an empty string instead of
     * an exception.
     */
    suspend fun getTitle(url: String): String = withContext(Dispatchers.IO) {
            return@withContext try {
                val doc = Jsoup.connect(url).get()
                doc.title()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
    }
}
