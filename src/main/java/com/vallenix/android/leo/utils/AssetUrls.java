package com.vallenix.android.leo.utils;

/**
 * Where the question pages find their bundled styles and scripts, and the HTML appended after a
 * page's body. The files sit at the root of the app's assets.
 */
public class AssetUrls {

    private static final String ASSET_BASE_URL = "file:///android_asset/";

    /**
     * Closes the page body: an empty block as the page's bottom margin.
     */
    private static final String BASE_PAGE_HTML = "<div class=\"page-bottom\"></div>";

    /**
     * Reports the rendered height, so the native view can size itself to the page.
     */
    private static final String BODY_APPEND_HTML = "<script type=\"text/javascript\">"
            + "if (window.JSInterface) { window.JSInterface.resize(document.body.scrollHeight); }"
            + "</script>";

    /**
     * Reports that the page body is in place.
     */
    private static final String BODY_END_HTML = "<script type=\"text/javascript\">"
            + "if (window.JSInterface) { window.JSInterface.onQueryDetailPageLoadFinished(); }"
            + "</script>";

    /**
     * Called off the main thread at start so this class is loaded before the first page needs it.
     */
    public static void init() {
    }

    public static String getAssetUrl(String name) {
        return ASSET_BASE_URL + name;
    }

    public static String getStyleUrl(String name) {
        return getAssetUrl(name);
    }

    public static String getScriptUrl(String name) {
        return getAssetUrl(name);
    }

    public static String getBasePageHtml() {
        return BASE_PAGE_HTML;
    }

    public static String getBodyAppendHtml() {
        return BODY_APPEND_HTML;
    }

    public static String getBodyEndHtml() {
        return BODY_END_HTML;
    }
}
