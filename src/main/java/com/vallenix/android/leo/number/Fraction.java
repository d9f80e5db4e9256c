/*
 * Splits a LaTeX-like string into pieces, each holding plain leading text and at most one trailing
 * \frac{..}{..} or ^{..} token. split finds the tokens with one regex and cuts the text after each
 * match. The constructor then parses each piece into prefix, numerator, denominator and exponent,
 * and any part that is absent stays an empty string.
 */
package com.vallenix.android.leo.number;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fraction {
    private String prefix = "";
    private String exponent = "";
    private String numerator = "";
    private String denominator = "";
    private String source;

    public Fraction(String source){
        this.source = source;
        parse(this.source);
    }

    public String getPrefix(){
        return prefix;
    }

    public String getExponent(){
        return exponent;
    }

    public String getNumerator(){
        return numerator;
    }

    public String getDenominator(){
        return denominator;
    }

    /**
     * Prefix starts as the whole source and is cut before a token. The ^ check runs last, so if
     * both tokens appear the prefix ends at the ^. Example: "1+\frac{3}{4}" gives prefix "1+",
     * numerator "3" and denominator "4", while "x^{2}" gives prefix "x" and exponent "2".
     */
    private void parse(String source){
        prefix = source;
        if(source.contains("\\frac")){
            int index = source.indexOf("\\frac");
            numerator = source.substring(index).replaceAll("\\\\frac\\{(.+?)\\}\\{(.+?)\\}", "$1");
            denominator = source.substring(index).replaceAll("\\\\frac\\{(.+?)\\}\\{(.+?)\\}", "$2");
            prefix = source.substring(0, index);
        }
        if(source.contains("^")){
            int index = source.indexOf("^");
            exponent = source.substring(index).replaceAll("\\^\\{(.+?)\\}.*", "$1");
            prefix = source.substring(0, index);
        }
    }


    /**
     * Each piece runs from the previous match end through the current match end, so
     * "a^{2}b\frac{1}{3}c" yields "a^{2}", "b\frac{1}{3}" and "c". Text after the last match
     * becomes a piece with no token, and empty text gives an empty list.
     */
    public static List<Fraction> split(String text){
        String fractionPattern = "\\\\frac\\{.+?\\}\\{.+?\\}";
        String exponentPattern = "\\^\\{.+?\\}";
        String pattern = "(" + fractionPattern + "|" + exponentPattern +")";
        Matcher matcher = Pattern.compile(pattern).matcher(text);

        List<Fraction> result= new ArrayList<>();

        int lastEnd = 0;
        while (matcher.find()) {
            String prefix = text.substring(lastEnd, matcher.end());
            result.add(new Fraction( "" + prefix));
            lastEnd = matcher.end();
        }

        if(lastEnd < text.length()){
            String prefix = text.substring(lastEnd);
            result.add(new Fraction( "" + prefix));
        }

        return result;
    }

}
