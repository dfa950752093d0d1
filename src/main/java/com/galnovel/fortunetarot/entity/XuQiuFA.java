/*
 * Holds one plan's level, title, name, content and tipinfo as strings. All of them except tipinfo
 * have setters, so a screen can rewrite the shown texts on the same object. Because the texts may
 * hold HTML, they need parsing as HTML before they can show as styled text rather than raw tags.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/**
 * One service plan of an AI demand. title, name, content and tipinfo may hold HTML.
 */
public class XuQiuFA extends BaseEntity implements Serializable {

    private String level;
    private String title;
    private String name;
    private String content;
    private String tipinfo;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getTipinfo() {
        return tipinfo;
    }
}
