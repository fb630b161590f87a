/*
 * Builds the JSON body for publishing a command: a command name plus an optional attributes
 * object. The nested Builder starts with both null. Each value setter ignores null and creates the
 * CommandAttributes when the first real value arrives. For streaming, mvr_toggle and tag values, a
 * setter reuses any nested object already present, so several calls merge into one. create hands
 * the builder's current references to a private constructor, so the body and the builder share
 * those objects. Value setters called after create therefore also change the attributes of bodies
 * already created.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class PublishCommandRequestBody {

    /**
     * Stays null when the builder never received a non-null attribute value, so a body can carry
     * only a command.
     */
    @SerializedName("attributes")
    private CommandAttributes attributes;
    @SerializedName("command")
    private String command;

    /**
     * May return null, as described for the field; callers must check it before reading nested
     * values.
     */
    public CommandAttributes getAttributes() {
        return this.attributes;
    }

    public String getCommand() {
        return this.command;
    }

    /**
     * Reachable only through Builder.create. It copies the two references, not the objects they
     * point to.
     */
    private PublishCommandRequestBody(Builder builder) {
        this.attributes = builder.attributes;
        this.command = builder.command;
    }

    public static class Builder {
        /**
         * Both start null, so a builder that goes straight to create yields a body with neither a
         * command nor attributes.
         */
        private CommandAttributes attributes = null;
        private String command = null;

        /**
         * Can be called more than once. Bodies created from one builder share the same attributes
         * object, so a later setAlarm, for example, changes all of them, while a later setCommand
         * changes only bodies created after it.
         */
        public PublishCommandRequestBody create() {
            return new PublishCommandRequestBody(this);
        }

        /**
         * This is the pattern of every flat value setter. A null argument leaves the state
         * untouched, so a field can't be cleared this way. Otherwise the attributes object is
         * created on demand and the one field is overwritten.
         */
        public Builder setAlarm(String alarm) {
            if (alarm != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setAlarm(alarm);
            }
            return this;
        }

        /**
         * The streaming setters reuse the existing nested object so that values pile up. For
         * example, setStreamId("1") followed by setClientNatIp("a") gives one streaming_attributes
         * object holding both.
         */
        public Builder setClientNatIp(String clientNatIp) {
            if (clientNatIp != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setClientNatIp(clientNatIp);
                // Writing the object back changes nothing when it already existed, but it is what
                // attaches a newly created one; without it the value would be lost.
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        public Builder setClientNatPort(String clientNatPort) {
            if (clientNatPort != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setClientNatPort(clientNatPort);
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        /**
         * Uppercases with a fixed English locale, so the result doesn't depend on the JVM default
         * locale. Under a Turkish default, a lowercase i would otherwise become a dotted capital.
         * For example, "snap" becomes "SNAP".
         */
        public Builder setCommand(String command) {
            if (command != null) {
                this.command = command.toUpperCase(Locale.ENGLISH);
            } else {
                this.command = null;
            }
            return this;
        }

        /**
         * Replaces the whole attributes object, null included, and discards values set before this
         * call. Value setters called afterwards write into the passed object itself, so the
         * caller's instance is changed.
         */
        public Builder setCommandAttributes(CommandAttributes attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder setDogBarks(String dogBarks) {
            if (dogBarks != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setDogBarks(dogBarks);
            }
            return this;
        }

        public Builder setDur(String dur) {
            if (dur != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setDur(dur);
            }
            return this;
        }

        public Builder setDutyCycle(String dutyCycle) {
            if (dutyCycle != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setDutyCycle(dutyCycle);
            }
            return this;
        }

        public Builder setManualRec(String manualRec) {
            if (manualRec != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setManualRec(manualRec);
            }
            return this;
        }

        public Builder setManualSnap(String manualSnap) {
            if (manualSnap != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setManualSnap(manualSnap);
            }
            return this;
        }

        /**
         * Sets the top-level mode key, not the mode inside streaming_attributes that setStreamMode
         * fills; a body can carry both.
         */
        public Builder setMode(String mode) {
            if (mode != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setMode(mode);
            }
            return this;
        }

        /**
         * Replaces any object built earlier by setMvrToggleGrid or setMvrToggleZone. Calling those
         * setters after this one writes into the passed object.
         */
        public Builder setMvrAttributes(CommandMvrAttributes mvrAttributes) {
            if (mvrAttributes != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setMvrToggleAttributes(mvrAttributes);
            }
            return this;
        }

        /**
         * Grid and zone share one nested object, so setting both, in either order, yields one
         * object holding both fields.
         */
        public Builder setMvrToggleGrid(String grid) {
            if (grid != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandMvrAttributes mvrAttributes;
                // The existing object must be looked up before a new one is made; otherwise a zone
                // set earlier would be dropped.
                if (this.attributes.getMvrToggleTttributes() != null) {
                    mvrAttributes = this.attributes.getMvrToggleTttributes();
                } else {
                    mvrAttributes = new CommandMvrAttributes();
                }
                mvrAttributes.setGrid(grid);
                this.attributes.setMvrToggleAttributes(mvrAttributes);
            }
            return this;
        }

        public Builder setMvrToggleZone(String zone) {
            if (zone != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandMvrAttributes mvrAttributes;
                // Mirrors setMvrToggleGrid, so a grid set earlier survives this call.
                if (this.attributes.getMvrToggleTttributes() != null) {
                    mvrAttributes = this.attributes.getMvrToggleTttributes();
                } else {
                    mvrAttributes = new CommandMvrAttributes();
                }
                mvrAttributes.setZone(zone);
                this.attributes.setMvrToggleAttributes(mvrAttributes);
            }
            return this;
        }

        public Builder setRec(String rec) {
            if (rec != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setRec(rec);
            }
            return this;
        }

        public Builder setSetup(String setup) {
            if (setup != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setSetup(setup);
            }
            return this;
        }

        public Builder setSnap(String snap) {
            if (snap != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setSnap(snap);
            }
            return this;
        }

        /**
         * Follows the setClientNatIp pattern; the id is stored as a string under stream_id.
         */
        public Builder setStreamId(String streamId) {
            if (streamId != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setStreamId(streamId);
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        /**
         * Writes the mode inside streaming_attributes, so it leaves the top-level mode set by
         * setMode untouched.
         */
        public Builder setStreamMode(String streamMode) {
            if (streamMode != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setMode(streamMode);
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        public Builder setStreamName(String streamName) {
            if (streamName != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setStreamName(streamName);
            }
            return this;
        }

        /**
         * Swaps in the given object whole. Values set earlier through setStreamId, setClientNatIp,
         * setTimestamp or setYear are dropped unless the passed object carries them.
         */
        public Builder setStreamingAttributes(CommandStreamingAttributes streaminingAttributes) {
            if (streaminingAttributes != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        /**
         * Like setStreamingAttributes, this replaces any tag object built by setTagId, setTagMac
         * or setTagType.
         */
        public Builder setTagAttributes(CommandTagAttributes tagAttributes) {
            if (tagAttributes != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setTagAttributes(tagAttributes);
            }
            return this;
        }

        /**
         * The tag setters follow the streaming pattern: the first creates tag_attributes and the
         * others add to that same object.
         */
        public Builder setTagId(String tagId) {
            if (tagId != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandTagAttributes tagAttributes;
                if (this.attributes.getTagAttributes() != null) {
                    tagAttributes = this.attributes.getTagAttributes();
                } else {
                    tagAttributes = new CommandTagAttributes();
                }
                tagAttributes.setTagId(tagId);
                this.attributes.setTagAttributes(tagAttributes);
            }
            return this;
        }

        public Builder setTagMac(String tagMac) {
            if (tagMac != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandTagAttributes tagAttributes;
                if (this.attributes.getTagAttributes() != null) {
                    tagAttributes = this.attributes.getTagAttributes();
                } else {
                    tagAttributes = new CommandTagAttributes();
                }
                tagAttributes.setTagMac(tagMac);
                this.attributes.setTagAttributes(tagAttributes);
            }
            return this;
        }

        public Builder setTagType(String tagType) {
            if (tagType != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandTagAttributes tagAttributes;
                if (this.attributes.getTagAttributes() != null) {
                    tagAttributes = this.attributes.getTagAttributes();
                } else {
                    tagAttributes = new CommandTagAttributes();
                }
                tagAttributes.setTagType(tagType);
                this.attributes.setTagAttributes(tagAttributes);
            }
            return this;
        }

        /**
         * Stored as a string under time_stamp inside streaming_attributes; no format is checked or
         * converted.
         */
        public Builder setTimestamp(String timestamp) {
            if (timestamp != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setTimeStamp(timestamp);
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }

        /**
         * Fills the top-level value key. A builder given only setCommand and setValue produces
         * attributes whose other fields remain null.
         */
        public Builder setValue(String value) {
            if (value != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                this.attributes.setValue(value);
            }
            return this;
        }

        /**
         * The year goes inside streaming_attributes next to time_stamp, not into the top-level
         * attributes.
         */
        public Builder setYear(String year) {
            if (year != null) {
                if (this.attributes == null) {
                    this.attributes = new CommandAttributes();
                }
                CommandStreamingAttributes streaminingAttributes;
                if (this.attributes.getStreamingAttributes() != null) {
                    streaminingAttributes = this.attributes.getStreamingAttributes();
                } else {
                    streaminingAttributes = new CommandStreamingAttributes();
                }
                streaminingAttributes.setYear(year);
                this.attributes.setStreamingAttributes(streaminingAttributes);
            }
            return this;
        }
    }
}
