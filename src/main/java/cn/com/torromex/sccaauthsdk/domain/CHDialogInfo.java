/*
 * Plain holder of a name and an id, the value a selection dialog passes to DialogCallBack when one
 * item is picked.
 */
package cn.com.torromex.sccaauthsdk.domain;

public class CHDialogInfo {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
