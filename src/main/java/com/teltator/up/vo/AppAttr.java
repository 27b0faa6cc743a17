/*
 * Holds one named attribute of an app: the app's id, the attribute's name and value, plus its own
 * id and a status. The string constants give the attribute names in use, such as labels, target
 * groups and manually revised target groups.
 */
package com.teltator.up.vo;

public class AppAttr {
    /**
     * 属性类型
     */
    public static final String ATTR_NAME_LABEL = "label"; //标签
    public static final String ATTR_NAME_CROWD = "crowd"; //适用人群
    public static final String ATTR_NAME_CROWD_MANUAL = "crowd_m"; //人工修订的适用人群
    public static final long ID_FIRST = 1;
    private long attrId;
    private long appId;
    private String attrName;//属性名称
    private String attrVal;//属性值
    private int status;

    public AppAttr() {
        super();
    }

    /**
     * Leaves attrId and status at 0 until their setters are called.
     */
    public AppAttr(long appId, String attrName, String attrVal) {
        this.appId = appId;
        this.attrName = attrName;
        this.attrVal = attrVal;
    }

    public long getAttrId() {
        return attrId;
    }

    public void setAttrId(long attrId) {
        this.attrId = attrId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrVal() {
        return attrVal;
    }

    public void setAttrVal(String attrVal) {
        this.attrVal = attrVal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
