package com.garvinix.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a YouTube Atom feed string into Video objects and hands the resulting list to registered
 * observers. parseXML walks the pull-parser events. While inside an entry element it copies the
 * title, video id, author name, thumbnail url and view count into the Video being built. At each
 * entry end tag that Video is appended and a fresh one started. After the document ends, observers
 * are notified once with the whole list.
 */
public class YoutubeXMLParser extends Observable {

    /**
     * Entries from every parseXML call on this instance are appended here; nothing in the class
     * clears the list.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Video being filled for the current entry; it is replaced after each entry closes.
     */
    private Video videoFeed = new Video();


    /**
     * Finds the first img tag, then its quoted src value. For example, `<p><img class="a"
     * src="x.jpg"></p>` gives "x.jpg". It returns null if either match fails.
     */
    private String getImageUrl(String fragment) {
        Matcher m = Pattern.compile("(<img .*?>)").matcher(fragment);
        if (!m.find()) return null;

        String img = m.group(1);
        m = Pattern.compile("src\\s*=\\s*\"(.+?)\"").matcher(img);
        if (!m.find()) return null;

        img = m.group(1);
        return img;
    }


    private void triggerObserver() {
        // Observable only delivers notifications after setChanged marks it changed.
        setChanged();
        notifyObservers(videos);

    }


    public void parseXML(String xmlString) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        // With namespaces off, getName returns prefixed names whole, such as "yt:videoId", which
        // the comparisons below rely on.
        factory.setNamespaceAware(false);

        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(xmlString));
        // True only between an entry's start and end tags, so the feed-level title and author name
        // are not copied into a Video.
        boolean isDescription = false;
        int eventType = xpp.getEventType();


        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equalsIgnoreCase("entry")) {
                    isDescription = true;
                } else if (xpp.getName().equalsIgnoreCase("title")) {
                    if (isDescription) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag.
                        String title = xpp.nextText();

                        videoFeed.setTitle(title);

                    }

                } else if (xpp.getName().equalsIgnoreCase("yt:videoId")) {
                    if (isDescription) {
                        String id = xpp.nextText();

                        videoFeed.setId(id);

                    }
                } else if (xpp.getName().equalsIgnoreCase("name")) {
                    if (isDescription) {
                        String name = xpp.nextText();

                        videoFeed.setProvider(name);

                    }
                } else if (xpp.getName().equalsIgnoreCase("media:thumbnail")) {
                    if (isDescription) {
                        // the thumbnail address is held in the "url" attribute
                        String videoImage = xpp.getAttributeValue(null, "url");
                        videoFeed.setImage(videoImage);

                    }

                } else if (xpp.getName().equalsIgnoreCase("media:statistics")) {
                    if (isDescription) {
                        String videoViews = xpp.getAttributeValue(null, "views");
                        videoFeed.setViews(videoViews);
                    }


                } else {
                    xpp.getName().equalsIgnoreCase("updated");

                }

            } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry")) {

                // A new Video follows the add so the next entry does not overwrite the one just
                // stored.
                videos.add(videoFeed);
                videoFeed = new Video();
                isDescription = false;


            }
            eventType = xpp.next();

        }
        triggerObserver();
    }
}
