/*
 * Wraps a single UserGenderBean under the field list; it is null until set.
 */
package com.galtafen.tici.model.main;

public class UserGenderListBean {
    /**
     * The field holds one object, not a collection.
     */
    private UserGenderBean list;

    public UserGenderBean getList() {
        return list;
    }

    public void setList(UserGenderBean list) {
        this.list = list;
    }
}
