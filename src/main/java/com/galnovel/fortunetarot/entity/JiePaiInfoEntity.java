package com.galnovel.fortunetarot.entity;

import java.util.List;

/**
 * The AI reading of a record: its text, the labels of the two buttons under it, the text to copy,
 * a link tip and the tools offered with it.
 */
public class JiePaiInfoEntity extends BaseEntity {

    private String content;
    private String tooltip1;
    private String tooltip2;
    private String info;
    private String tip;
    private List<CeCeItemEntity> tools;

    public String getContent() {
        return content;
    }

    public String getTooltip1() {
        return tooltip1;
    }

    public String getTooltip2() {
        return tooltip2;
    }

    public String getInfo() {
        return info;
    }

    public String getTip() {
        return tip;
    }

    public List<CeCeItemEntity> getTools() {
        return tools;
    }
}
