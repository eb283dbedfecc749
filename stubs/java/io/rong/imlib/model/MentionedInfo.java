// Stand-in for RongCloud IMLib's MentionedInfo: who a message mentions.
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {

    public enum MentionedType {
        ALL
    }

    private MentionedType type;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
    }

    public MentionedType getType() {
        return type;
    }
}
