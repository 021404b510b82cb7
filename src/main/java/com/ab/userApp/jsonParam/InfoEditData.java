/*
 * Holds eight fields with plain accessors and no checks. editType and param1 pick what is edited,
 * the strings set the text of the editor, and defaultValue is its starting content. Until they are
 * set, the strings are null, editType is 0 and showLocateBtn is false.
 */
package com.ab.userApp.jsonParam;

/**
 * Input of InfoEdit: which value is edited (editType, param1 the id it belongs to) and how the editor reads.
 */
public class InfoEditData {
    private int editType;
    private String param1;
    private String label;
    private String hint;
    private String title;
    private String titleHint;
    private String defaultValue;
    /**
     * Stays false unless a caller sets it, so the locate button is off by default.
     */
    private boolean showLocateBtn;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleHint() {
        return titleHint;
    }

    public void setTitleHint(String titleHint) {
        this.titleHint = titleHint;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isShowLocateBtn() {
        return showLocateBtn;
    }

    public void setShowLocateBtn(boolean showLocateBtn) {
        this.showLocateBtn = showLocateBtn;
    }
}
