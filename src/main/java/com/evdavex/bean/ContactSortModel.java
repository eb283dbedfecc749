/*
 * A row of the contact list, built in app code: every field has a setter and, unlike the answer
 * beans, it is not Serializable. It carries name, head and id with the same check and hadGroup
 * flags a chat user has.
 */
package com.evdavex.bean;

/**
 * One row of the pinyin-sorted contact list.
 */
public class ContactSortModel {

    private String name;
    private String head;
    private String id;
    /**
     * Both flags start false; the row never sets them or sortLetters itself, so list code must
     * fill sortLetters before sorting by it.
     */
    private boolean check;
    private boolean hadGroup;
    /**
     * Upper-case first pinyin letter of name, A-Z.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isHadGroup() {
        return hadGroup;
    }

    public void setHadGroup(boolean hadGroup) {
        this.hadGroup = hadGroup;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
