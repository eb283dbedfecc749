/*
 * Central table of server endpoint URLs, each built by appending a path to one base address fixed
 * when the class loads. The base comes from the system property evdavex.server when it is set.
 * Otherwise the TEST flag picks between the test host and the production host.
 */
package com.evdavex.utils;

public class Interfaces {

    /**
     * Changing TEST at runtime does not change any URL, because HTTPHEAD and every endpoint are
     * computed once during static initialisation.
     */
    public static boolean TEST = true;

    /**
     * A value supplied for evdavex.server overrides TEST entirely, so either host can be reached
     * without editing this flag.
     */
    private static String HTTPHEAD = System.getProperty("evdavex.server", TEST ? "http://test-server.example" : "http://server.example");

    public static String AUTH = HTTPHEAD + "/dispatchagreement.html";//用户协议

    public static String USETAUTH = HTTPHEAD + "/dispatchprivateagreement.html";//隐私协议

    /**
     * Login is the only endpoint under /admin/dispatchlogin. The profile endpoints below sit under
     * /admin/dispatch and /admin/user.
     */
    public static String LOGIN = HTTPHEAD + "/admin/dispatchlogin/login";//登录


    public static String USER_INFO = HTTPHEAD + "/admin/dispatch/admininfo";//获取个人资料
    public static String SET_USER_HEAD = HTTPHEAD + "/admin/user/avatar";//上传用户头像

    /**
     * Task endpoints live under /admin/task, except the base data for publishing, which uses
     * /admin/dispatchtask.
     */
    public static String MY_DUTY_LIST = HTTPHEAD + "/admin/task/indexlist";//任务单列表
    public static String UPIMAGE = HTTPHEAD + "/api/upload/image";//上传图片
    public static String GET_PUB_BASE_DATA = HTTPHEAD + "/admin/dispatchtask/gettaskparameter";//获取发布任务所需基础数据
    public static String GET_DRIVER_LIST = HTTPHEAD + "/admin/task/gettaskdriver";//获取司机或司机共享
    public static String PUB_DUTY = HTTPHEAD + "/admin/task/releasetask";//发布任务单
    public static String DUTY_DELETE = HTTPHEAD + "/admin/task/del";//删除子任务
    public static String DUTY_SET_ASSIGN = HTTPHEAD + "/admin/task/modifychildtaskassign";//修改子任务分配
    public static String DUTY_CHANGE_BOX = HTTPHEAD + "/admin/task/modifychildtaskcustomernumber";//修改子任务钥匙盒号

    public static String PUB = HTTPHEAD + "/admin/announce/add";//发布公告
    public static String PUB_LIST = HTTPHEAD + "/admin/announce/list";//公告列表

    /**
     * Unlike most endpoints here, the version check sits under /api rather than /admin.
     */
    public static String VERSION = HTTPHEAD + "/api/checkversion";//获取版本信息

    public static String TICKET_LIST = HTTPHEAD + "/admin/dispatch/ticket/list";//申请单列表
    public static String TICKET_IMAGE = HTTPHEAD + "/admin/dispatch/ticket/ticketlist";//申请单图片
    public static String TICKET_STATUS = HTTPHEAD + "/admin/dispatch/ticket/confirmticket";//单据状态
    public static String TICKET_EDIT = HTTPHEAD + "/admin/dispatch/ticket/edit";//分串金额
    public static String TICKET_BASE = HTTPHEAD + "/admin/dispatch/ticket/parameter";//基础数据

    public static String REPAIR_LIST = HTTPHEAD + "/admin/maintenance/apply/list";//维修审批列表
    public static String REPAIR_APPLY = HTTPHEAD + "/admin/maintenance/apply/audit";//审批维修列表

    /**
     * From here to the end of the class, every endpoint sits under /api/rongcloud and serves the
     * RongCloud chat features: token, contacts and group management.
     */
    public static String GETCHAT_TOKEN = HTTPHEAD + "/api/rongcloud/info";//获取聊天的TOKEN    RONGYUN

    public static String GET_ALL_RONGYUN_LIST = HTTPHEAD + "/api/rongcloud/user/list";//获取所以需要聊天的人员

    public static String ADD_CHAT_GROUP = HTTPHEAD + "/api/rongcloud/create/group";//添加群聊

    public static String ADD_USER_CHAT_GROUP = HTTPHEAD + "/api/rongcloud/group/member/add";//添加成员

    public static String DEL_USER_CHAT_GROUP = HTTPHEAD + "/api/rongcloud/group/member/del";//群聊踢人

    public static String EDIT_CHAT_GROUP_NAME = HTTPHEAD + "/api/rongcloud/edit/group/name";//更改群名

    public static String GET_GROUP_USER = HTTPHEAD + "/api/rongcloud/group/member";//获取群聊成员

    public static String GET_MY_GROUP = HTTPHEAD + "/api/rongcloud/group/list";//获取我的群聊

    public static String RELEASE_GROUP = HTTPHEAD + "/api/rongcloud/group/dismiss";//解散群

}
