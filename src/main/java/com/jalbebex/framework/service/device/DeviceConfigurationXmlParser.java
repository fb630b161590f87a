/*
 * Reads a device description XML stream into a DeviceConfiguration using a pull parser with
 * namespace processing turned off. parse expects the root element to be device, and readDevice
 * walks its children, handing the base-attributes and base-commands sections to nested readers.
 * Each reader loops until the END_TAG that closes its own element and passes unknown elements to
 * skip. All readers write into the shared deviceConfiguration field that readDevice creates, so
 * one parser instance must not parse two streams at once. Simple text elements go through readTag,
 * which checks the opening and closing tag names around readText.
 */
package com.jalbebex.framework.service.device;

import android.util.Xml;

import com.jalbebex.framework.service.device.model.Attribute;
import com.jalbebex.framework.service.device.model.Command;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceConfigurationXmlParser {

    public DeviceConfigurationXmlParser() {
        super();
    }

    // We don't use namespaces
    private static final String ns = null;

    /**
     * Fields whose element is absent stay null; both lists start empty, so a missing section
     * yields empty lists rather than null.
     */
    public static class DeviceConfiguration {

        public String name;
        public String deviceID;
        public String connectivity;
        public String manufacturer;
        public String model;
        public List<Attribute> attributeList = new ArrayList<>();
        public List<Command> commandList = new ArrayList<>();

        /**
         * Private, so only the parser can create instances.
         */
        private DeviceConfiguration() {}
    }

    /**
     * Replaced with a fresh object at the start of each readDevice call.
     */
    private DeviceConfiguration deviceConfiguration;

    public DeviceConfiguration parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(in, null);
            // Moves past the prolog and whitespace to the root start tag, and throws if something
            // else comes first.
            parser.nextTag();
            return readDevice(parser);
        } finally {
            // The stream is closed even when parsing throws, so the caller must not read from it
            // afterwards.
            in.close();
        }
    }

    // Parses the contents of a device tag.
    private DeviceConfiguration readDevice(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "device");

        deviceConfiguration = new DeviceConfiguration();

        // Every child is fully consumed by readTag, a section reader or skip, so the first END_TAG
        // reached at this level is the closing device tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("id")) {
                // A repeated id element overwrites the earlier value; the same holds for name and
                // the base-attribute text fields.
                deviceConfiguration.deviceID = readTag(parser, "id");
            } else if (name.equals("name")) {
                deviceConfiguration.name = readTag(parser, "name");
            } else if (name.equals("base-attributes")) {
                readBaseAttributes(parser);
            } else if (name.equals("base-commands")) {
                readBaseCommands(parser);
            } else {
                skip(parser);
            }
        }
        return deviceConfiguration;
    }

    // Processes base-attributes tag in the device.
    private void readBaseAttributes(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "base-attributes");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("connectivity")) {
                deviceConfiguration.connectivity = readTag(parser, "connectivity");
            } else if (name.equals("manufacturer")) {
                deviceConfiguration.manufacturer = readTag(parser, "manufacturer");
            } else if (name.equals("model")) {
                deviceConfiguration.model = readTag(parser, "model");
            } else if (name.equals("attributes")) {
                readAttributes(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Processes base-commands tag in the device.
    private void readBaseCommands(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "base-commands");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("service-command")) {
                readServiceCommand(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Processes service-command tag in the device.
    private void readServiceCommand(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "service-command");

        Command command = new Command();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("name")) {
                command.setName(readTag(parser, "name"));
            } else if (name.equals("value")) {
                command.setValue(readTag(parser, "value"));
            } else if (name.equals("characteristics-command")) {
                // A nested characteristics-command adds its own Command at once, before the
                // enclosing one is added after this loop. A service-command A holding a
                // characteristics-command B therefore leaves commandList as [B, A].
                readCharacteristics(parser);
            } else {
                skip(parser);
            }
        }

        deviceConfiguration.commandList.add(command);
    }

    // Processes characteristics-command tag in service-command.
    private void readCharacteristics(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "characteristics-command");

        Command command = new Command();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("name")) {
                command.setName(readTag(parser, "name"));
            } else if (name.equals("value")) {
                command.setValue(readTag(parser, "value"));
            } else {
                skip(parser);
            }
        }

        deviceConfiguration.commandList.add(command);
    }

    // Processes attributes tag in base-attributes.
    private void readAttributes(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "attributes");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("item")) {
                Attribute attribute = new Attribute();
                // The item's text becomes the attribute name; nothing else on the attribute is
                // set.
                attribute.setName(readTag(parser, "item"));
                deviceConfiguration.attributeList.add(attribute);
            } else {
                skip(parser);
            }
        }
    }

    // Extracts text values.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element such as <name></name>, next returns END_TAG and the result stays
        // "". An element holding a child tag instead of text also returns "", and readTag's
        // END_TAG check then throws.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves to the closing tag; throws if more text or a tag follows the text.
            parser.nextTag();
        }
        return result;
    }

    // Process tag in the device.
    private String readTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String title = readText(parser);
        // Confirms the parser stopped on the matching closing tag, so the caller's loop resumes at
        // the right level.
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return title;
    }

    // Skips tags the parser isn't interested in. Uses depth to handle nested tags.
    // i.e.,
    // The current event must be a START_TAG; that tag and all its children until the
    // matching END_TAG will be skipped.
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws unless the parser is on a START_TAG.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a>: depth starts at 1 on a, b's start makes it 2, b's end makes it 1, and
        // a's end makes it 0, leaving the parser on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
