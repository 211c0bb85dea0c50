/*
 * Callback contract through which an implementer is asked to display its share view.
 */
package com.syrerio.cntraveler.fin.common.dao;

public interface ShareDao {
    // 显示分享界面
    public void showShareView();
}
