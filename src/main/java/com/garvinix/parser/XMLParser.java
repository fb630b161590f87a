package com.garvinix.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the items of an RSS feed into Articles and, at the end of parsing, hands the full list to
 * observers (the same pattern as YoutubeXMLParser).
 */
public class XMLParser extends Observable {

    /**
     * Kept across parseXML calls, so a second call adds to the same list and keeps the first
     * provider.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * The item being filled. It is replaced with a new Article at each item end tag.
     */
    private Article article = new Article();
    private String provider;

    /**
     * Returns the src of the first img tag in the fragment, or null if there is none.
     */
    private String getImageUrl(String fragment) {
        // Only the first img tag is taken. "." does not match line breaks, so a tag split over
        // lines is not found.
        Matcher m = Pattern.compile("(<img .*?>)").matcher(fragment);
        if (!m.find()) return null;

        String img = m.group(1);
        // src must be in double quotes; a single-quoted or unquoted src gives null.
        m = Pattern.compile("src\\s*=\\s*\"(.+?)\"").matcher(img);
        if (!m.find()) return null;
        return m.group(1);
    }

    private void triggerObserver() {
        setChanged();
        notifyObservers(articles);
    }

    /**
     * The channel title becomes the provider of every item; an item's own fields are read only
     * inside its item element.
     */
    public void parseXML(String xmlString) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces off, prefixed tags arrive as full names such as "media:content", which
        // is what the checks below compare.
        factory.setNamespaceAware(false);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmlString));
        boolean inItem = false;
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                if (name.equalsIgnoreCase("item")) {
                    inItem = true;
                } else if (name.equalsIgnoreCase("title")) {
                    String title = xpp.nextText();
                    if (inItem) {
                        article.setTitle(title);
                    } else if (provider == null) {
                        provider = title;
                    }
                } else if (inItem && name.equalsIgnoreCase("link")) {
                    article.setLink(xpp.nextText());
                } else if (inItem && name.equalsIgnoreCase("description")) {
                    String description = xpp.nextText();
                    article.setDescription(description);
                    // A media:thumbnail read before the description wins over its img, and one
                    // read after overwrites it.
                    if (article.getImage() == null) {
                        article.setImage(getImageUrl(description));
                    }
                } else if (inItem && (name.equalsIgnoreCase("media:content") || name.equalsIgnoreCase("enclosure"))) {
                    // a full-size picture of the item
                    String url = xpp.getAttributeValue(null, "url");
                    if (url != null) {
                        article.setImageHD(url);
                    }
                } else if (inItem && name.equalsIgnoreCase("media:thumbnail")) {
                    String url = xpp.getAttributeValue(null, "url");
                    if (url != null) {
                        article.setImage(url);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
                // The provider is set at each item's end; it is null if no title outside an item
                // came earlier.
                article.setProvider(provider);
                articles.add(article);
                article = new Article();
                inItem = false;
            }
            eventType = xpp.next();
        }
        // Observers are notified once, with the whole list, at the end. A parse exception is
        // thrown before this line, so then nothing is notified.
        triggerObserver();
    }
}
