/*
 * Models a channel group and its channels as read-only data: there are no setters or constructors,
 * so only reflection-based parsing fills the fields. A group holds its id, its name and its
 * channel list. Each ChannelInfo holds its own id, name, picture, group id, self-built flag and
 * list of Streams, and each Stream is a title and a URL.
 */
package com.zensatro.livestream.iptv.common.model.bean;

import java.util.List;

/**
 * One channel group of /v3/api/zhibo/channels with its channels.
 */
public class NewLiveChannel {
    private String groupId;
    private String groupName;
    private List<ChannelInfo> channels;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    /**
     * channelId is a String here. getProgrammes takes it as is, but addLiveCollect and
     * removeLiveCollect take an int, so callers must convert it.
     */
    public static class ChannelInfo {
        private String channelId;
        private String name;
        private String pic;
        private String groupId;
        /** Imported by the user with a code (a self-built channel), not one of the service's own. */
        private boolean selfBuilt;
        private List<Stream> streams;

        public String getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getGroupId() {
            return groupId;
        }

        public boolean isSelfBuilt() {
            return selfBuilt;
        }

        public List<Stream> getStreams() {
            return streams;
        }
    }

    /** One quality of a channel: its title and where it is played from. */
    public static class Stream {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
