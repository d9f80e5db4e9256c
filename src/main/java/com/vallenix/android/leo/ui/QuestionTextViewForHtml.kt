/*
 * Renders question HTML into this text view, turning img tags and image-class span tags into
 * placeholder spans whose drawables get their bitmaps later. render parses the HTML with an
 * HtmlSpanner whose handlers create an empty LevelListDrawable per image, record it in
 * urlDrawableMap under its URL, and call getBitmap to start a background task. Each task checks
 * the local caches first. On a miss it downloads the image, marking the URL in urlMap so that
 * parallel tasks for the same URL wait instead of downloading it again. On the main thread the
 * task then scales the bitmap, crops it where needed, and installs it into every drawable recorded
 * for that URL. A result is dropped unless its token still equals questionId, so rendering another
 * question discards late images.
 */
package com.vallenix.android.leo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LevelListDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.constant.ServerConfig
import com.vallenix.android.leo.datasource.QuestionImageCache
import com.vallenix.android.leo.image.SvgImageRequest
import com.vallenix.android.leo.image.WebImageRequest
import com.vallenix.android.leo.span.WeakDrawableSpan
import com.vallenix.android.leo.utils.HtmlUtils
import com.vallenix.android.solar.common.cache.AppBitmapCache
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.exception.ApiException
import com.vallenix.android.solarcommon.exception.RequestAbortedException
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.StringUtils
import java.net.URLEncoder
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.regex.Pattern

class QuestionTextViewForHtml : MaxHeightTextView {

    private val TAG = "QuestionForHtml"

    /**
     * Id of the question last rendered; each image task carries a copy as its token and applies
     * its bitmap only while this still equals it.
     */
    private var questionId = ""
    /**
     * Drawables waiting for a bitmap, keyed by the raw src (img tags) or by src plus the crop
     * rectangle's string form (sprite spans), so one download feeds every occurrence; cleared when
     * a different question id is rendered.
     */
    private val urlDrawableMap = HashMap<String, HashSet<LevelListDrawable>>()
    /**
     * Upper bound in pixels for a drawn image's width; 0 or less disables the cap.
     */
    private var maxImageWidth = 0f
    /**
     * Holds the bitmap-less base scale from the latest getBitmap call; the drawn size uses a scale
     * recomputed from the loaded bitmap instead.
     */
    private var scale = 0f
    /**
     * In-flight marker shared by all image tasks, keyed by decoded URL; it must be assigned before
     * any task misses the cache, and it is read and written from up to five executor threads at
     * once.
     */
    lateinit var urlMap: MutableMap<String, Boolean>

    companion object {

        // Shared by every instance, so at most five image tasks run in parallel across all views.
        private val EXECUTOR = Executors.newFixedThreadPool(5)
        // Superscript entities that modifyContent replaces with their characters before parsing.
        private val htmlEntities = arrayOf("&sup1;", "&sup2;", "&sup3;")

    }

    constructor(context: Context?): super(context)

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    /**
     * @param cacheOnly 若设置为 true 只有缓存了图片才加载，否则下载图片
     */
    fun render(htmlContent: String, id: String, cacheOnly: Boolean, maxImageWidth: Float) {
        // Re-rendering the same id only restarts image loads: new drawables are not recorded and
        // the text is not replaced, so bitmaps land in the drawables recorded by the earlier
        // render. The first render, with questionId still empty, always counts as new.
        var canRefreshUrl = false
        if (StringUtils.isNotEmpty(this.questionId)) {
            if (this.questionId != id) {
                urlDrawableMap.clear()
            } else {
                canRefreshUrl = true
            }
        }
        this.questionId = id
        this.maxImageWidth = maxImageWidth
        val spanner = net.nightwhistler.htmlspanner.HtmlSpanner()
        spanner.registerHandler("img", object : net.nightwhistler.htmlspanner.TagNodeHandler() {
            override fun handleTagNode(tagNode: org.htmlcleaner.TagNode, builder: SpannableStringBuilder, start: Int, end: Int, spanStack: net.nightwhistler.htmlspanner.SpanStack) {
                var latex = tagNode.getAttributeByName("data-formula")
                var imgUrl = tagNode.getAttributeByName("src")
                var style = tagNode.getAttributeByName("style")
                val width = tagNode.getAttributeByName("width")
                val height = tagNode.getAttributeByName("height")
                val clazz = tagNode.getAttributeByName("class")
                var fixWidth = 0
                var fixHeight = 0
                // Pixel sizes from inline style; either stays 0 when absent, and 0 turns that
                // limit off in calcuScale.
                if (!StringUtils.isEmpty(style)) {
                    fixWidth = patternWidthOrHeight(style, ".*?width:\\s*?(\\d+)px.*")
                    fixHeight = patternWidthOrHeight(style, ".*?height:\\s*?(\\d+)px.*")
                }
                // a width or height attribute overrides the width taken from style
                if (!StringUtils.isEmpty(width)) {
                    fixWidth = patternWidthOrHeight(width, ".*?(\\d+)px.*")
                } else if (!StringUtils.isEmpty(height)) {
                    fixWidth = patternWidthOrHeight(height, ".*?(\\d+)px.*")
                }
                // A formula image without src is fetched from the server's LaTeX URL; a tag with
                // neither adds no text at all.
                if (StringUtils.isEmpty(imgUrl)) {
                    if (StringUtils.isEmpty(latex)) {
                        return
                    } else {
                        imgUrl = ServerConfig.getLatexUrl(latex)
                    }
                }
                // U+FFFC is the object replacement character that the drawable span covers.
                builder.append("\uFFFC")
                val drawable = createLevelDrawable(imgUrl, fixWidth, fixHeight, questionId, clazz != null && clazz.contains("half-image"))
                spanStack.pushSpan(WeakDrawableSpan(drawable), start, builder.length)
                // onPostExecute runs on the main thread, so when render runs there too, the
                // drawable is recorded before any result for it is applied.
                if (!canRefreshUrl) {
                    val list = urlDrawableMap[imgUrl]
                    if (list == null) {
                        val set = HashSet<LevelListDrawable>()
                        set.add(drawable)
                        urlDrawableMap[imgUrl] = set
                    } else {
                        list.add(drawable)
                    }
                }
            }

            // Returns a drawable with no levels yet; applyToDrawables later adds the bitmap as
            // level 1.
            protected fun createLevelDrawable(url: String, maxWidth: Int, minHeight: Int, token: String, clazzContainsHalfImage: Boolean): LevelListDrawable {
                val drawable = LevelListDrawable()
                getBitmap(url, cacheOnly, null, maxWidth, minHeight, token, clazzContainsHalfImage)
                return drawable
            }

        })
        spanner.registerHandler("span", object : net.nightwhistler.htmlspanner.TagNodeHandler() {
            override fun handleTagNode(n: org.htmlcleaner.TagNode, builder: SpannableStringBuilder, start: Int, end: Int, spanStack: net.nightwhistler.htmlspanner.SpanStack) {
                var clazz = n.getAttributeByName("class")
                // Handles sprite images: a span whose class contains img and whose style gives
                // width, height, a background url and two offsets.
                if (clazz == null || !clazz.contains("img")) {
                    return
                }
                val style = n.getAttributeByName("style")
                if (StringUtils.isEmpty(style)) {
                    return
                }
                // Example: width:20px;height:10px;background:url(a.png) -40px -10px gives w=20,
                // h=10, url a.png, x=40, y=10, so the visible region is Rect(40, 10, 60, 20).
                val matcherFull = Pattern.compile("width:\\s*?(\\d+)px.*?height:\\s*?(\\d+)px.*?url\\((.*?)\\).*?(-?\\d+).*?(-?\\d+).*").matcher(style)
                if (!matcherFull.find()) {
                    return
                }
                try {
                    // Negative sizes clamp to 0, and offsets are taken as absolute values so they
                    // index into the source image.
                    val w = Math.max(Integer.parseInt(matcherFull.group(1)), 0)
                    val h = Math.max(Integer.parseInt(matcherFull.group(2)), 0)
                    val url = matcherFull.group(3)
                    val x = Math.abs(Integer.parseInt(matcherFull.group(4)))
                    val y = Math.abs(Integer.parseInt(matcherFull.group(5)))
                    val drawable = LevelListDrawable()
                    if (StringUtils.isEmpty(url)) {
                        return
                    }
                    val sourceVisibleRect = Rect(x, y, x + w, y + h)
                    getBitmap(url, cacheOnly, sourceVisibleRect, 0, 0, questionId, false)
                    builder.append("\uFFFC")
                    spanStack.pushSpan(WeakDrawableSpan(drawable), start, builder.length)

                    // The crop rectangle is part of the key, so different regions of one sprite
                    // sheet get separate drawable sets.
                    if (!canRefreshUrl) {
                        val list = urlDrawableMap.get(url + sourceVisibleRect.toString())
                        if (list == null) {
                            val set = HashSet<LevelListDrawable>()
                            set.add(drawable)
                            urlDrawableMap.put(url + sourceVisibleRect.toString(), set)
                        } else {
                            list.add(drawable)
                        }
                    }

                } catch (e: Exception) {
                    ApeLog.error(QuestionTextViewForHtml::class.java.simpleName, e)
                }
            }
        })
        var builder = spanner.fromHtml(modifyContent(htmlContent))
        // The cast assumes fromHtml returns a SpannableStringBuilder; any failure in trimming or
        // setting the text leaves the view empty.
        if (!canRefreshUrl) {
            try {
                text = trimWrapLine(builder as SpannableStringBuilder)
            } catch (e: Throwable) {
                text = ""
            }
        }
    }

    // e.g. <p></p>
    private fun modifyContent(html: String): String {
        // The replacement is a single pass, so a nested <p><p></p></p> only loses its inner pair.
        var finalHtml = html.replace(Regex("<p></p>"), "")
        for (htmlEntity in htmlEntities) {
            val convertHtml = HtmlUtils.unescapeHtml(htmlEntity, 0)
            finalHtml = finalHtml!!.replace(htmlEntity, convertHtml, false)
        }
        return finalHtml!!
    }

    // removes leading line breaks, unless the whole text consists of line breaks
    private fun trimWrapLine(builder: SpannableStringBuilder?): SpannableStringBuilder? {
        if (builder != null) {
            val text = builder.toString()
            var wrapLineCount = 0
            // Example: "\n\nab" stops at a with a count of 2 and deletes those two line breaks.
            for (i in text.indices) {
                if (text[i] != '\n') {
                    return builder.delete(0, wrapLineCount)
                }
                wrapLineCount++
            }
            return builder.delete(0, 0)
        }
        return builder
    }

    /**
     * Starts an async load for one image and returns null right away; the bitmap reaches the
     * drawables only through onPostExecute. s must be the same string the caller used as the
     * urlDrawableMap key, because applyToDrawables looks drawables up by it.
     */
    fun getBitmap(
        s: String, cacheOnly: Boolean, sourceVisibleRect: Rect?, maxWidth: Int, minHeight: Int,
        token: String, clazzContainsHalfImage: Boolean
    ): Bitmap? {
        // Relative paths are joined to the app image base URL. Absolute ones (http or https) get
        // fontSize=30, appended with & when a query already exists, detected by a literal ? or its
        // encoded form %3F.
        var requestUrl = if (!s.startsWith("http")) {
            ServerConfig.getAppImageBaseUrl() + s
        } else {
            val encodeUrl = URLEncoder.encode("?", "UTF-8")
            if (!s.contains("?") && !s.contains(encodeUrl)) {
                "$s?fontSize=30"
            } else {
                "$s&fontSize=30"
            }
        }

        // Turns HTML entities such as &amp; back into characters. The decoded URL is the key for
        // both caches and for urlMap.
        var decodeUrl = HtmlUtils.unescapeHtml(requestUrl, 0)

        var bitmap: Bitmap? = null
        scale = calcuScale(s, bitmap, maxWidth, minHeight, clazzContainsHalfImage)
        val asycnTask = @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Void?, Void?, Bitmap?>() {
            override fun doInBackground(vararg params: Void?): Bitmap? {
                var bitmap: Bitmap? = null
                try {
                    // Cache errors are reported and treated as a miss.
                    bitmap = getFromCache(decodeUrl)
                } catch (e: Throwable) {
                    LeoRuntime.getInstance().reportError(e, TAG)
                }
                if (bitmap != null) {
                    return bitmap
                }
                // cacheOnly never downloads, so uncached images stay blank.
                if (cacheOnly) {
                    return null
                }
                // Another task is downloading this URL, so poll every 10 ms, up to 200 times
                // (about 2 s plus scheduling), until its marker is removed. Then read the bitmap
                // cache it fills; a failed or slow download gives null here.
                if (urlMap.containsKey(decodeUrl)) {
                    val flag = urlMap[decodeUrl]
                    if (flag == true) {
                        var sleepTime = 200
                        while (urlMap.containsKey(decodeUrl) && sleepTime > 0) {
                            SystemClock.sleep(10)
                            sleepTime--
                        }
                        return try {
                            AppBitmapCache.getInstance().getBitmap(decodeUrl)
                        } catch (ignore: Throwable) {
                            null
                        }
                    }
                }
                try {
                    // The marker makes later tasks for this URL wait; finally removes it even on
                    // failure, so they stop waiting.
                    urlMap.put(decodeUrl, true)
                    // Chosen by substring of the decoded URL: .svg uses the SVG request, .gif on
                    // KitKat and later passes png to WebImageRequest, and everything else uses the
                    // plain request. A context that is not an FbActivity makes the cast throw;
                    // this is logged below and null is returned.
                    val result = if (decodeUrl.contains(".svg")) {
                        SvgImageRequest(decodeUrl).requestSync(getContext() as FbActivity, false)
                    } else if (decodeUrl.contains(".gif") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebImageRequest(decodeUrl, "png").requestSync(getContext() as FbActivity, false)
                    } else {
                        WebImageRequest(decodeUrl).requestSync(getContext() as FbActivity, false)
                    }
                    if (result != null) {
                        // Caching under the decoded URL lets waiting tasks and later getFromCache
                        // calls find it.
                        AppBitmapCache.getInstance().cacheBitmap(decodeUrl, result)
                    }
                    return result
                } catch (e: ApiException) {
                    ApeLog.error(QuestionTextViewForHtml::class.java.simpleName, e)
                } catch (e: RequestAbortedException) {
                    ApeLog.error(QuestionTextViewForHtml::class.java.simpleName, e)
                } catch (t: Throwable) {
                    ApeLog.error(QuestionTextViewForHtml::class.java.simpleName, t)
                } finally {
                    urlMap.remove(decodeUrl)
                }
                return null
            }

            override fun onPostExecute(result: Bitmap?) {
                applyToDrawables(result)
            }

            private fun applyToDrawables(result: Bitmap?) {
                if (result == null) {
                    return
                }
                try {
                    // Results for a question other than the one now shown are ignored.
                    if (StringUtils.isNotEmpty(token) && token == questionId) {
                        var ret: Bitmap = result
                        // The crop is clamped only at the bitmap's right and bottom edges. For
                        // example, Rect(40, 10, 60, 20) on a 50x15 bitmap becomes 10x5, while a
                        // rectangle starting beyond the bitmap has no positive size and leaves the
                        // whole bitmap.
                        if (sourceVisibleRect != null) {
                            var rect = Rect(sourceVisibleRect)
                            if (rect.right > ret.width) {
                                rect.right = ret.width
                            }
                            if (rect.bottom > ret.height) {
                                rect.bottom = ret.height
                            }
                            if (rect.width() > 0 && rect.height() > 0) {
                                ret = Bitmap.createBitmap(ret, rect.left, rect.top, rect.width(), rect.height())
                            }
                        }
                        val scale = calcuScale(s, ret, maxWidth, minHeight, clazzContainsHalfImage)
                        // Looks up with the same key the handlers used: raw src, or src plus the
                        // crop rectangle's string.
                        val set = if (sourceVisibleRect == null) urlDrawableMap[s] else urlDrawableMap[s + sourceVisibleRect.toString()]
                        set?.let {
                            if (it.isNotEmpty()) {
                                for (drawable in set) {
                                    val bitmapDrawable = BitmapDrawable(resources, ret)
                                    drawable.addLevel(1, 1, bitmapDrawable)
                                    // Example: a 400x200 bitmap at scale 1.5 gives 600x300; with
                                    // maxImageWidth 450 it becomes 450x225, keeping the aspect
                                    // ratio.
                                    var width = ret.width * scale
                                    var height = ret.height * scale
                                    if (maxImageWidth > 0 && width > maxImageWidth) {
                                        height = height * maxImageWidth / width
                                        width = maxImageWidth
                                    }
                                    // The bounds give the span its size, level 1 shows the bitmap,
                                    // and setText with the current text makes the view lay the
                                    // spans out again.
                                    drawable.setBounds(0, 0, width.toInt(), height.toInt())
                                    drawable.setLevel(1)
                                    setText(text)
                                }
                            }
                        }
                    }
                } catch (ignore: Throwable) {
                }
            }
        }
        // Before SDK 11 the default execute() is used instead of the shared executor.
        if (DeviceConfig.getInstance().getSdkVersion() >= 11) {
            //最多只能同时5个并发
            asycnTask.executeOnExecutor(EXECUTOR)
        } else {
            asycnTask.execute()
        }
        return bitmap
    }

    private fun getFromCache(decodeUrl: String): Bitmap? {
        // Looks in the question image cache by decoded URL first. Next it tries a latex query
        // parameter (decoded by Uri) that starts with $$ and ends with $$%, unescaped, as a key in
        // the same cache. Last comes the app bitmap cache.
        if (QuestionImageCache.getRootDir().contains(decodeUrl)) {
            return QuestionImageCache.getRootDir().loadBitmap(decodeUrl, -1)
        } else {
            val latex = Uri.parse(decodeUrl).getQueryParameter("latex")
            if (StringUtils.isNotEmpty(latex)) {
                if (latex.startsWith("\$\$") && latex.endsWith("\$\$%")) {
                    var latexUrl = HtmlUtils.unescapeHtml(latex, 0)
                    if (QuestionImageCache.getRootDir().contains(latexUrl)) {
                        return QuestionImageCache.getRootDir().loadBitmap(latexUrl, -1)
                    }
                }
            }
            if (AppBitmapCache.getInstance().isCached(decodeUrl)) {
                return AppBitmapCache.getInstance().getBitmap(decodeUrl)
            }
        }
        return null
    }

    private fun calcuScale(
        url: String,
        bitmap: Bitmap?,
        maxWidth: Int,
        minHeight: Int,
        clazzContainsHalfImage: Boolean
    ): Float {
        // The base scale is screen width over design width, halved for absolute URLs and
        // half-image images; e.g. a 1080 px screen and a design width of 360 give 3.0, or 1.5
        // halved.
        var scale = if (!url.startsWith("http") && !clazzContainsHalfImage) {
            DeviceConfig.getInstance().getScreenWidth() / DeviceConfig.getDesignScreenWidth().toFloat()
        } else {
            DeviceConfig.getInstance().getScreenWidth() / DeviceConfig.getDesignScreenWidth().toFloat() / 2
        }
        // Without a bitmap only the base is returned. A bitmap wider than maxWidth is scaled to
        // draw at maxWidth times the base: 300 px wide with maxWidth 150 and base 3 gives 1.5,
        // drawn 450 px wide. Otherwise a bitmap taller than minHeight is scaled to minHeight times
        // the base.
        if (bitmap != null) {
            if (maxWidth > 0 && bitmap.width > maxWidth && bitmap.width > 0) {
                scale = maxWidth.toFloat() / bitmap.width.toFloat() * scale
            } else if (minHeight > 0 && bitmap.height > minHeight && bitmap.height > 0) {
                scale = minHeight.toFloat() / bitmap.height.toFloat() * scale
            }
        }
        return scale
    }

    /**
     * Returns the first captured number, at least 0, or 0 for null input or no match; digits
     * beyond Int range make parseInt throw.
     */
    private fun patternWidthOrHeight(originString: String?, regex: String): Int {
        var fixWidth = 0
        originString?.let {
            val matcher = Pattern.compile(regex).matcher(it)
            if (matcher.find()) {
                fixWidth = Math.max(Integer.parseInt(matcher.group(1)), 0)
            }
        }
        return fixWidth
    }

}
