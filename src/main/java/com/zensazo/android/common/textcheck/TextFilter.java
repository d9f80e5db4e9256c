/*
 * Keeps one lazily created shared instance and forwards each getWords request to a Source, passing
 * the boolean flag through unchanged.
 */
package com.zensazo.android.common.textcheck;

public class TextFilter{

    private static volatile TextFilter instance;
    private TextFilter(){
    }
    public static TextFilter getInstance(){
        if(instance==null){
            synchronized (TextFilter.class){
                // Rechecked under the lock so two racing threads build only one instance.
                if(instance==null){
                    instance=new TextFilter();
                }
            }
        }
        return instance;
    }
    public interface Source{
        String getWords(boolean getForbiddenWords);
    }
    private Source source;
    public String getWords(boolean isForbiddenWords){
        return source.getWords(isForbiddenWords);
    }
}
