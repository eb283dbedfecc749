// Stand-in for RongCloud IMLib's Group: a chat group's id and name.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    private String id;
    private String name;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
