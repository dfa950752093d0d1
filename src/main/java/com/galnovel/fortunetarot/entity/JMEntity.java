/*
 * Holds an item's fields as strings and defines its identity by id alone. equals compares ids and
 * hashCode hashes the id, so two instances with the same id count as one key in a HashSet or
 * HashMap even when their other fields differ. It is Serializable, and every other member is a
 * plain getter or setter.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class JMEntity extends BaseEntity implements Serializable {

    private String id;              //商品的id
    private String leibieindex;     //商品遍号id
    private String leibie;          //商品遍号
    private String name;            //商品名字
    private String content;         //商品的价格表
    private String contenttip;
    private String contentinfo;
    private String args;
    /**
     * islogin and isclose are strings, not booleans; this class never parses them.
     */
    private String islogin;         //是否需要登录
    private String isclose;         //是否是关闭状态
    private String classname;
    private String itempic;         //标签图标
    /**
     * The only field with a default. Its getter returns "" rather than null until set, but passing
     * null to the setter still stores null.
     */
    private String expertcontent = "";  //达人依赖的事项

    public String getExpertcontent() {
        return expertcontent;
    }

    public void setExpertcontent(String expertcontent) {
        this.expertcontent = expertcontent;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public String getIsclose() {
        return isclose;
    }

    public void setIsclose(String isclose) {
        this.isclose = isclose;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getContentinfo() {
        return contentinfo;
    }

    public void setContentinfo(String contentinfo) {
        this.contentinfo = contentinfo;
    }

    public String getContenttip() {
        return contenttip;
    }

    public void setContenttip(String contenttip) {
        this.contenttip = contenttip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeibieindex() {
        return leibieindex;
    }

    public void setLeibieindex(String leibieindex) {
        this.leibieindex = leibieindex;
    }

    public String getLeibie() {
        return leibie;
    }

    public void setLeibie(String leibie) {
        this.leibie = leibie;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Two entities are equal when their ids match, whatever the other fields hold. A null id makes
     * this false for every argument except the same object. o is cast without a type check, so
     * it must be a non-null JMEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (id != null) {
            JMEntity entity = (JMEntity) o;
            return id.equals(entity.getId());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Hashes only the id so equal ids give equal hashes, matching equals. A null id hashes to
        // 0. Changing id while the entity sits in a hash-based collection changes its hash, so
        // that entry can no longer be found.
        return id != null ? id.hashCode() : 0;
    }
}
