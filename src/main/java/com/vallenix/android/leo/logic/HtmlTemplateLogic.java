/*
 * Holds two HTML snippets for web pages, both built once when the instance is created. The head
 * fragment links the Android stylesheet and the SetBody script through asset URLs, and the page
 * template is the base page HTML from AssetUrls.
 */
package com.vallenix.android.leo.logic;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.utils.AssetUrls;

public class HtmlTemplateLogic  extends BaseLogic {

    private static volatile HtmlTemplateLogic instance;
    public final String headTemplate;
    public final String pageTemplate;

    public HtmlTemplateLogic() {
        String style = "<link href=" + AssetUrls.getStyleUrl("AndroidStyle.css") + " type=\"text/css\" rel=\"stylesheet\"/>";
        String setBody = "<script type=\"text/javascript\" src=" + AssetUrls.getScriptUrl("SetBody.js") +"></script>";
        headTemplate = style + setBody;
        pageTemplate = AssetUrls.getBasePageHtml();
    }

    /**
     * Double-checked locking on the volatile field, so the templates are built once per process
     * when callers go through getInstance.
     */
    public static HtmlTemplateLogic getInstance(){
        if (null == instance) {
            synchronized (HtmlTemplateLogic.class) {
                if (null == instance) {
                    instance = new HtmlTemplateLogic();
                }
            }
        }
        return instance;
    }

    public String getHeadTemplate() {
        return headTemplate;
    }

    public String getPageTemplate() {
        return pageTemplate;
    }

    @Override
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }
}
