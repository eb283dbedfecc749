// Stand-in for RongCloud IMKit's RongUserInfoManager: an in-memory cache of the user and group info
// it is given; no server.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookups give only what a refresh call stored, else null; IMKit proper then asks the app's user
 * provider.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void refreshUserInfoCache(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public synchronized void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    public synchronized Group getGroupInfo(String groupId) {
        return groups.get(groupId);
    }
}
